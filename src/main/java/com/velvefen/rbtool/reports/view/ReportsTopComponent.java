/*
 * Shows a report window that loads alarms, notifications, tests or commands for a date range into
 * a table and can export the rows to a CSV file. Each window runs in one of two modes, chosen by
 * init: with no ring it queries a database picked from a combo box through ReportsManager, and
 * with a ring it reads that ring's event logs through RBLogger and turns them into rows with
 * RingLogProcessor. openTC is the entry point: it reuses an open window with the same report type
 * and ring, or else creates one, calls init and opens it, after which componentOpened fills the
 * database list. Loading and exporting run on a shared RequestProcessor while both buttons stay
 * disabled. The reportType field chooses the table model, column widths, window title, loader and
 * export layout.
 */
package com.velvefen.rbtool.reports.view;

import com.velvefen.rbtool.core.gui.components.WideComboBox;
import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenCellRenderer;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.reports.db.DBConnDialog;
import com.velvefen.rbtool.reports.db.Database;
import com.velvefen.rbtool.reports.rings.RingLogProcessor;
import com.velvefen.rbtool.reports.view.tables.models.AlarmsTableModel;
import com.velvefen.rbtool.reports.view.tables.models.CommandsTableModel;
import com.velvefen.rbtool.reports.view.tables.models.NotificationsTableModel;
import com.velvefen.rbtool.reports.view.tables.models.TestsTableModel;
import com.velvefen.ringbus.communication.log.RBLogger;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.alarms.ActiveAlarm;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.notif.ActiveNotification;
import com.velvefen.ringbus.monitors.beans.notif.NotificationEvent;
import com.velvefen.ringbus.monitors.beans.test.ActiveTest;
import com.velvefen.ringbus.monitors.beans.test.TestEvent;
import com.velvefen.ringbus.reports.ReportsManager;
import com.mysql.jdbc.exceptions.MySQLStatementCancelledException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.Mnemonics;
import org.openide.awt.StatusDisplayer;
import org.openide.util.Cancellable;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * PERSISTENCE_NEVER keeps the window system from saving these windows between sessions, so a
 * report window is never restored at startup and is only ever built again through openTC.
 */
