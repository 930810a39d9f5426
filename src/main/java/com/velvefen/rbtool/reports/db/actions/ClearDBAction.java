/*
 * Menu action that asks for a connection through DBConnDialog, confirms clearing it, then runs
 * ReportsManager.clearDatabase on a background request processor while a progress handle runs, and
 * reports success or the SQL error in a dialog.
 */
package com.velvefen.rbtool.reports.db.actions;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.reports.db.DBConnDialog;
import com.velvefen.rbtool.reports.db.Database;
import com.velvefen.ringbus.reports.ReportsManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.RequestProcessor;

/**
 * This action clears the chosen database.
 * 
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.db.actions.ClearDBAction")
@ActionRegistration(
        displayName = "#CTL_ClearLogAction")
@ActionReference(path = "Menu/RBTool/Reports", position = 620)
public final class ClearDBAction implements ActionListener {

    /**
     * Named after this class with a throughput of one, so posted clear tasks run one after another
     * off the calling thread.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(ClearDBAction.class);

    @Override
    public void actionPerformed(ActionEvent e) {
        final Database db = DBConnDialog.showSelectDatabaseDialog();

        // Null means the connection dialog was not confirmed with OK, so nothing happens.
        if (db == null) {
            return;
        }

        if (DialogUtils.showOkCancelDialog(Bundle.Q_CLEAR_LOG(db.getIPAddress()))) {
            // Progress starts before posting so it appears at once; the task's finally block
            // finishes it even when an exception other than SQLException escapes.
            final ProgressHandle progressHandle = ProgressHandleFactory.createHandle(Bundle.STATUS_CLEARING(db.getIPAddress()));
            progressHandle.start();

            REQUEST_PROCESSOR.post(new Runnable() {
                @Override
                public void run() {
                    ReportsManager reportsManager = new ReportsManager(db);

                    try {
                        reportsManager.clearDatabase();
                        DialogUtils.showInformationDialog(Bundle.STATUS_CLEAR_OK(db.getIPAddress()));
                    } catch (SQLException ex) {
                        DialogUtils.showErrorDialog(Bundle.ERR_CLEAR_LOG(ex.getMessage()));
                    } finally {
                        progressHandle.finish();
                    }
                }
            });
        }
    }
}
