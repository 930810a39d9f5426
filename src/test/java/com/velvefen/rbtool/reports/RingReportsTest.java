package com.velvefen.rbtool.reports;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.reports.rings.DownloadRingLogAction;
import com.velvefen.rbtool.reports.view.ReportsTopComponent;
import com.velvefen.rbtool.reports.view.tables.models.CommandsTableModel;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Ring;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import static org.junit.Assert.*;

/** The ring reports and the log download, against the stand-in CPU of ring R1 (stubs/ring-cpu). */
public class RingReportsTest {

    /**
     * The path is relative, so the tests must run from the directory that holds stubs; the folder
     * is named after R1's address.
     */
    static final File R1_LOG = new File("stubs/ring-cpu/target/cpu/127.0.0.2/event.log");

    /** Answers every dialog with OK (Yes) at once, as a user would, and keeps the messages shown. */
    public static class AcceptingDialogDisplayer extends DialogDisplayer {

        /**
         * Shared by every test in the JVM and written from whatever thread raises a dialog, hence
         * the copy-on-write list; tests clear it before the step whose messages they count.
         */
        static final List<Object> MESSAGES = new CopyOnWriteArrayList<>();

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            MESSAGES.add(descriptor.getMessage());
            // A yes/no question gets YES_OPTION and any other gets OK_OPTION, so every
            // confirmation the code asks for goes ahead without a user.
            return descriptor.getOptionType() == NotifyDescriptor.YES_NO_OPTION ? NotifyDescriptor.YES_OPTION : NotifyDescriptor.OK_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(org.openide.DialogDescriptor descriptor) {
            // Only notify is answered; a code path that builds a full dialog fails the test at
            // once.
            throw new UnsupportedOperationException();
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Loaded once for the class; r1 is the first ring of this configuration, the ring whose log
     * R1_LOG is.
     */
    static Configuration configuration;
    static Ring r1;

    @BeforeClass
    public static void setUp() throws Exception {
        // MockServices makes the recording displayer the default in the lookup, so the dialogs the
        // reports raise reach it and not a window.
        MockServices.setServices(AcceptingDialogDisplayer.class);
        configuration = new Configuration(new File("stubs/ring-cpu/project/work/configuration.xml"));
        r1 = configuration.getRings().get(0);
        // The reports and the download go through this shared communicator, so it is set up once
        // with the local address, port 47808, the configuration's BACnet network and the key.
        BACnetCommunicator.getDefault().maybeReInit("127.0.0.1", 47808, configuration.getBACnetNet(), "rb-example-key");
    }

    /** One line of each kind, now: the stand-in's log holds them. */
    static void writeLog() throws Exception {
        // One millisecond timestamp for all seven lines, taken at the moment of writing.
        long now = System.currentTimeMillis();
        // One line per report kind, in the order of the expected table below: alarm, BAE, open,
        // system, device, notification and test.
        String[] lines = {"A;USER_DEF_ALARM;1;0;0;0;2", "A;BAE;1;2;2;1;", "A;OPEN;1;1;1;1;", "A;BUS_BROKEN_LEFT;1;2;0;0;",
            "A;BUS_POWER;1;1;0;0;din", "N;TIME_SYNC;1;0;0;0;3", "T;FTEST_PASSED;1;1;1;0;"};
        StringBuilder log = new StringBuilder();
        for (String line : lines) {
            // Each line becomes "<now>;A;OPEN;1;1;1;1;" and so on, ended by a newline.
            log.append(now).append(';').append(line).append('\n');
        }
        // Files.write truncates, so each test starts from exactly these seven lines whatever
        // earlier tests appended.
        Files.write(R1_LOG.toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Object field(Object object, String name) throws Exception {
        // getDeclaredField does not search superclasses, so the field must be declared by the
        // runtime class of the object itself.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static void setField(Object object, String name, Object value) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        // Checks up to 200 times, 100 ms apart, about 20 s in all; the condition runs on the test
        // thread, not the Swing thread.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        // One last check turns a condition that never held into an assertion failure.
        assertTrue(condition.call());
    }

    static String row(TableModel model, int row) {
        StringBuilder text = new StringBuilder();
        for (int column = 0; column < model.getColumnCount(); column++) {
            // Each column is followed by '|': a row of "x" and "y" gives "x|y|", so a trailing bar
            // in an expectation pins the end of a column.
            text.append(model.getValueAt(row, column)).append('|');
        }
        return text.toString();
    }

    /** Shows the report as its Show button does, and returns the table once it is filled. */
    static JTable show(String reportType) throws Exception {
        // A one-element array lets the lambda run on the event thread hand back the component it
        // builds.
        ReportsTopComponent[] tc = new ReportsTopComponent[1];
        // The component is built and initialised on the Swing thread; invokeAndWait returns only
        // when it is ready to be clicked.
        SwingUtilities.invokeAndWait(() -> {
            tc[0] = new ReportsTopComponent();
            tc[0].init(r1, configuration, reportType);
        });
        JButton showButton = (JButton) field(tc[0], "showReportsButton");
        SwingUtilities.invokeAndWait(showButton::doClick);
        // The button being enabled again is taken as the end of loading, so the table is read only
        // after it.
        await(() -> showButton.isEnabled());
        return (JTable) field(tc[0], "table");
    }

    @Test
    public void eachRingReportShowsTheLinesOfItsKind() throws Exception {
        writeLog();
        // Pairs of report type and text expected in the single row; "broken" and the device text
        // match only part of the row.
        String[][] expected = {
            {"ring_alarms", "Alarm 2: Sprinkler|Alarm started|Sprinkler flow in zone C|"},
            {"ring_bae_alarms", "BAE Alarm in zone: 1|Alarm started|BAE alarm on element: SD-1. Ring: R1|"},
            {"ring_open_alarms", "Open alarm in zone: 1|Alarm started|Damper not open on the ring: R1. Element: FD-1|"},
            {"ring_sys_alarms", "broken"},
            {"ring_device_alarms", "Bus Power Error!|Alarm started|Bus power error on the ring: R1"},
            {"ring_notifications", "Time synchronised|The clock of ring 127.0.0.2 was corrected by 3 s|"},
            {"ring_tests", "FD-1|Passed|"}};
        for (String[] report : expected) {
            TableModel model = show(report[0]).getModel();
            // Exactly one row each shows that a report picks only its own kind out of the seven
            // mixed lines.
            assertEquals(report[0], 1, model.getRowCount());
            assertTrue(report[0] + ": " + row(model, 0), row(model, 0).contains(report[1]));
        }
        // A ring's log holds no commands: its commands report loads empty.
        CommandsTableModel commands = (CommandsTableModel) show("ring_commands").getModel();
        assertNotNull(commands.getCommands());
        assertEquals(0, commands.getRowCount());
    }

    /** Exports the table as its Export button does, choosing the file given, and returns the button. */
    static JButton export(JTable table, File file) throws Exception {
        // The top component is found as the table's ancestor, so the table must still sit inside
        // the component that show built.
        ReportsTopComponent tc = (ReportsTopComponent) SwingUtilities.getAncestorOfClass(ReportsTopComponent.class, table);
        // fileChooser is static, set through a null target, so the replacement also stays for any
        // later export in the JVM.
        Field chooser = ReportsTopComponent.class.getDeclaredField("fileChooser");
        chooser.setAccessible(true);
        // The anonymous chooser approves the save dialog at once without showing a window and
        // returns the given file.
        chooser.set(null, new JFileChooser() {
            @Override
            public int showSaveDialog(java.awt.Component parent) {
                return APPROVE_OPTION;
            }

            @Override
            public File getSelectedFile() {
                return file;
            }
        });
        JButton exportButton = (JButton) field(tc, "exportButton");
        SwingUtilities.invokeAndWait(exportButton::doClick);
        // Returned so the caller can wait for it to be enabled again, which it takes as the end of
        // the export.
        return exportButton;
    }

    @Test
    public void exportWritesTheHeaderAndTheRowsAsTheTableShowsThem() throws Exception {
        writeLog();
        JTable table = show("ring_bae_alarms");
        File csv = new File(tmp.getRoot(), "bae.csv");
        AcceptingDialogDisplayer.MESSAGES.clear();
        // The name chosen is "bae", and the test waits for bae.csv, so the export adds the .csv
        // extension.
        JButton exportButton = export(table, new File(tmp.getRoot(), "bae"));
        // The wait needs the file, the button back and exactly one dialog message.
        await(() -> csv.exists() && exportButton.isEnabled() && AcceptingDialogDisplayer.MESSAGES.size() == 1);
        // Every value is quoted, the header comes first and lines end with \n; the time is taken
        // from the table, so it is expected in the format the table shows.
        assertEquals("\"Time\",\"Name\",\"Event\",\"Description\"\n\"" + table.getValueAt(0, 0)
                + "\",\"BAE Alarm in zone: 1\",\"Alarm started\",\"BAE alarm on element: SD-1. Ring: R1\"\n",
                new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));

        // A write that fails (a full disk) shows the error, not the done message.
        File full = new File(tmp.getRoot(), "full.csv");
        // On Linux every write to /dev/full fails with "No space left on device", so this part
        // needs a system that has the device and allows symbolic links.
        Files.createSymbolicLink(full.toPath(), new File("/dev/full").toPath());
        AcceptingDialogDisplayer.MESSAGES.clear();
        JButton button = export(table, full);
        await(() -> button.isEnabled() && AcceptingDialogDisplayer.MESSAGES.size() == 2);
        // The second of the two messages is the error, carrying the text of the failed write.
        assertEquals("Cannot export: No space left on device", AcceptingDialogDisplayer.MESSAGES.get(1));
    }

    @Test
    public void downloadWritesTheSevenFiles() throws Exception {
        writeLog();
        File folder = tmp.newFolder("logs");
        DownloadRingLogAction action = new DownloadRingLogAction();
        // The action's private fields are set directly instead of through its dialog; the
        // notification line support comes from a descriptor made by DialogUtils.
        setField(action, "notificationLineSupport", DialogUtils.getDialogDescriptor().createNotificationLineSupport());
        setField(action, "ring", r1);
        setField(action, "configuration", configuration);
        setField(action, "destDir", folder);
        // download is private, so it is called by reflection; the wait after it lets the files be
        // written in the background.
        Method download = DownloadRingLogAction.class.getDeclaredMethod("download");
        download.setAccessible(true);
        download.invoke(action);
        JButton downloadButton = (JButton) field(action, "downloadButton");
        // tests.csv and the button being enabled again together mark the end of the download.
        await(() -> new File(folder, "tests.csv").exists() && downloadButton.isEnabled());
        String[] files = folder.list();
        java.util.Arrays.sort(files);
        // Seven files in the sorted listing, one per kind of ring report other than commands.
        assertEquals("[alarms.csv, bae.csv, device.csv, notifications.csv, open.csv, system.csv, tests.csv]", java.util.Arrays.toString(files));
        String bae = new String(Files.readAllBytes(new File(folder, "bae.csv").toPath()), StandardCharsets.UTF_8);
        // Unlike the export, the downloaded row is matched as plain comma-separated values without
        // quotes.
        assertTrue(bae, bae.contains(",BAE Alarm in zone: 1,Alarm started,BAE alarm on element: SD-1. Ring: R1"));
    }
}