@TopComponent.Description(
        preferredID = "ReportsTopComponent",
        iconBase = "com/velvefen/rbtool/reports/icons/report.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
public final class ReportsTopComponent extends TopComponent {
    /**
     * Shared by every report window, so loads and exports from different windows all go through
     * this one processor. A RequestProcessor created with only a name runs one task at a time, so
     * a second window's load waits for the first to finish.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(ReportsTopComponent.class);
    /**
     * Static and created lazily on the first export, so all report windows share one chooser and
     * it keeps the last folder between exports.
     */
    private static JFileChooser fileChooser;
    /**
     * One of the ReportType constants, set by init and read by every switch here. Each database
     * type has a RING_ counterpart that shares its title, table model and export layout.
     */
    private String reportType;
    /**
     * Created in init only in database mode and filled in componentOpened; it stays null for a
     * ring window, which never touches it.
     */
    private DefaultComboBoxModel databaseComboBoxModel;

    // EXTERNAL STUFF
    private Ring ring;
    /**
     * Used only in ring mode: the log readers get its elements, and RingLogProcessor is given the
     * whole configuration before each processing call.
     */
    private Configuration configuration;

    /**
     * Builds the widgets and the shared table styling only. The report-specific model, title and
     * toolbar mode are set later by one of the init methods, which must run before the window
     * opens, as openTC does.
     */
    public ReportsTopComponent() {
        initComponents();

        // Columns stay in model order. Export writes header names by view index but row fields in
        // a fixed model order, so reordering would make the header disagree with the data.
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(true);
        // Header height matches the row height set just below, so header and rows line up at 20
        // pixels.
        table.getTableHeader().setSize(table.getTableHeader().getPreferredSize().width, 20);
        table.setRowHeight(20);
        table.setShowGrid(true);
        table.setGridColor(new Color(128, 128, 128, 85));
        // Columns keep the preferred widths set in init, and the table scrolls horizontally
        // instead of squeezing them into the viewport.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Striped rows apply to String-typed columns only; other column classes keep the table's
        // default renderer.
        table.setDefaultRenderer(String.class, new OddEvenCellRenderer());
    }

    /**
     * Builds the toolbar left to right: database label and combo, a separator, the from and to
     * date pickers, then the show and export buttons, with fixed fillers between them and the
     * table below.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        scrollPane = new JScrollPane();
        table = new JTable();
        toolbarPanel = new JPanel();
        // Each filler is a fixed-width horizontal gap (2, 7 or 10 pixels) whose height may stretch
        // to the toolbar's height.
        filler9 = new Box.Filler(new Dimension(2, 0), new Dimension(2, 0), new Dimension(2, 32767));
        dbLabel = new JLabel();
        filler6 = new Box.Filler(new Dimension(2, 0), new Dimension(2, 0), new Dimension(2, 32767));
        database = new WideComboBox();
        filler7 = new Box.Filler(new Dimension(7, 0), new Dimension(7, 0), new Dimension(7, 32767));
        separator = new JSeparator();
        filler8 = new Box.Filler(new Dimension(7, 0), new Dimension(7, 0), new Dimension(7, 32767));
        fromLabel = new JLabel();
        filler1 = new Box.Filler(new Dimension(2, 0), new Dimension(2, 0), new Dimension(2, 32767));
        fromDatePicker = new JXDatePicker();
        filler2 = new Box.Filler(new Dimension(7, 0), new Dimension(7, 0), new Dimension(7, 32767));
        toLabel = new JLabel();
        filler3 = new Box.Filler(new Dimension(2, 0), new Dimension(2, 0), new Dimension(2, 32767));
        toDatePicker = new JXDatePicker();
        filler4 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        showReportsButton = new JButton();
        filler5 = new Box.Filler(new Dimension(2, 0), new Dimension(2, 0), new Dimension(2, 32767));
        exportButton = new JButton();

        setLayout(new BorderLayout(0, 3));

        // Placeholder four-column model. init replaces it with the model for the report type
        // before the window is shown.
        table.setModel(new DefaultTableModel(
                new Object [][] {
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String [] {
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        scrollPane.setViewportView(table);

        add(scrollPane, BorderLayout.CENTER);

        toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));

        toolbarPanel.add(filler9);

        Mnemonics.setLocalizedText(dbLabel, NbBundle.getMessage(ReportsTopComponent.class, "ReportsTopComponent.dbLabel.text")); // NOI18N
        toolbarPanel.add(dbLabel);

        toolbarPanel.add(filler6);

        // Until componentOpened installs the real model in database mode, the combo holds only the
        // new-connection text.
        database.setModel(new DefaultComboBoxModel<>(new String[]{"New Database connection..."}));
        // Fixed at 250 pixels wide, so long connection names do not stretch the toolbar.
        database.setMaximumSize(new Dimension(250, 32767));
        database.setMinimumSize(new Dimension(250, 24));
        database.setPreferredSize(new Dimension(250, 24));
        // Fires on every selection change, including the programmatic setSelectedItem calls in
        // databaseActionPerformed, so the handler must tolerate being re-entered.
        database.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                databaseActionPerformed(evt);
            }
        });
        toolbarPanel.add(database);

        toolbarPanel.add(filler7);

        separator.setOrientation(SwingConstants.VERTICAL);
        separator.setMaximumSize(new Dimension(5, 32767));
        separator.setPreferredSize(new Dimension(5, 10));
        toolbarPanel.add(separator);

        toolbarPanel.add(filler8);

        Mnemonics.setLocalizedText(fromLabel, NbBundle.getMessage(ReportsTopComponent.class, "ReportsTopComponent.fromLabel.text")); // NOI18N
        toolbarPanel.add(fromLabel);

        toolbarPanel.add(filler1);

        // Both pickers start on today, so an unchanged range asks for the current day only.
        fromDatePicker.setDate(new Date());
        fromDatePicker.setMaximumSize(new Dimension(150, 23));
        fromDatePicker.setMinimumSize(new Dimension(150, 23));
        fromDatePicker.setPreferredSize(new Dimension(150, 23));
        toolbarPanel.add(fromDatePicker);

        toolbarPanel.add(filler2);

        Mnemonics.setLocalizedText(toLabel, NbBundle.getMessage(ReportsTopComponent.class, "ReportsTopComponent.toLabel.text")); // NOI18N
        toolbarPanel.add(toLabel);

        toolbarPanel.add(filler3);

        toDatePicker.setDate(new Date());
        toDatePicker.setMaximumSize(new Dimension(150, 23));
        toDatePicker.setMinimumSize(new Dimension(150, 23));
        toDatePicker.setPreferredSize(new Dimension(150, 23));
        toolbarPanel.add(toDatePicker);

        toolbarPanel.add(filler4);

        Mnemonics.setLocalizedText(showReportsButton, NbBundle.getMessage(ReportsTopComponent.class, "ReportsTopComponent.showReportsButton.text")); // NOI18N
        // Not focusable, so clicking a button leaves keyboard focus in the table or the pickers.
        showReportsButton.setFocusable(false);
        showReportsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        showReportsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        showReportsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                showReportsButtonActionPerformed(evt);
            }
        });
        toolbarPanel.add(showReportsButton);

        toolbarPanel.add(filler5);

        Mnemonics.setLocalizedText(exportButton, NbBundle.getMessage(ReportsTopComponent.class, "ReportsTopComponent.exportButton.text")); // NOI18N
        exportButton.setFocusable(false);
        exportButton.setHorizontalTextPosition(SwingConstants.CENTER);
        exportButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });
        toolbarPanel.add(exportButton);

        // The toolbar sits above the table, using the 3-pixel vertical gap of the BorderLayout.
        add(toolbarPanel, BorderLayout.NORTH);
    }//GEN-END:initComponents

    /**
     * Checks the inputs on the event thread, then builds a ReportsManager (database mode) or uses
     * the ring, and schedules a background task that fills the current table model. Both buttons
     * stay disabled until the task's listener turns them back on.
     */
    private void showReportsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showReportsButtonActionPerformed
        // A ring window has no database combo, so the database checks apply only in database mode.
        if (ring == null) {
            // The last combo item is the new-connection entry, and componentOpened leaves nothing
            // selected. For example, with two saved connections the items are 0, 1 and the entry
            // at 2, so index 2 or no selection is rejected.
            if (database.getSelectedIndex() == database.getItemCount() - 1 || database
                    .getSelectedItem() == null) {
                DialogUtils.showErrorDialog(Bundle.ERR_NO_DB());
                return;
            }
        }

        final Date fromDate = fromDatePicker.getDate();
        final Date toDate = toDatePicker.getDate();

        if (fromDate == null) {
            DialogUtils.showErrorDialog(Bundle.ERR_FROM_DATE());
            return;
        }
        if (toDate == null) {
            DialogUtils.showErrorDialog(Bundle.ERR_TO_DATE());
            return;
        }
        // A range of one day passes, because after() is false for equal dates.
        if (fromDate.after(toDate)) {
            DialogUtils.showErrorDialog(Bundle.ERR_DATE());
            return;
        }

        // In ring mode db and manager stay null; the ring cases below never use manager, so only
        // database report types reach it.
        final Database db = ring == null ? (Database) database.getSelectedItem() : null;
        final ReportsManager manager = ring == null ? new ReportsManager(db) : null;
        // In database mode the progress bar can be cancelled. Cancelling stops the running query
        // through manager.cancel; if that throws, the error is shown and false tells the progress
        // UI the cancel did not take. Ring loads get a progress bar without a cancel action.
        final ProgressHandle progress = ring == null ? ProgressHandleFactory.createHandle(Bundle.PROGRESS_LOAD_RV(getReportName()), new Cancellable() {
            @Override
            public boolean cancel() {
                try {
                    manager.cancel();
                } catch (SQLException ex) {
                    DialogUtils.showErrorDialog(Bundle.PROGRESS_LOAD_CANCEL_ERR(ex.getMessage()));
                    return false;
                }
                return true;
            }
        }) : ProgressHandleFactory.createHandle(
                Bundle.PROGRESS_LOAD_RING(getReportName(), ring.getHost()));

        // Created rather than posted, so the finish listener is attached before the task can run
        // and cannot miss its end.
        RequestProcessor.Task task = REQUEST_PROCESSOR.create(new Runnable() {
            @Override
            public void run() {
                // The progress handle starts on the worker thread, just before the load, so it
                // spans only the actual work.
                progress.start();

                try {
                    final long from = fromDate.getTime();
                    // Widens the end to the last millisecond of the chosen day. For example, if
                    // toDate is midnight at the start of a day, adding 86,400,000 − 1 = 86,399,999
                    // ms gives 23:59:59.999 of that same day.
                    final long to = toDate.getTime() + 24 * 60 * 60 * 1000 - 1; // 1 day as ms - 1ms
                    // Database report types read from manager with the widened millisecond range.
                    // RING_ types read the ring log with the picker dates as given and convert the
                    // events into the same row types.
                    switch (reportType) {
                        case ReportType.COMMANDS: {
                            CommandsTableModel model = (CommandsTableModel) table.getModel();
                            // Clears the old rows first, so a slow or failed query leaves an empty
                            // table rather than the previous report.
                            model.setCommands(null);
                            List<String[]> commands = manager.getCommandsFromDB(from, to);
                            model.setCommands(commands);
                            break;
                        }
                        case ReportType.NOTIFICATIONS: {
                            NotificationsTableModel model = (NotificationsTableModel) table.getModel();
                            model.setNotifications(null);
                            List<ActiveNotification> notifications
                                    = manager.getNotificationsFromDB(from, to);
                            model.setNotifications(notifications);
                            break;
                        }
                        case ReportType.TESTS: {
                            TestsTableModel model = (TestsTableModel) table.getModel();
                            model.setTests(null);
                            List<ActiveTest> tests = manager.getTestsFromDB(from, to);
                            model.setTests(tests);
                            break;
                        }
                        case ReportType.RING_ALARMS: {
                            AlarmsTableModel model = (AlarmsTableModel) table.getModel();
                            model.setAlarms(null);
                            // Ring logs are read with the picker Date objects themselves, not with
                            // the widened from/to values above.
                            List<AlarmEvent> logEvents = RBLogger.getAlarmsLog(ring, fromDate, toDate, null);
                            // RingLogProcessor gets the configuration through a static setter
                            // before each processing call, so the conversion uses this window's
                            // configuration.
                            RingLogProcessor.setConfiguration(configuration);
                            model.setAlarms(RingLogProcessor.processAlarms(logEvents));
                            break;
                        }
                        case ReportType.RING_BAE_ALARMS: {
                            AlarmsTableModel model = (AlarmsTableModel) table.getModel();
                            model.setAlarms(null);
                            // The BAE, open, device and manual-test log readers also need the
                            // configuration's element list, unlike the alarm, system and
                            // notification readers.
                            List<AlarmEvent> logEvents = RBLogger.getBAEAlarmsLog(ring, fromDate, toDate, configuration.getElements(), null);
                            RingLogProcessor.setConfiguration(configuration);
                            model.setAlarms(RingLogProcessor.processBAEAlarms(logEvents));
                            break;
                        }
                        case ReportType.RING_OPEN_ALARMS: {
                            AlarmsTableModel model = (AlarmsTableModel) table.getModel();
                            model.setAlarms(null);
                            List<AlarmEvent> logEvents = RBLogger.getOpenAlarmsLog(ring, fromDate, toDate, configuration.getElements(), null);
                            RingLogProcessor.setConfiguration(configuration);
                            model.setAlarms(RingLogProcessor.processOpenAlarms(logEvents));
                            break;
                        }
                        case ReportType.RING_DEVICE_ALARMS: {
                            AlarmsTableModel model = (AlarmsTableModel) table.getModel();
                            model.setAlarms(null);
                            List<AlarmEvent> logEvents = RBLogger.getDeviceAlarmsLog(ring, fromDate, toDate, configuration.getElements(), null);
                            RingLogProcessor.setConfiguration(configuration);
                            model.setAlarms(RingLogProcessor.processDeviceAlarms(logEvents));
                            break;
                        }
                        case ReportType.RING_SYSTEM_ALARMS: {
                            AlarmsTableModel model = (AlarmsTableModel) table.getModel();
                            model.setAlarms(null);
                            List<AlarmEvent> logEvents = RBLogger.getSystemAlarmsLog(ring, fromDate, toDate, null);
                            RingLogProcessor.setConfiguration(configuration);
                            model.setAlarms(RingLogProcessor.processSystemAlarms(logEvents));
                            break;
                        }
                        case ReportType.RING_NOTIFICATIONS: {
                            NotificationsTableModel model = (NotificationsTableModel) table.getModel();
                            model.setNotifications(null);
                            List<NotificationEvent> logEvents
                                    = RBLogger.getNotificationsLog(ring, fromDate, toDate, null);
                            RingLogProcessor.setConfiguration(configuration);
                            model.setNotifications(RingLogProcessor.processNotifications(logEvents));
                            break;
                        }
                        case ReportType.RING_TESTS: {
                            TestsTableModel model = (TestsTableModel) table.getModel();
                            model.setTests(null);
                            List<TestEvent> logEvents = RBLogger.getManualTestsLog(ring, fromDate, toDate, configuration.getElements(), null);
                            RingLogProcessor.setConfiguration(configuration);
                            model.setTests(RingLogProcessor.processManualTests(logEvents));
                            break;
                        }
                        case ReportType.RING_COMMANDS: {
                            // A ring's event log holds no commands, so its commands report is
                            // empty.
                            ((CommandsTableModel) table.getModel()).setCommands(new LinkedList<String[]>());
                            break;
                        }
                        // Covers every database alarm type not listed above (for example ALARMS or
                        // BAE_ALARMS). The report type goes to the manager, which picks the query
                        // from it.
                        default: {
                            AlarmsTableModel model = (AlarmsTableModel) table.getModel();
                            model.setAlarms(null);
                            List<ActiveAlarm> alarms = manager.getAlarmsFromDB(reportType, from, to);
                            model.setAlarms(alarms);
                            break;
                        }
                    }
                } catch (MySQLStatementCancelledException msqlsce) {
                    StatusDisplayer.getDefault().setStatusText(Bundle.PROGRESS_LOAD_CANCELLED(getReportName()));
                } catch (SQLException sqle) {
                    // Any other database failure is shown as an error dialog. The table stays as
                    // cleared above.
                    DialogUtils.showErrorDialog(Bundle.ERR_DB(sqle.getMessage()));
                }
            }
        });
        // Runs when run() ends, whether the load worked or ended in a caught exception, so the
        // buttons always come back and the progress bar always closes.
        task.addTaskListener(new TaskListener() {
            @Override
            public void taskFinished(Task task) {
                progress.finish();
                showReportsButton.setEnabled(true);
                exportButton.setEnabled(true);
            }
        });
        // Disabled before scheduling, so a second click cannot start a load, or an export, while
        // this one is still running.
        showReportsButton.setEnabled(false);
        exportButton.setEnabled(false);
        task.schedule(0);
    }//GEN-LAST:event_showReportsButtonActionPerformed

    /**
     * Opens the connection dialog when the trailing new-connection entry is picked; choosing any
     * saved connection needs no action here.
     */
    private void databaseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_databaseActionPerformed
        if (database.getSelectedIndex() == database.getItemCount() - 1) {
            // A null result means the dialog was dismissed; the combo then stays on the trailing
            // entry, which showReports still rejects.
            Database dbConn = DBConnDialog.showDialog();
            if (dbConn != null) {
                // Inserts the new connection just before the trailing entry. With two saved
                // connections the count is 3, so it goes to index 2 and the entry moves to 3.
                databaseComboBoxModel.insertElementAt(dbConn, database.getItemCount() - 1);
                // This selection fires the listener again, but the index is no longer the last
                // one, so the dialog does not reopen.
                database.setSelectedItem(dbConn);
            }
        }
    }//GEN-LAST:event_databaseActionPerformed

    /**
     * Writes the current table rows as CSV in UTF-8 on a background thread. Every field is wrapped
     * in double quotes; quotes inside values are doubled.
     */
    private void exportButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exportButtonActionPerformed
        // An empty table has nothing to export, so a warning is shown and no file is written.
        if (table.getRowCount() == 0) {
            DialogUtils.showWarningDialog(Bundle.WARN_EXPORT());
            return;
        }

        if (fileChooser == null) {
            fileChooser = new JFileChooser();
            fileChooser.setDialogTitle(Bundle.SAVE_TO_DIALOG_TITLE());
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setMultiSelectionEnabled(false);
            // Directories are accepted so the user can browse folders; otherwise only names ending
            // in .csv, in any letter case, are listed.
            fileChooser.setFileFilter(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    if (f.isDirectory()) {
                        return true;
                    }
                    if (f.getName().toLowerCase().endsWith(".csv")) {
                        return true;
                    }

                    return false;
                }

                @Override
                public String getDescription() {
                    return Bundle.CSV_FILE_DESC();
                }
            });
            // Turns off the all-files choice, leaving the CSV filter as the only option.
            fileChooser.setAcceptAllFileFilterUsed(false);
        }

        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file;
            // Adds the extension when it is missing, keeping the chosen folder. For example,
            // "report" becomes "report.csv", while "Report.CSV" is kept as it is.
            if (!fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv")) {
                file = new File(fileChooser.getSelectedFile().getParent(),
                        fileChooser.getSelectedFile().getName() + ".csv");
            } else {
                file = fileChooser.getSelectedFile();
            }

            // An existing file is replaced only after the user confirms; declining returns before
            // anything is written or disabled.
            if (file.exists() && !DialogUtils.showYesNoDialog(
                    Bundle.REPLACE_FILE_TITLE(), Bundle.REPLACE_FILE_MSG())) {
                return;
            }

            final ProgressHandle progress = ProgressHandleFactory.createHandle(Bundle.PROGRESS_EXPORT());
            // Both buttons stay off during the export, so the table cannot be reloaded while its
            // rows are being written.
            showReportsButton.setEnabled(false);
            exportButton.setEnabled(false);
            // One work unit for the header plus one per row. For example, 50 rows give 51 units:
            // the header reports 1, then the rows report 2 through 51.
            progress.start(table.getRowCount() + 1);
            REQUEST_PROCESSOR.post(new Runnable() {
                @Override
                public void run() {
                    // The writer is opened in the resource clause, so it is closed whether the
                    // export ends normally or with an error.
                    try (
                         OutputStreamWriter writer = new OutputStreamWriter(new BufferedOutputStream(
                                 new FileOutputStream(file)), "UTF-8");) {
                        // Headers
                        for (int i = 0; i < table.getColumnCount(); i++) {
                            writer.append("\"");
                            writer.append(table.getColumnName(i));
                            writer.append("\"");
                            if (i + 1 == table.getColumnCount()) {
                                writer.append("\n"); // end of row;
                            } else {
                                writer.append(",");
                            }
                        }

                        // Post-increment reports the current count and then advances it, so the
                        // header reports 1 and the first row reports 2.
                        int done = 1;
                        progress.progress(done++);
                        // Each RING_ type shares its table model with its database counterpart, so
                        // both use the same row layout.
                        switch (reportType) {
                            case ReportType.RING_COMMANDS:
                            case ReportType.COMMANDS: {
                                List<String[]> commands = ((CommandsTableModel) table.getModel()).getCommands();
                                // Each command array becomes one line with one quoted field per
                                // element, so the field count follows the array length.
                                for (String[] command : commands) {
                                    for (int i = 0; i < command.length; i++) {
                                        writer.append("\"");
                                        writer.append(ReportsManager.escapeCSV(command[i]));
                                        writer.append("\"");
                                        if (i + 1 == command.length) {
                                            writer.append("\n"); // end of row;
                                        } else {
                                            writer.append(",");
                                        }
                                    }
                                    progress.progress(done++);
                                }
                                break;
                            }
                            case ReportType.RING_NOTIFICATIONS:
                            case ReportType.NOTIFICATIONS: {
                                List<ActiveNotification> notifications = ((NotificationsTableModel)
                                        table.getModel()).getNotifications();
                                for (ActiveNotification notification : notifications) {
                                    // Notification lines hold time, name and description, with the
                                    // start time for a live notification and the end time
                                    // otherwise.
                                    writer.append("\"").append(ReportsManager.escapeCSV(notification.isLive() ? notification
                                            .getTimeStartedAsString() : notification
                                                    .getTimeEndedAsString())).append("\"").append(",");
                                    writer.append("\"").append(ReportsManager.escapeCSV(notification.getName())).append("\"").append(",");
                                    writer.append("\"").append(ReportsManager.escapeCSV(notification.getDescription())).append("\"\n");
                                    progress.progress(done++);
                                }
                                break;
                            }
                            case ReportType.RING_TESTS:
                            case ReportType.TESTS: {
                                List<ActiveTest> tests = ((TestsTableModel)
                                        table.getModel()).getTests();
                                // Test lines hold time, element and description.
                                for (ActiveTest test : tests) {
                                    writer.append("\"").append(ReportsManager.escapeCSV(test
                                            .getTimeAsString())).append("\"").append(",");
                                    writer.append("\"").append(ReportsManager.escapeCSV(test
                                            .getElement())).append("\"").append(",");
                                    writer.append("\"").append(ReportsManager.escapeCSV(test.getDescription())).append("\"\n");
                                    progress.progress(done++);
                                }
                                break;
                            }
                            default: {
                                // All alarm report types share this layout: time (start if live,
                                // end otherwise), name, event and description.
                                List<ActiveAlarm> alarms = ((AlarmsTableModel) table.getModel()).getAlarms();
                                for (ActiveAlarm alarm : alarms) {
                                    writer.append("\"").append(ReportsManager.escapeCSV(alarm.isLive() ? alarm
                                            .getTimeStartedAsString() : alarm.getTimeEndedAsString())).
                                            append("\"").append(",");
                                    writer.append("\"").append(ReportsManager.escapeCSV(alarm.getName())).append("\"").append(",");
                                    writer.append("\"").append(ReportsManager.escapeCSV(alarm.getEvent())).append("\"").append(",");
                                    writer.append("\"").append(ReportsManager.escapeCSV(alarm.getDescription())).append("\"\n");
                                    progress.progress(done++);
                                }
                                break;
                            }
                        }
                        writer.flush();
                    } catch (FileNotFoundException ex) {
                        DialogUtils.showErrorDialog(Bundle.EXPORT_ERR(ex.getMessage()));
                        return;
                    } catch (UnsupportedEncodingException ex) {
                        Exceptions.printStackTrace(ex);
                    } catch (IOException ex) {
                        DialogUtils.showErrorDialog(Bundle.EXPORT_ERR(ex.getMessage()));
                        return;
                    } finally {
                        progress.finish();
                        showReportsButton.setEnabled(true);
                        exportButton.setEnabled(true);
                    }

                    // A failed write returned above with its error, so the done message follows
                    // a written file only.
                    StatusDisplayer.getDefault().setStatusText(Bundle.EXPORT_DONE(
                            getReportName(), file.getPath()));
                    DialogUtils.showInformationDialog(Bundle.EXPORT_DONE(
                            getReportName(), file.getPath()));
                }
            });
        }

    }//GEN-LAST:event_exportButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox database;
    /**
     * Database connections in database mode, with the new-connection entry always last; hidden in
     * ring mode.
     */
    private JLabel dbLabel;
    private JButton exportButton;
    private Box.Filler filler1;
    private Box.Filler filler2;
    private Box.Filler filler3;
    private Box.Filler filler4;
    private Box.Filler filler5;
    private Box.Filler filler6;
    private Box.Filler filler7;
    private Box.Filler filler8;
    private Box.Filler filler9;
    private JXDatePicker fromDatePicker;
    private JLabel fromLabel;
    private JScrollPane scrollPane;
    private JSeparator separator;
    private JButton showReportsButton;
    /**
     * Its model is replaced in init by one of four report-specific models, which the load and
     * export code cast back by report type.
     */
    private JTable table;
    private JXDatePicker toDatePicker;
    private JLabel toLabel;
    private JPanel toolbarPanel;
    // End of variables declaration//GEN-END:variables

    public void init(String reportType) {
        this.ring = null;
        this.reportType = reportType;
        this.configuration = null;
        init();
    }

    /**
     * Ring mode when ring is non-null. A null ring gives database mode, which is how the
     * one-argument openTC reaches this method.
     */
    public void init(Ring ring, Configuration configuration, String reportType) {
        this.ring = ring;
        this.reportType = reportType;
        this.configuration = configuration;
        init();
    }

    /**
     * Sets the title, the table model with its column widths, and the toolbar mode from the fields
     * just assigned. It must run before componentOpened, which relies on the combo model created
     * here.
     */
    private void init() {
        // The title gets "RingView" in database mode or the ring label in ring mode, plus the
        // report name, and for a ring a host suffix: a host named ringA gives " [ringA]".
        switch (reportType) {
            case ReportType.ALARMS:
            case ReportType.RING_ALARMS: {
                setName(Bundle.REPORTS(ring == null ? "RingView" : Bundle.RING(),
                        Bundle.ALARM(), ring != null ? " [" + ring.getHost() + "]" : ""));
                break;
            }
            case ReportType.BAE_ALARMS:
            case ReportType.RING_BAE_ALARMS: {
                setName(Bundle.REPORTS(ring == null ? "RingView" : Bundle.RING(),
                        Bundle.BAE(), ring != null ? " [" + ring.getHost() + "]" : ""));
                break;
            }
            case ReportType.DEVICE_ALARMS:
            case ReportType.RING_DEVICE_ALARMS: {
                setName(Bundle.REPORTS(ring == null ? "RingView" : Bundle.RING(),
                        Bundle.DEVICE_ALARMS(), ring != null ? " [" + ring.getHost() + "]" : ""));
                break;
            }
            case ReportType.OPEN_ALARMS:
            case ReportType.RING_OPEN_ALARMS: {
                setName(Bundle.REPORTS(ring == null ? "RingView" : Bundle.RING(),
                        Bundle.OPEN_ALARMS(), ring != null ? " [" + ring.getHost() + "]" : ""));
                break;
            }
            case ReportType.SYSTEM_ALARMS:
            case ReportType.RING_SYSTEM_ALARMS: {
                setName(Bundle.REPORTS(ring == null ? "RingView" : Bundle.RING(),
                        Bundle.SYS_ALARMS(), ring != null ? " [" + ring.getHost() + "]" : ""));
                break;
            }
            case ReportType.COMMANDS:
            case ReportType.RING_COMMANDS: {
                setName(Bundle.REPORTS(ring == null ? "RingView" : Bundle.RING(),
                        Bundle.COMMANDS(), ring != null ? " [" + ring.getHost() + "]" : ""));
                break;
            }
            case ReportType.NOTIFICATIONS:
            case ReportType.RING_NOTIFICATIONS: {
                setName(Bundle.REPORTS(ring == null ? "RingView" : Bundle.RING(),
                        Bundle.NOTIFICATIONS(), ring != null ? " [" + ring.getHost() + "]" : ""));
                break;
            }
            case ReportType.TESTS:
            case ReportType.RING_TESTS: {
                setName(Bundle.REPORTS(ring == null ? "RingView" : Bundle.RING(),
                        Bundle.TESTS(), ring != null ? " [" + ring.getHost() + "]" : ""));
                break;
            }
        }

        // Each report type pairs with its database counterpart, and all alarm types fall through
        // to the alarms model.
        switch (reportType) {
            case ReportType.COMMANDS:
            case ReportType.RING_COMMANDS: {
                // The commands model has at least six columns, since columns 1 to 5 are sized here
                // and column 0 below.
                table.setModel(new CommandsTableModel());
                table.getColumnModel().getColumn(1).setMinWidth(155);
                table.getColumnModel().getColumn(1).setResizable(true);
                table.getColumnModel().getColumn(1).setPreferredWidth(155);
                table.getColumnModel().getColumn(2).setMinWidth(155);
                table.getColumnModel().getColumn(2).setResizable(true);
                table.getColumnModel().getColumn(2).setPreferredWidth(155);
                table.getColumnModel().getColumn(3).setMinWidth(100);
                table.getColumnModel().getColumn(3).setResizable(true);
                table.getColumnModel().getColumn(3).setPreferredWidth(100);
                table.getColumnModel().getColumn(4).setMinWidth(155);
                table.getColumnModel().getColumn(4).setResizable(true);
                table.getColumnModel().getColumn(4).setPreferredWidth(155);
                table.getColumnModel().getColumn(5).setMinWidth(155);
                table.getColumnModel().getColumn(5).setResizable(true);
                table.getColumnModel().getColumn(5).setPreferredWidth(155);
                break;
            }
            case ReportType.NOTIFICATIONS:
            case ReportType.RING_NOTIFICATIONS: {
                table.setModel(new NotificationsTableModel());
                table.getColumnModel().getColumn(1).setMinWidth(200);
                table.getColumnModel().getColumn(2).setResizable(true);
                table.getColumnModel().getColumn(1).setPreferredWidth(235);
                table.getColumnModel().getColumn(2).setMinWidth(200);
                table.getColumnModel().getColumn(2).setResizable(true);
                table.getColumnModel().getColumn(2).setPreferredWidth(350);
                break;
            }
            case ReportType.TESTS:
            case ReportType.RING_TESTS: {
                table.setModel(new TestsTableModel());
                table.getColumnModel().getColumn(1).setMinWidth(200);
                table.getColumnModel().getColumn(1).setResizable(true);
                table.getColumnModel().getColumn(1).setPreferredWidth(235);
                table.getColumnModel().getColumn(2).setMinWidth(200);
                table.getColumnModel().getColumn(2).setResizable(true);
                table.getColumnModel().getColumn(2).setPreferredWidth(350);
                break;
            }
            default: {
                // Every alarm report type, database or ring, uses this four-column model.
                table.setModel(new AlarmsTableModel());
                table.getColumnModel().getColumn(1).setMinWidth(200);
                table.getColumnModel().getColumn(1).setResizable(true);
                table.getColumnModel().getColumn(1).setPreferredWidth(235);
                table.getColumnModel().getColumn(2).setMinWidth(155);
                table.getColumnModel().getColumn(2).setResizable(true);
                table.getColumnModel().getColumn(2).setPreferredWidth(155);
                table.getColumnModel().getColumn(3).setMinWidth(200);
                table.getColumnModel().getColumn(3).setResizable(true);
                table.getColumnModel().getColumn(3).setPreferredWidth(350);
                break;
            }
        }
        // setModel rebuilds the table's columns from the new model, so widths must be set after
        // it. The first column is 155 pixels for every report type.
        table.getColumnModel().getColumn(0).setMinWidth(155);
        table.getColumnModel().getColumn(0).setResizable(true);
        table.getColumnModel().getColumn(0).setPreferredWidth(155);

        setToolTipText(Bundle.HINT_ReportsTopComponent());

        // Database mode creates the combo model here but fills it only in componentOpened. Ring
        // mode hides the database label, combo, separator and their fillers, leaving the dates and
        // buttons.
        if (ring == null) {
            databaseComboBoxModel = new DefaultComboBoxModel<>();
        } else {
            filler9.setVisible(false);
            dbLabel.setVisible(false);
            filler6.setVisible(false);
            database.setVisible(false);
            filler7.setVisible(false);
            separator.setVisible(false);
        }
    }

    /**
     * Read by openTC to find an open window for the same report.
     */
    public String getReportType() {
        return reportType;
    }

    /**
     * Read by openTC; a null ring marks a database-mode window.
     */
    public Ring getRing() {
        return ring;
    }

    /**
     * Maps the report type to its display name, pairing each database type with its RING_
     * counterpart. Any type not listed gives null. The name goes into progress, status and export
     * messages.
     */
    private String getReportName() {
        String reportName = null;
        switch (reportType) {
            case ReportType.ALARMS:
            case ReportType.RING_ALARMS:
                reportName = Bundle.ALARM();
                break;
            case ReportType.BAE_ALARMS:
            case ReportType.RING_BAE_ALARMS:
                reportName = Bundle.BAE();
                break;
            case ReportType.DEVICE_ALARMS:
            case ReportType.RING_DEVICE_ALARMS:
                reportName = Bundle.DEVICE_ALARMS();
                break;
            case ReportType.OPEN_ALARMS:
            case ReportType.RING_OPEN_ALARMS:
                reportName = Bundle.OPEN_ALARMS();
                break;
            case ReportType.SYSTEM_ALARMS:
            case ReportType.RING_SYSTEM_ALARMS:
                reportName = Bundle.SYS_ALARMS();
                break;
            case ReportType.COMMANDS:
            case ReportType.RING_COMMANDS:
                reportName = Bundle.COMMANDS();
                break;
            case ReportType.NOTIFICATIONS:
            case ReportType.RING_NOTIFICATIONS:
                reportName = Bundle.NOTIFICATIONS();
                break;
            case ReportType.TESTS:
            case ReportType.RING_TESTS:
                reportName = Bundle.TESTS();
                break;
        }

        return reportName;
    }

    /**
     * Opens or focuses a database-mode window by passing a null ring and configuration.
     */
    public static void openTC(final String reportType) {
        openTC(null, null, reportType);
    }

    /**
     * Reuses an open window showing the same report type for the same ring, or else creates,
     * initializes and opens one, then activates it.
     */
    public static void openTC(final Ring ring, final Configuration configuration, final String reportType) {
        // Queued on the event thread, so callers on any thread can use it safely with the
        // Swing-bound window registry and components.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Set<TopComponent> openTopComponents = WindowManager.getDefault()
                        .getRegistry().getOpened();
                ReportsTopComponent reportsTopComponent = null;
                for (TopComponent tc : openTopComponents) {
                    if (!(tc instanceof ReportsTopComponent)) {
                        continue;
                    }
                    ReportsTopComponent rtc = (ReportsTopComponent) tc;
                    // Objects.equals lets two null rings match, so database-mode windows of one
                    // type are shared too.
                    if (rtc.getReportType().equals(reportType)
                            && Objects.equals(rtc.getRing(), ring)) {
                        reportsTopComponent = rtc;
                        break;
                    }
                }

                // A new window gets init before open, so componentOpened finds the report type and
                // combo model already set.
                if (reportsTopComponent == null) {
                    reportsTopComponent = new ReportsTopComponent();
                    reportsTopComponent.init(ring, configuration, reportType);
                    reportsTopComponent.open();
                }
                // Brings the window forward whether it was found or just created.
                reportsTopComponent.requestActive();
            }
        });
    }

    /**
     * Fills the database combo in database mode; ring windows have no combo to fill.
     */
    @Override
    public void componentOpened() {
        if (ring == null) {
            // Saved connections go first and the new-connection entry last, which the checks in
            // the two action handlers rely on.
            List<Database> databases = Database.getDatabases();
            for (Database db : databases) {
                databaseComboBoxModel.addElement(db);
            }
            databaseComboBoxModel.addElement(Bundle.NEW_DB());
            database.setModel(databaseComboBoxModel);
            // With no selection the index is -1, which never equals the trailing entry's index, so
            // the connection dialog does not pop up, and showReports asks for a choice.
            database.setSelectedItem(null);
        }
    }

    /**
     * Does no cleanup, so a load or export already running keeps going on the shared processor
     * until it finishes.
     */
    @Override
    public void componentClosed() {
    }
}
