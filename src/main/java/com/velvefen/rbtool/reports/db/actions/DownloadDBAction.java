/*
 * Menu action that asks for a connection, confirms the download, checks the connection, lets the
 * user pick a folder, and then dumps the database into mydb_backup.sql in that folder. The dump
 * runs on a background request processor while a progress handle runs. The connection test and the
 * folder chooser run on the calling thread; only the dump is posted.
 */
package com.velvefen.rbtool.reports.db.actions;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.reports.db.DBConnDialog;
import com.velvefen.rbtool.reports.db.Database;
import com.velvefen.ringbus.reports.ReportsManager;
import com.velvefen.util.FileUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JFileChooser;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Exceptions;
import org.openide.util.RequestProcessor;

/**
 * Downloads a database to a selected folder on a local disk.
 * 
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.db.actions.DownloadDBAction")
@ActionRegistration(
        displayName = "#CTL_DownloadDBAction")
@ActionReference(path = "Menu/RBTool/Reports", position = 630)
public final class DownloadDBAction implements ActionListener {

    /**
     * Throughput-one processor named after this class, so posted dumps run one at a time.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(DownloadDBAction.class);

    @Override
    public void actionPerformed(ActionEvent e) {
        final Database db = DBConnDialog.showSelectDatabaseDialog();

        if (db == null) {
            return;
        }

        if (DialogUtils.showOkCancelDialog(Bundle.Q_DOWNLOAD_LOG(db.getIPAddress()))) {
            final ReportsManager reportsManager = new ReportsManager(db);

            try {
                // Tested before the folder chooser opens, so an unreachable database ends the
                // action with an error dialog and no folder is asked for.
                reportsManager.testDBConn();
            } catch (SQLException ex) {
                DialogUtils.showErrorDialog(Bundle.ERR_SQL_EXCEPTION(ex.getMessage()));
                return;
            }

            JFileChooser fileChooser = new JFileChooser();
            // Only folders can be chosen; the file name is fixed below, so a folder like /tmp/x
            // yields /tmp/x/mydb_backup.sql, and repeated downloads to one folder target the same
            // file.
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fileChooser.setDialogTitle(Bundle.DIALOG_SQL_FILE());
            int returnVal = fileChooser.showSaveDialog(null);

            // Cancelling the chooser ends the action with no message.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                if (fileChooser.getSelectedFile() != null) {
                    final File selectedFolder = fileChooser.getSelectedFile();

                    try {
                        // A failure to create the file is only logged, and the dump is still
                        // posted.
                        FileUtils.createFileIfNotExist(new File(selectedFolder.getPath() + File.separator + "mydb_backup.sql"));
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }

                    final ProgressHandle progressHandle = ProgressHandleFactory.createHandle(Bundle.STATUS_DOWNLOAD(db.getIPAddress()));
                    progressHandle.start();

                    REQUEST_PROCESSOR.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                reportsManager.dumpDatabase(new File(selectedFolder.getPath() + File.separator + "mydb_backup.sql"));
                                DialogUtils.showInformationDialog(Bundle.STATUS_DOWNLOAD_OK(db.getIPAddress()));
                            } catch (IOException ex) {
                                // Only IOException is turned into an error dialog; the finally
                                // block finishes the progress handle either way.
                                DialogUtils.showErrorDialog(Bundle.ERR_DOWNLOAD_LOG(ex.getMessage()));
                            } finally {
                                progressHandle.finish();
                            }
                        }
                    });
                }
            }
        }
    }
}
