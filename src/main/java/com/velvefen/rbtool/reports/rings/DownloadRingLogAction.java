/*
 * Shows a dialog, opened as a NetBeans platform menu action, in which the user picks a ring and a
 * destination folder and then reads the ring's log size, clears its log, or downloads the log and
 * writes it as seven CSV files. The selection is held in the fields ring, configuration and
 * destDir, which the two picker buttons fill. Each of the three operations runs as a task on
 * REQUEST_PROCESSOR that reads those fields off the event thread. actionPerformed must run before
 * any button is used, because it creates notificationLineSupport, resets the selection and opens
 * the dialog. checkForErrors decides after every change which buttons are enabled, and each
 * operation disables all three while its task runs. A download fetches the raw events through
 * RBLogger, turns each into an alarm, notification or test bean with RingLogProcessor, and writes
 * one row per bean it builds.
 */
package com.velvefen.rbtool.reports.rings;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.dialogs.SelectRingDialog;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.communication.log.LogUtils;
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
import com.velvefen.util.ProgressAdapter;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.NotificationLineSupport;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.Exceptions;
import org.openide.util.Pair;
import org.openide.util.RequestProcessor;

/**
 * Registers the panel as an action in the RBTool category, with its display name taken from the
 * bundle key and its icon from the resource path given here; the class itself is the
 * ActionListener the platform calls.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.rings.DownloadRingLogAction")
@ActionRegistration(
        iconBase = "com/velvefen/rbtool/resources/download16.png",
        displayName = "#CTL_DownloadRingLogAction")
@ActionReferences({
    // Places the action in the Reports menu at position 610, with a separator drawn before it at
    // 600, and binds it to the shortcut OS-8.
    @ActionReference(path = "Menu/RBTool/Reports", position = 610, separatorBefore = 600)
    ,
    @ActionReference(path = "Shortcuts", name = "OS-8")
})
public final class DownloadRingLogAction extends JPanel implements ActionListener, DocumentListener, ChangeListener {

    // Shared by every instance; the size, clear and download tasks are posted here so that BACnet
    // traffic and file writing run off the Swing event thread and the dialog stays responsive.
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(DownloadRingLogAction.class);
    // The ring chosen in SelectRingDialog, whose host addresses every BACnet request; it is null
    // until a ring is picked. The ring text field shows it, and checkForErrors judges by that text
    // rather than by this field.
    private Ring ring;
    // Configuration of the project the ring came from; download passes its elements to the log
    // reader, hands it to RingLogProcessor, and looks foreign rings up in its ring list by index.
    private Configuration configuration;
    // Folder the CSV files are written into; null until one is browsed, and reset to null each
    // time the dialog opens.
    private File destDir;
    // Created from the dialog descriptor in actionPerformed, so it is null until the action has
    // fired once; every status and error line in the dialog goes through it.
    private NotificationLineSupport notificationLineSupport;
    // Single handler for the three dialog option buttons, told apart by event source; it is built
    // in the constructor before the buttons exist and reads their fields only when an event
    // arrives.
    private final ActionListener buttonListener;
    // These buttons are not laid out on the panel; they are handed to DialogUtils.showCloseDialog
    // as dialog options, and checkForErrors and the tasks switch them on and off.
    private final JButton downloadButton, readSizeButton, clearLogButton;
    // Localized texts read from the ringview lang.properties resource, used for the names and
    // descriptions download builds by hand, such as the log-purged, time-sync and ring-status
    // rows. It is static, so each new instance reloads it and replaces the copy every other
    // instance sees.
    private static Properties bundle;
    // Dialog returned by showCloseDialog, kept so checkForErrors can set its default button; null
    // before the first opening.
    private JDialog dialog;

    public DownloadRingLogAction() {

        // The generated components must exist before listeners can be attached to their documents
        // below.
        initComponents();

        // Typing is disabled in both fields, so these listeners fire when the picker methods or
        // actionPerformed set the text; each change re-runs checkForErrors.
        ringTextField.getDocument().addDocumentListener(this);
        destFileTextField.getDocument().addDocumentListener(this);

        bundle = new Properties();
        // The path is absolute, so RingLogProcessor serves only to reach a class loader that sees
        // the ringview resources; try-with-resources closes the stream after loading.
        try (InputStream in = RingLogProcessor.class.getResourceAsStream("/com/velvefen/rbtool/ringview/lang.properties")) {
            bundle.load(in);
        } catch (IOException ex) {
            // A read failure is printed and construction continues; entries that were not loaded
            // then come back as null from getProperty.
            Exceptions.printStackTrace(ex);
        }

        buttonListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The download button starts download, which disables the buttons and posts its
                // own task.
                if (e.getSource().equals(downloadButton)) {
                    download();
                } else if (e.getSource() == readSizeButton) {
                    // Disabling all three buttons and marking the close option invalid keeps the
                    // user from starting a second operation or closing the dialog while the
                    // request runs; checkForErrors in the task restores the buttons from the field
                    // state afterwards.
                    downloadButton.setEnabled(false);
                    readSizeButton.setEnabled(false);
                    clearLogButton.setEnabled(false);
                    notificationLineSupport.setInformationMessage(Bundle.SIZE_READING());
                    DialogUtils.setCloseOptionValid(false);

                    // The request runs on REQUEST_PROCESSOR, and the ring field is read there at
                    // run time, not when the button was pressed.
                    REQUEST_PROCESSOR.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Called before each request so the communicator is set up for the
                                // bind address and port currently held in BACnetOptions.
                                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                                // A null result is treated as a failed read and shown with the
                                // size error.
                                String size = BACnetCommunicator.getDefault().readLogSize(ring.getHost());

                                notificationLineSupport.clearMessages();
                                // The size string is shown as returned, inside the SIZE_OK
                                // message.
                                if (size != null) {
                                    DialogUtils.showInformationDialog(Bundle.SIZE_OK(size));
                                } else {
                                    DialogUtils.showErrorDialog(Bundle.SIZE_ERR());
                                }
                                // Close is allowed again and the buttons are set to match the
                                // current fields, on success and on failure alike.
                                DialogUtils.setCloseOptionValid(true);
                                checkForErrors();
                            } catch (BACnetException | NullPointerException ex) {
                                notificationLineSupport.clearMessages();
                                DialogUtils.showErrorDialog(Bundle.SIZE_ERR());
                                DialogUtils.setCloseOptionValid(true);
                                checkForErrors();
                            }
                        }
                    });

                } else if (e.getSource() == clearLogButton) {
                    // Same guard as the size read: message first, then close blocked and all
                    // buttons disabled until the task's finally block runs.
                    notificationLineSupport.setInformationMessage(Bundle.MSG_CLEARING());
                    DialogUtils.setCloseOptionValid(false);
                    downloadButton.setEnabled(false);
                    readSizeButton.setEnabled(false);
                    clearLogButton.setEnabled(false);

                    REQUEST_PROCESSOR.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                                // Success is reported only if clearLog returns without throwing;
                                // there is no result value to check.
                                BACnetCommunicator.getDefault().clearLog(ring.getHost());
                                // The information line is cleared before the result dialog so it
                                // no longer says the log is being cleared.
                                notificationLineSupport.clearMessages();
                                DialogUtils.showInformationDialog(Bundle.MSG_CLEAR_OK());
                            } catch (BACnetException | NullPointerException ex) {
                                notificationLineSupport.clearMessages();
                                DialogUtils.showErrorDialog(Bundle.MSG_CLEAR_ERR());
                            } finally {
                                notificationLineSupport.clearMessages();
                                DialogUtils.setCloseOptionValid(true);
                                checkForErrors();
                            }
                        }
                    });
                }
            }
        };

        // Created after the listener; buttonListener is passed along with these buttons to
        // showCloseDialog in actionPerformed, and no addActionListener call for them appears in
        // this class.
        downloadButton = new JButton(Bundle.BUTTON_DOWNLOAD());
        readSizeButton = new JButton(Bundle.BUTTON_SIZE());
        clearLogButton = new JButton(Bundle.BUTTON_CLEAR());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated by the form editor; component texts come from the NbBundle keys named below,
        // and Mnemonics turns an ampersand in a text into the component's mnemonic.
        ringTextField = new javax.swing.JTextField();
        selectRingButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        browseButton = new javax.swing.JButton();
        destFileTextField = new javax.swing.JTextField();

        // Read-only so the ring can only be set through the select button, which keeps this text
        // and the ring field together.
        ringTextField.setEditable(false);

        org.openide.awt.Mnemonics.setLocalizedText(selectRingButton, org.openide.util.NbBundle.getMessage(DownloadRingLogAction.class, "DownloadRingLogAction.selectRingButton.text")); // NOI18N
        // Forwards to selectRingButtonActionPerformed, which opens the ring picker.
        selectRingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectRingButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(DownloadRingLogAction.class, "DownloadRingLogAction.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(DownloadRingLogAction.class, "DownloadRingLogAction.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(browseButton, org.openide.util.NbBundle.getMessage(DownloadRingLogAction.class, "DownloadRingLogAction.browseButton.text")); // NOI18N
        // Forwards to browseButtonActionPerformed, the folder chooser.
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        // Read-only for the same reason: the path shown here is the one stored in destDir, since
        // both are set together.
        destFileTextField.setEditable(false);

        // Two rows of label, field and button side by side, above a progress bar spanning the full
        // width; the field column takes extra width, with 307 as the ring field's preferred width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(ringTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)
                            .addComponent(destFileTextField))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(browseButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(selectRingButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Both buttons, and below both labels, are forced to the same width so the fields line up.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {browseButton, selectRingButton});

        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel1, jLabel2});

        // Vertically each row is aligned on its text baseline, and the flexible gap before the
        // progress bar pushes the bar to the bottom when the panel grows.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(ringTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(selectRingButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(destFileTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void browseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        // The chooser opens in the parent of the last chosen folder so that folder is visible to
        // pick again; with no folder yet, null gives JFileChooser's default directory.
        final JFileChooser fileChooser = new JFileChooser(destDir == null ? null : destDir.getParentFile());
        fileChooser.setDialogTitle(Bundle.DIALOG_SAVE_LOG());
        // Only folders can be picked, because download writes fixed file names into the chosen
        // folder.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setAcceptAllFileFilterUsed(false);
        // Cancelling keeps the previous folder; a chosen one is shown in the field, and that text
        // change triggers checkForErrors through the document listener.
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            destDir = fileChooser.getSelectedFile();
            destFileTextField.setText(destDir.getPath());
        }
    }//GEN-LAST:event_browseButtonActionPerformed

    private void selectRingButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectRingButtonActionPerformed
        // The picker gets a null argument; a null result leaves the current ring and configuration
        // as they were.
        final Pair<RBProjectBase, Ring> pair = SelectRingDialog.open(null);
        if (pair != null) {
            // Ring and configuration are set before the text, because the text change runs
            // checkForErrors, which enables buttons whose tasks read the ring.
            ring = pair.second();
            // The configuration is taken from the ring's own project, so the element list and ring
            // list used by download belong to this ring.
            configuration = pair.first().getConfiguration();
            // Shown as the ring's name followed by its host in square brackets; any non-empty text
            // here lets checkForErrors treat a ring as chosen.
            ringTextField.setText(ring.getName() + " [" + ring.getHost() + "]");
        }
    }//GEN-LAST:event_selectRingButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton browseButton;
    private javax.swing.JTextField destFileTextField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    // Used only during download: indeterminate while the size is read, then counting fetched
    // records, then counting written events.
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JTextField ringTextField;
    private javax.swing.JButton selectRingButton;
    // End of variables declaration//GEN-END:variables

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Created before the fields are cleared below, because the document events from clearing
        // and the direct checkForErrors call both write messages through it.
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        // Resets the bar left over from an earlier download.
        progressBar.setValue(0);
        progressBar.setIndeterminate(false);

        // Each opening starts without a ring or folder; configuration is left as it was and is
        // replaced when a ring is picked.
        ring = null;
        destDir = null;
        // Clearing the two texts fires the document listeners, which call checkForErrors with the
        // fresh notification line.
        ringTextField.setText(null);
        destFileTextField.setText(null);
        // Called directly as well, since setting an already empty field to null may fire no
        // document event; with both fields empty it disables all three buttons and shows the
        // no-ring error.
        checkForErrors();
        // Shows the panel with the select, size, clear and download buttons as options, passing
        // buttonListener for them; the returned dialog is kept for checkForErrors.
        dialog = DialogUtils.showCloseDialog(Bundle.CTL_DownloadRingLogAction(), this, buttonListener, selectRingButton, readSizeButton, clearLogButton, downloadButton);
    }

    // Any edit to either field re-validates the button state; all three document callbacks do the
    // same.
    @Override
    public void insertUpdate(DocumentEvent e) {
        checkForErrors();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        checkForErrors();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        checkForErrors();
    }

    // Sets the buttons and the notification line to one of three states, checked in this order: no
    // ring text, a ring without a folder, or both present.
    private void checkForErrors() {
        // Only the ring text is checked, not the ring field; the picker and actionPerformed set
        // the two together, so empty text means no ring, and nothing is enabled.
        if (ringTextField.getText().isEmpty()) {
            downloadButton.setEnabled(false);
            readSizeButton.setEnabled(false);
            clearLogButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_NO_RING());
        } else if (destFileTextField.getText().trim().length() == 0) {
            downloadButton.setEnabled(false);
            // Size and clear address only the ring, so they stay usable without a folder; download
            // needs both.
            readSizeButton.setEnabled(true);
            clearLogButton.setEnabled(true);
            notificationLineSupport.setErrorMessage(Bundle.ERR_NO_SAVE_FOLDER());
        } else {
            downloadButton.setEnabled(true);
            readSizeButton.setEnabled(true);
            clearLogButton.setEnabled(true);
            notificationLineSupport.clearMessages();
        }
        // When a dialog exists, pressing Enter triggers the size read rather than the download.
        if (dialog != null) {
            dialog.getRootPane().setDefaultButton(readSizeButton);
        }
    }

    // Re-validates on any change event in the same way as the document callbacks.
    @Override
    public void stateChanged(ChangeEvent e) {
        checkForErrors();
    }

    private void download() {

        // The buttons are disabled and close is blocked before the task is posted, so a second
        // click cannot start a parallel download; the finally block in the task undoes both.
        downloadButton.setEnabled(false);
        readSizeButton.setEnabled(false);
        clearLogButton.setEnabled(false);

        // This message stays up during the fetch, is replaced by the writing message, and ends as
        // the done message or is cleared on failure.
        notificationLineSupport.setInformationMessage(Bundle.DOWNLOAD_FILE());
        DialogUtils.setCloseOptionValid(false);

        // The task reads ring, configuration and destDir as they are when it runs.
        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {

                try {

                    // The bar spins without a value while the log size is read, because its
                    // maximum is not known yet.
                    progressBar.setValue(0);
                    progressBar.setIndeterminate(true);
                    // The size from the device becomes the bar's maximum for the fetch phase, in
                    // which the progress callback below reports records done.
                    int logSize = LogUtils.getLogSize(ring.getHost());

                    // From here the bar shows a number: fetched records out of the size the device
                    // reported.
                    progressBar.setIndeterminate(false);
                    progressBar.setMaximum(logSize);
                    progressBar.setStringPainted(true);

                    // The ring is passed as a one-element list together with the configuration's
                    // elements; the result is an array of seven lists, unpacked by position below.
                    List[] logDataForUpdateDB = RBLogger.getLogDataForUpdateDB(Collections.singletonList(ring), configuration.getElements(), 0, 0, 0, 0, 0, 0, 0, new ProgressAdapter() {

                        @Override
                        public void progress(int done) {
                            progressBar.setValue(done);
                        }
                    });

                    // Index order fixes which file each list goes to: 0 alarms, 1 bae, 2 open, 3
                    // system, 4 device, 5 notifications, 6 tests. The array is raw, so these
                    // assignments are unchecked.
                    List<AlarmEvent> alarmsLog = logDataForUpdateDB[0];
                    List<AlarmEvent> baeAlarmsLog = logDataForUpdateDB[1];
                    List<AlarmEvent> openAlarmsLog = logDataForUpdateDB[2];
                    List<AlarmEvent> sysAlarmsLog = logDataForUpdateDB[3];
                    List<AlarmEvent> deviceAlarmsLog = logDataForUpdateDB[4];
                    List<NotificationEvent> notificationsLog = logDataForUpdateDB[5];
                    List<TestEvent> testsLog = logDataForUpdateDB[6];

                    // For the writing phase the maximum becomes the total event count across all
                    // seven lists, and one shared counter runs over every file. For example, lists
                    // of 10, 0, 2, 3, 0, 4 and 1 events give a maximum of 20, reached after the
                    // last test event.
                    logSize = alarmsLog.size() + baeAlarmsLog.size() + openAlarmsLog.size() + sysAlarmsLog.size()
                            + deviceAlarmsLog.size() + notificationsLog.size() + testsLog.size();

                    // The bar restarts at zero against the new total, and the message line
                    // switches to the writing text.
                    progressBar.setMaximum(logSize);
                    notificationLineSupport.setInformationMessage(Bundle.WRITING_FILES());
                    progressBar.setValue(0);

                    int done;

                    done = 0;
                    // The static factory methods of RingLogProcessor used below are given this
                    // ring's configuration first.
                    RingLogProcessor.setConfiguration(configuration);

                    // Each file is created or overwritten in the chosen folder and written as
                    // UTF-8; the header row is written even when its list is empty.
                    try(BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(destDir, "alarms.csv")), "UTF-8"))) {
                        writer.append("Timestamp,Name,Event,Description");
                        writer.newLine();
                        if (!alarmsLog.isEmpty()) {
                            for (AlarmEvent alarmEvent : alarmsLog) {
                                try {
                                    // Activated events build the active form of the alarm and the
                                    // rest the inactive form; the alarm id is passed reduced by
                                    // one, so an event with id 5 asks for entry 4.
                                    ActiveAlarm alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveAlarm(alarmEvent.getAlarmId() - 1, alarmEvent.getTime()) : RingLogProcessor.createInactiveAlarm(alarmEvent.getAlarmId() - 1, alarmEvent.getTime());
                                    // Activated events are stamped with their start time and
                                    // deactivated events with their end time. Fields are joined
                                    // with commas, quoted where they hold one (csv).
                                    writer.append(alarmEvent.isActivated() ? alarm.getTimeStartedAsString() : alarm.getTimeEndedAsString()).append(",").append(csv(alarm.getName())).append(",").append(csv(alarm.getEvent())).append(",").append(csv(alarm.getDescription()));
                                    writer.newLine();
                                } catch (Exception e) {
                                }
                                // Progress advances once per event, also when its conversion or
                                // write threw and no row was written, so the count still reaches
                                // the total.
                                progressBar.setValue(++done);
                            }
                        }
                    } catch (Exception e) {
                        // A failure opening or closing this file is printed, and the run goes on
                        // with the next file.
                        Exceptions.printStackTrace(e);
                    }

                    // bae.csv, open.csv, system.csv and device.csv repeat this pattern with the
                    // same header; only the way each event becomes an alarm differs.
                    try(BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(destDir, "bae.csv")), "UTF-8"))) {
                        writer.append("Timestamp,Name,Event,Description");
                        writer.newLine();
                        if (!baeAlarmsLog.isEmpty()) {
                            for (AlarmEvent alarmEvent : baeAlarmsLog) {
                                try {
                                    // BAE alarms are built from the event's zone, element and ring
                                    // rather than from an alarm id, and use the same four-column
                                    // row as alarms.csv.
                                    ActiveAlarm alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveBAEAlarm(alarmEvent.getTime(), alarmEvent.getZone(), alarmEvent.getElementId(), alarmEvent.getElementName(), alarmEvent.getRing()) : RingLogProcessor.createInactiveBAEAlarm(alarmEvent.getTime(), alarmEvent.getZone(), alarmEvent.getElementId(), alarmEvent.getElementName(), alarmEvent.getRing());
                                    writer.append(alarmEvent.isActivated() ? alarm.getTimeStartedAsString() : alarm.getTimeEndedAsString()).append(",").append(csv(alarm.getName())).append(",").append(csv(alarm.getEvent())).append(",").append(csv(alarm.getDescription()));
                                    writer.newLine();
                                } catch (Exception e) {
                                }
                                progressBar.setValue(++done);
                            }
                        }
                    } catch (Exception e) {
                        Exceptions.printStackTrace(e);
                    }

                    try(BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(destDir, "open.csv")), "UTF-8"))) {
                        writer.append("Timestamp,Name,Event,Description");
                        writer.newLine();
                        if (!openAlarmsLog.isEmpty()) {
                            for (AlarmEvent alarmEvent : openAlarmsLog) {
                                try {
                                    // Open alarms take the same arguments as BAE alarms, through
                                    // their own factory pair.
                                    ActiveAlarm alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveOpenAlarm(alarmEvent.getTime(), alarmEvent.getZone(), alarmEvent.getElementId(), alarmEvent.getElementName(), alarmEvent.getRing()) : RingLogProcessor.createInactiveOpenAlarm(alarmEvent.getTime(), alarmEvent.getZone(), alarmEvent.getElementId(), alarmEvent.getElementName(), alarmEvent.getRing());
                                    writer.append(alarmEvent.isActivated() ? alarm.getTimeStartedAsString() : alarm.getTimeEndedAsString()).append(",").append(csv(alarm.getName())).append(",").append(csv(alarm.getEvent())).append(",").append(csv(alarm.getDescription()));
                                    writer.newLine();
                                } catch (Exception e) {
                                }
                                progressBar.setValue(++done);
                            }
                        }
                    } catch (Exception e) {
                        Exceptions.printStackTrace(e);
                    }

                    // System events are handled by alarm type; types without a case fall to
                    // default and produce no row.
                    try(BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(destDir, "system.csv")), "UTF-8"))) {
                        writer.append("Timestamp,Name,Event,Description");
                        writer.newLine();
                        if (!sysAlarmsLog.isEmpty()) {
                            for (AlarmEvent alarmEvent : sysAlarmsLog) {
                                // Starts as null so an alarm type without a case, or a conversion
                                // that throws, yields no row while the event still counts toward
                                // progress.
                                ActiveAlarm alarm = null;
                                try {
                                    // The alarm type picks the factory; the broken-left and
                                    // broken-right factories are shared by the bus, GND and COM+
                                    // variants, which differ only in the label string passed last.
                                    switch (alarmEvent.getAlarmType()) {
                                        case BUS_SHORT_CIRCUIT_LEFT:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveShortCircuitLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing()) : RingLogProcessor.createInactiveShortCircuitLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing());
                                            break;
                                        case BUS_SHORT_CIRCUIT_RIGHT:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveShortCircuitRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing()) : RingLogProcessor.createInactiveShortCircuitRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing());
                                            break;
                                        case BUS_BROKEN_LEFT:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveBrokenLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "Bus") : RingLogProcessor.createInactiveBrokenLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "Bus");
                                            break;
                                        case BUS_BROKEN_RIGHT:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveBrokenRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "Bus") : RingLogProcessor.createInactiveBrokenRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "Bus");
                                            break;
                                        case GND_BROKEN_LEFT:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveBrokenLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "GND") : RingLogProcessor.createInactiveBrokenLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "GND");
                                            break;
                                        case GND_BROKEN_RIGHT:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveBrokenRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "GND") : RingLogProcessor.createInactiveBrokenRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "GND");
                                            break;
                                        case COM_BROKEN_LEFT:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveBrokenLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "COM+") : RingLogProcessor.createInactiveBrokenLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "COM+");
                                            break;
                                        case COM_BROKEN_RIGHT:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveBrokenRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "COM+") : RingLogProcessor.createInactiveBrokenRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "COM+");
                                            break;
                                        case CONFIGURATION:
                                            // Configuration alarms take the ring before the unit
                                            // id, the reverse of the argument order used by the
                                            // short-circuit and broken factories.
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveConfAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId()) : RingLogProcessor.createInactiveConfAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId());
                                            break;
                                        case LOG:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveLogAlarm(alarmEvent.getRing(), alarmEvent.getTime()) : RingLogProcessor.createInactiveLogAlarm(alarmEvent.getRing(), alarmEvent.getTime());
                                            break;
                                        case LOG_PURGED:
                                            // A purged-log entry is built by hand: only the start
                                            // time is set, the event column is empty, and the
                                            // description is the LogPurgedDesc text with the ring
                                            // as its argument.
                                            alarm = new ActiveAlarm();
                                            alarm.setTimeStarted(alarmEvent.getTime());
                                            alarm.setName(bundle.getProperty("Notification.LogPurged"));
                                            alarm.setEvent("");
                                            alarm.setDescription(MessageFormat.format(bundle.getProperty("Notification.LogPurgedDesc"), alarmEvent.getRing()));
                                            break;
                                        case EXTERNAL_POWER:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveExtPowerAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId(), true) : RingLogProcessor.createInactiveExtPowerAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId(), true);
                                            break;
                                        case FOREIGN_RING_STATUS:
                                            // This local ring, taken from the event source,
                                            // shadows the field of the same name inside the case.
                                            Ring ring = (Ring) alarmEvent.getSource();
                                            // The foreign ring is found by position from its name:
                                            // the first character is dropped and the rest parsed
                                            // as a one-based index, so a name like R3 gives index
                                            // 2. A name whose remainder is not a number throws,
                                            // the catch below drops the row, and progress still
                                            // advances.
                                            Ring fRing = configuration.getRings().get(Integer.parseInt(alarmEvent.getRing().getName().substring(1)) - 1);
                                            alarm = new ActiveAlarm();
                                            alarm.setTimeStarted(alarmEvent.getTime());
                                            alarm.setName(bundle.getProperty("Alarm.FR_STATUS"));
                                            // Falls back to the English text Alarm started when
                                            // the bundle lacks the key.
                                            alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
                                            // The message key ends in the alarm id, so id 2
                                            // selects Alarm.FR_STATUS_2; its placeholders receive
                                            // the source ring's name and then the foreign ring's
                                            // name.
                                            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.FR_STATUS_" + alarmEvent.getAlarmId()), ring.getName(), fRing.getName()));
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                }
                                // Here the write sits outside the inner try, so a write failure
                                // ends this file's loop and reaches the outer catch, and the
                                // remaining events of this list get no row.
                                if (alarm != null) {
                                    writer.append(alarmEvent.isActivated() ? alarm.getTimeStartedAsString() : alarm.getTimeEndedAsString()).append(",").append(csv(alarm.getName())).append(",").append(csv(alarm.getEvent())).append(",").append(csv(alarm.getDescription()));
                                    writer.newLine();
                                }
                                progressBar.setValue(++done);
                            }
                        }
                    } catch (Exception e) {
                        Exceptions.printStackTrace(e);
                    }

                    // Device alarms cover external power, bus power, timeouts, end switches and
                    // freeze, each with its own factory pair.
                    try(BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(destDir, "device.csv")), "UTF-8"))) {
                        writer.append("Timestamp,Name,Event,Description");
                        writer.newLine();
                        if (!deviceAlarmsLog.isEmpty()) {
                            for (AlarmEvent alarmEvent : deviceAlarmsLog) {
                                ActiveAlarm alarm = null;
                                try {
                                    switch (alarmEvent.getAlarmType()) {
                                        case EXTERNAL_POWER:
                                            // Same factory pair as the EXTERNAL_POWER case of
                                            // system.csv, with false in place of true as the last
                                            // argument.
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveExtPowerAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId(), false) : RingLogProcessor.createInactiveExtPowerAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId(), false);
                                            break;
                                        case BUS_POWER:
                                            // Bus power alarms also carry the event's isDin and
                                            // isDom flags.
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveBusPowerAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.isDin(), alarmEvent.isDom(), alarmEvent.getUnitId()) : RingLogProcessor.createInactiveBusPowerAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.isDin(), alarmEvent.isDom(), alarmEvent.getUnitId());
                                            break;
                                        case TIMEOUT:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveTimeoutAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getElementName(), alarmEvent.getElementId()) : RingLogProcessor.createInactiveTimeoutAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getElementName(), alarmEvent.getElementId());
                                            break;
                                        case END_SWITCH:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveEndSwitchAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getElementName(), alarmEvent.getElementId()) : RingLogProcessor.createInactiveEndSwitchAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getElementName(), alarmEvent.getElementId());
                                            break;
                                        case FREEZE:
                                            alarm = alarmEvent.isActivated() ? RingLogProcessor.createActiveFreezeAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId()) : RingLogProcessor.createInactiveFreezeAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId());
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                }
                                if (alarm != null) {
                                    writer.append(alarmEvent.isActivated() ? alarm.getTimeStartedAsString() : alarm.getTimeEndedAsString()).append(",").append(csv(alarm.getName())).append(",").append(csv(alarm.getEvent())).append(",").append(csv(alarm.getDescription()));
                                    writer.newLine();
                                }
                                progressBar.setValue(++done);
                            }
                        }
                    } catch (Exception e) {
                        Exceptions.printStackTrace(e);
                    }

                    try(BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(destDir, "notifications.csv")), "UTF-8"))) {
                        // Notification rows have three columns; there is no event column.
                        writer.append("Timestamp,Name,Description");
                        writer.newLine();
                        if (!notificationsLog.isEmpty()) {
                            for (NotificationEvent notification : notificationsLog) {
                                ActiveNotification activeNotification = null;
                                try {
                                    // Each notification type keeps its data in differently typed
                                    // source and value objects, cast per case; a mismatched type
                                    // throws ClassCastException, which, unlike in the alarm loops,
                                    // is printed before the row is skipped.
                                    switch (notification.getType()) {
                                        case UNIT_ID_ERR: {
                                            // For unit id errors the source is an array of the
                                            // ring and the unit number, and the value holds the
                                            // expected serial number and then the current one.
                                            Object[] source = (Object[]) notification.getSource();
                                            Ring ring = (Ring) source[0];
                                            int unit = (Integer) source[1];
                                            String expectedSerNo = ((String[]) notification.getValue())[0];
                                            String currentSerNo = ((String[]) notification.getValue())[1];
                                            // The factory receives ring, unit, both serial numbers
                                            // and the event time.
                                            activeNotification = RingLogProcessor.createActiveNotificationForUnitID(ring, unit, expectedSerNo, currentSerNo, notification.getTime());
                                            break;
                                        }
                                        case TIME_SYNC: {
                                            activeNotification = new ActiveNotification();
                                            // Time sync and purged-log entries name the ring by
                                            // the event's IP string, not by a Ring object.
                                            String ring = notification.getIP();
                                            Integer diff = (Integer) notification.getValue();
                                            activeNotification.setTimeStarted(notification.getTime());
                                            activeNotification.setName(bundle.getProperty("Notification.TimeSync"));
                                            activeNotification.setDescription(MessageFormat.format(bundle.getProperty("Notification.TimeSyncDesc"), ring, diff));
                                            break;
                                        }
                                        case LOG_PURGED: {
                                            activeNotification = new ActiveNotification();
                                            String ring = notification.getIP();
                                            activeNotification.setTimeStarted(notification.getTime());
                                            activeNotification.setName(bundle.getProperty("Notification.LogPurged"));
                                            activeNotification.setDescription(MessageFormat.format(bundle.getProperty("Notification.LogPurgedDesc"), ring));
                                            break;
                                        }
                                        case RING_STATUS: {
                                            Ring ring = (Ring) notification.getSource();
                                            String status = (String) notification.getValue();
                                            activeNotification = new ActiveNotification();
                                            activeNotification.setTimeStarted(notification.getTime());
                                            activeNotification.setName(bundle.getProperty("Notification.RingStatus"));
                                            // The message key is built from the status text, so a
                                            // status S reads Notification.RingStatus-S, with the
                                            // ring object as its only argument.
                                            activeNotification.setDescription(MessageFormat.format(bundle.getProperty("Notification.RingStatus-" + status), ring));
                                            break;
                                        }
                                        default:
                                            break;
                                    }

                                } catch (Exception e) {
                                    Exceptions.printStackTrace(e);
                                }
                                if (activeNotification != null) {
                                    // An ended notification takes its end time and has Ended! put
                                    // before its description; an active one uses its start time.
                                    // The prefix is added before csv, so it lands inside the
                                    // quotes when the description needs quoting.
                                    writer.append(notification.isActivated() ? activeNotification.getTimeStartedAsString() : activeNotification.getTimeEndedAsString()).append(",").append(csv(activeNotification.getName())).append(",").append(csv((notification.isActivated() ? "" : "Ended! ") + activeNotification.getDescription()));
                                    writer.newLine();
                                }
                                progressBar.setValue(++done);
                            }
                            writer.flush();
                        }
                    } catch (Exception e) {
                        Exceptions.printStackTrace(e);
                    }

                    // The tests file follows the same open, header and loop shape, with one row
                    // per test bean.
                    try(BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(destDir, "tests.csv")), "UTF-8"))) {

                        // Three columns: the test's time, its element, and a status taken from the
                        // test's description.
                        writer.append("Timestamp,Element,Status");
                        writer.newLine();

                        if (!testsLog.isEmpty()) {
                            for (TestEvent testEvent : testsLog) {
                                ActiveTest activeTest = null;
                                try {
                                    // Any failure building the test bean leaves it null, so that
                                    // event gets no row.
                                    activeTest = RingLogProcessor.createActiveTest(testEvent);
                                } catch (Exception e) {
                                }
                                if (activeTest != null) {
                                    // Tests carry a single time string, with no split into start
                                    // and end.
                                    writer.append(activeTest.getTimeAsString()).append(",").append(csv(activeTest.getElement())).append(",").append(csv(activeTest.getDescription()));
                                    writer.newLine();
                                }
                                progressBar.setValue(++done);
                            }
                            writer.flush();
                        }
                    } catch (Exception e) {
                        Exceptions.printStackTrace(e);
                    }
                    // Reached after all seven writers even if some file failed, since each file's
                    // errors are caught in its own block.
                    notificationLineSupport.setInformationMessage(Bundle.DOWNLOAD_FILE_OK());
                } catch (Exception e) {
                    // Failures before the writing phase, such as reading the size or fetching the
                    // log, end here: the spinner stops, the message line is cleared and an error
                    // dialog is shown.
                    progressBar.setIndeterminate(false);
                    notificationLineSupport.clearMessages();
                    DialogUtils.showErrorDialog(Bundle.DOWNLOAD_FILE_ERR());
                    Exceptions.printStackTrace(e);
                } finally {
                    // Whatever the outcome, close is allowed again and all three buttons are
                    // enabled directly, without going through checkForErrors.
                    DialogUtils.setCloseOptionValid(true);
                    downloadButton.setEnabled(true);
                    readSizeButton.setEnabled(true);
                    clearLogButton.setEnabled(true);
                }
            }
        });
    }

    /** A CSV field, quoted with its quotes doubled where it holds a comma, a quote or a line break. */
    private static String csv(String value) {
        // The (?s) flag lets the match span line breaks, so a value is quoted when any of the four
        // characters appears anywhere in it. For example a,b becomes "a,b" while abc is returned
        // as is. A null value is returned unchanged, and Writer.append then writes the text null.
        return value != null && value.matches("(?s).*[,\"\r\n].*") ? "\"" + ReportsManager.escapeCSV(value) + "\"" : value;
    }
}
