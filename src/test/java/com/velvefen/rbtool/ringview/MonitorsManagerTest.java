/*
 * Runs monitoring of the example project end to end against the CPU processes under
 * stubs/ring-cpu. Lines appended to the rings' event logs must start and end alarms and
 * notifications, and commands from the ring, zone and map views must change element states. A
 * value written on a CPU over BACnet must reach the BACnet view. Before each test the example
 * project is opened and a bare TopComponent is registered with the shared MonitorsManager; after
 * each test it is unregistered, the test waits for monitoring to stop and the stored port
 * preference is removed. Views are built on the event thread and driven through their private
 * buttons and fields by reflection.
 */
package com.velvefen.rbtool.ringview;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.project.RBProjectBaseTest;
import com.velvefen.rbtool.reports.RingReportsTest;
import com.velvefen.rbtool.ringview.view.bacnet.BACnetViewTopComponent;
import com.velvefen.rbtool.ringview.view.maps.MapsViewTopComponent;
import com.velvefen.rbtool.ringview.view.rings.RingsViewTopComponent;
import com.velvefen.rbtool.ringview.view.zones.ZonesViewTopComponent;
import com.velvefen.maps.SVGCanvas;
import com.velvefen.maps.filters.Filter;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.communication.bacnet.listeners.CommunicationListener;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.beans.MonitorRing;
import com.velvefen.ringbus.monitors.beans.MonitorMap;
import com.velvefen.ringbus.monitors.beans.alarms.ActiveAlarm;
import com.velvefen.ringbus.monitors.beans.notif.ActiveNotification;
import com.velvefen.ringbus.monitors.interfaces.Displayable;
import com.velvefen.ringbus.monitors.panels.MonitorsList;
import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.npdu.ip.IpNetworkBuilder;
import com.serotonin.bacnet4j.npdu.ip.IpNetworkUtils;
import com.serotonin.bacnet4j.service.confirmed.WritePropertyRequest;
import com.serotonin.bacnet4j.transport.DefaultTransport;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.SignedInteger;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.NbPreferences;
import org.openide.windows.TopComponent;

import static org.junit.Assert.*;

/** Monitoring of the example project, against the stand-in CPUs (stubs/ring-cpu). */
public class MonitorsManagerTest {

    /**
     * Event logs of R1 and R2, named by the CPUs' addresses; tests append to them while monitoring
     * runs.
     */
    static final File R1_LOG = new File("stubs/ring-cpu/target/cpu/127.0.0.2/event.log");
    static final File R2_LOG = new File("stubs/ring-cpu/target/cpu/127.0.0.3/event.log");

    /** Finds the files the module installs where the build keeps them. */
    public static class ReleaseFileLocator extends InstalledFileLocator {

        @Override
        public File locate(String relativePath, String codeNameBase, boolean localized) {
            // Every installed file, whatever module or locale is asked for, is looked up under
            // src/main/nbm/release relative to the working directory.
            return new File("src/main/nbm/release", relativePath);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One manager shared by every test, so tearDown must wait for monitoring to stop before the
     * next test starts it again.
     */
    final MonitorsManager manager = MonitorsManager.getDefault();
    /** Stands for a monitoring view: monitoring ends when it is the last to close. */
    final TopComponent view = new TopComponent();
    RBProjectBase project;
    Ring r1;

    @BeforeClass
    public static void setUpClass() {
        // The recording dialog displayer of RingReportsTest and the release file locator become
        // the default services of the lookup.
        MockServices.setServices(RingReportsTest.AcceptingDialogDisplayer.class, ReleaseFileLocator.class);
        System.setProperty("rbtool.bacnet.bindAddress", "127.0.0.1");
        // the platform makes these at start, for the status line
        new MonitorsManager.StatusBarLabel();
        new MonitorsManager.StatusBarRingStatuses();
    }

    @Before
    public void setUp() throws Exception {
        // Each test reopens the example project, so the project and its configuration are new
        // objects every time.
        project = RBProjectBaseTest.open(RBProjectBaseTest.EXAMPLE);
        // R1 is the first ring of the project's configuration.
        r1 = project.getConfiguration().getRings().get(0);
        manager.register(view);
    }

    @After
    public void tearDown() throws Exception {
        manager.unregister(view);
        // The wait uses the 20 s poll of RingReportsTest.await.
        await(() -> !manager.isMonitoringActive());
        // aCpuThatDoesNotAnswerRaisesCommunicationLost stores port 47809; removing the preference
        // gives the next test the default port again.
        NbPreferences.forModule(com.velvefen.rbtool.bacnet.utils.BACnetOptions.class).remove("port");
    }

    static void await(Callable<Boolean> condition) throws Exception {
        RingReportsTest.await(condition);
    }

    /** Starts monitoring and waits until the first poll of R1 has read its log's end. */
    void startMonitoring() throws Exception {
        CountDownLatch polled = new CountDownLatch(1);
        // Counts down on the first communication report from any ring, whatever its status.
        CommunicationListener listener = (ring, status, time) -> polled.countDown();
        BACnetCommunicator.getDefault().addCommunicationListener(listener);
        // init returns true when monitoring starts, and the manager must then report it active.
        assertTrue(manager.init(project));
        assertTrue(manager.isMonitoringActive());
        // Waits up to 20 s; the listener is removed only once this wait has succeeded.
        assertTrue(polled.await(20, TimeUnit.SECONDS));
        BACnetCommunicator.getDefault().removeCommunicationListener(listener);
    }

    static void append(String line) throws Exception {
        append(R1_LOG, line);
    }

    static void append(File log, String line) throws Exception {
        // APPEND without CREATE needs the log to exist already; each line is prefixed with the
        // current time in milliseconds.
        Files.write(log.toPath(), (System.currentTimeMillis() + ";" + line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
    }

    /** The alarm starts with its line and ends with its end line. */
    void startsAndEnds(Map<?, ? extends ActiveAlarm> table, String start, String end, String name) throws Exception {
        append(start);
        // The size-1 wait counts every entry, so the map must be empty on entry; the end line
        // differs from the start only in the 1 after the event name becoming 0.
        await(() -> table.size() == 1);
        // An empty name, as passed for the open alarm, lets any alarm pass this check.
        assertTrue(table.values().iterator().next().getName().contains(name));
        append(end);
        await(() -> table.isEmpty());
    }

    @Test
    public void alarmLinesOfEachKindStartAndEndTheirAlarms() throws Exception {
        startMonitoring();
        // Each kind goes to its own map of the manager, and the maps change in place, so the waits
        // see new entries appear and go.
        startsAndEnds(manager.getActiveAlarms(), "A;USER_DEF_ALARM;1;0;0;0;2", "A;USER_DEF_ALARM;0;0;0;0;2", "Alarm 2: Sprinkler");
        startsAndEnds(manager.getActiveBAEAlarms(), "A;BAE;1;2;2;1;", "A;BAE;0;2;2;1;", "BAE Alarm");
        startsAndEnds(manager.getActiveOpenAlarms(), "A;OPEN;1;1;1;1;", "A;OPEN;0;1;1;1;", "");
        startsAndEnds(manager.getActiveSystemAlarms(), "A;BUS_BROKEN_LEFT;1;2;0;0;", "A;BUS_BROKEN_LEFT;0;2;0;0;", "broken");
        startsAndEnds(manager.getActiveDeviceAlarms(), "A;BUS_POWER;1;1;0;0;din", "A;BUS_POWER;0;1;0;0;din", "Bus Power");
        // ActiveNotification fits the alarm map parameter, so notifications go through the same
        // check.
        startsAndEnds(manager.getActiveNotifications(), "N;UNIT_ID_ERR;1;2;0;0;A1,B2", "N;UNIT_ID_ERR;0;2;0;0;A1,B2", "Unit ID");
    }

    @Test
    public void unitIdErrorsOfTwoRingsOnOneUnitAreTwoNotificationsThatEndWithMonitoring() throws Exception {
        startMonitoring();
        // This map is kept across the unregister below, to show that the end of monitoring empties
        // it.
        Map<String, ActiveNotification> notifications = manager.getActiveNotifications();
        append("N;UNIT_ID_ERR;1;2;0;0;A1,B2");
        await(() -> notifications.size() == 1);
        // The same unit ID error logged by R2 adds a second entry, one per ring.
        append(R2_LOG, "N;UNIT_ID_ERR;1;2;0;0;C3,D4");
        await(() -> notifications.size() == 2);
        append("N;UNIT_ID_ERR;0;2;0;0;A1,B2");
        await(() -> notifications.size() == 1);
        // Only R2's entry is left after R1's end line, and its description begins with the ring
        // name.
        assertTrue(notifications.values().iterator().next().getDescription().startsWith("Ring R2"));

        // monitoring ends with R2's error on: the next monitoring starts without it
        manager.unregister(view);
        await(() -> !manager.isMonitoringActive());
        assertTrue(notifications.isEmpty());
        // Registered again because tearDown unregisters the view and waits for monitoring to end.
        manager.register(view);
    }

    @Test
    public void commandsReachTheCpuAndResetRingPutsItBack() throws Exception {
        startMonitoring();
        MonitorRing ring = manager.getMonitorRing(r1);
        // FD-1 is the first element of R1.
        MonitorElement fd1 = ring.getMonitorElements().get(0);
        // the CPU logs a state when it changes: closing and opening leaves FD-1 open, whatever it was
        ring.doCloseAllCommand();
        ring.doOpenAllCommand();
        await(() -> "OPEN".equals(fd1.getState()));
        ring.doCloseAllCommand();
        await(() -> "CLOSED".equals(fd1.getState()));

        // as ResetRingAction does it
        BACnetCommunicator.getDefault().maybeReInit("127.0.0.1", 47808, project.getConfiguration().getBACnetNet(), project.getProjectKey());
        // The reset must bring FD-1 back to OPEN after the close above.
        BACnetCommunicator.getDefault().resetRing(project.getConfiguration(), r1);
        await(() -> "OPEN".equals(fd1.getState()));
    }

    @Test
    public void aConfigurationThatDiffersFromTheCpusIsNotMonitored() throws Exception {
        File copy = tmp.newFolder("project");
        RBProjectBaseTest.copyFolder(RBProjectBaseTest.EXAMPLE.toPath(), copy.toPath());
        File configuration = new File(copy, "work/configuration.xml");
        // Every "Zone A" in the copied configuration becomes "Zone X", so it no longer matches
        // what the CPUs run.
        Files.write(configuration.toPath(), new String(Files.readAllBytes(configuration.toPath()), StandardCharsets.UTF_8)
                .replace("Zone A", "Zone X").getBytes(StandardCharsets.UTF_8));
        // init then refuses and monitoring stays off.
        assertFalse(manager.init(RBProjectBaseTest.open(copy)));
        assertFalse(manager.isMonitoringActive());
    }

    @Test
    public void aCpuThatDoesNotAnswerRaisesCommunicationLost() throws Exception {
        // Nothing answers on 47809, so the polls go unanswered.
        NbPreferences.forModule(com.velvefen.rbtool.bacnet.utils.BACnetOptions.class).putInt("port", 47809);
        assertTrue(manager.init(project));
        // The lost-communication alarm is keyed by the ring name followed by
        // "_communication_lost".
        await(() -> manager.getActiveSystemAlarms().containsKey("R1_communication_lost"));
    }

    static Object field(Object object, Class<?> type, String name) throws Exception {
        // Unlike RingReportsTest.field, the declaring class is given, so a field declared on a
        // superclass of the object can be read.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Presses the view's button as a user does, once the command before has ended. */
    static void press(TopComponent view, String button) throws Exception {
        AbstractButton b = (AbstractButton) field(view, view.getClass(), button);
        // The enabled check runs on the test thread; the click runs on the event thread and has
        // finished when press returns.
        await(b::isEnabled);
        SwingUtilities.invokeAndWait(b::doClick);
    }

    static <T> T onEventThread(Callable<T> create) throws Exception {
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = create.call();
            } catch (Exception ex) {
                // A checked exception is wrapped here, and invokeAndWait passes it to the caller
                // as an InvocationTargetException.
                throw new IllegalStateException(ex);
            }
        });
        // Unchecked cast: the caller's T must match what the call returned.
        return (T) result[0];
    }

    /** The names of what the list shows, in its order. */
    static String shown(MonitorsList list) {
        List<String> names = new ArrayList<>();
        // Clearing the selection and selecting the next object gives the first entry; an empty
        // list leaves it null and gives "[]".
        list.setSelectedObject(null);
        list.selectNextObject();
        for (Displayable first = list.getSelectedObject(); first != null; ) {
            names.add(list.getSelectedObject().getName());
            list.selectNextObject();
            // The walk relies on selection wrapping from the last entry back to the first and ends
            // when it reaches that first entry again.
            if (list.getSelectedObject() == first) {
                break;
            }
        }
        return names.toString();
    }

    @Test
    public void theCommandsOfEachViewReachTheCpuAndTheViewsFollowIt() throws Exception {
        startMonitoring();
        MonitorRing ring = manager.getMonitorRing(r1);
        MonitorElement fd1 = ring.getMonitorElements().get(0);
        MonitorMap floor = manager.getMonitorMap(project.getMaps().get(0));
        // Each view is built on the event thread with the monitor object of R1, of the first zone
        // or of the first map.
        TopComponent ringView = onEventThread(() -> new RingsViewTopComponent(ring));
        TopComponent zoneView = onEventThread(() -> new ZonesViewTopComponent(manager.getMonitorZone(project.getConfiguration().getZones().get(0))));
        TopComponent mapView = onEventThread(() -> new MapsViewTopComponent(project, floor));

        press(ringView, "openButton");
        press(ringView, "closeButton");
        // Open and then close from the ring view must end CLOSED; press makes the close wait for
        // the open to finish.
        await(() -> "CLOSED".equals(fd1.getState()));
        // The zone view and the map view then switch FD-1 in turn, so their commands reach the
        // same CPU.
        press(zoneView, "openButton");
        await(() -> "OPEN".equals(fd1.getState()));
        press(mapView, "closeButton");
        await(() -> "CLOSED".equals(fd1.getState()));
    }

    @Test
    public void theRingListsFiltersAndDevicesAndTheMapsFilterChain() throws Exception {
        startMonitoring();
        RingsViewTopComponent ringView = onEventThread(() -> new RingsViewTopComponent(manager.getMonitorRing(r1)));
        MonitorsList list = (MonitorsList) field(ringView, RingsViewTopComponent.class, "monitorsList");
        // All four elements of R1, in list order, before any filter.
        assertEquals("[FD-1, SD-1, DI-1, DO-1]", shown(list));
        // Each toggle hides more: dampers takes away FD-1 and SD-1, and inputs then takes away
        // DI-1.
        press(ringView, "dampersToggleButton");
        assertEquals("[DI-1, DO-1]", shown(list));
        press(ringView, "inputsToggleButton");
        assertEquals("[DO-1]", shown(list));
        // This toggle lists the CPU and the RBMs instead of the elements; the RBM toggle then
        // leaves only the CPU.
        press(ringView, "elementsDevicesToggleButton");
        assertEquals("[CPU R1, RBM 1, RBM 2, RBM 3]", shown(list));
        press(ringView, "rbmsToggleButton");
        assertEquals("[CPU R1]", shown(list));
        // a command leaves zoom locked in devices mode
        press(ringView, "openButton");
        AbstractButton open = (AbstractButton) field(ringView, RingsViewTopComponent.class, "openButton");
        AbstractButton zoom = (AbstractButton) field(ringView, RingsViewTopComponent.class, "zoomToggleButton");
        await(open::isEnabled);
        // Zoom is read on the event thread, after open is enabled again.
        assertFalse(onEventThread(zoom::isEnabled));

        MonitorMap floor = manager.getMonitorMap(project.getMaps().get(0));
        MapsViewTopComponent mapView = onEventThread(() -> new MapsViewTopComponent(project, floor));
        press(mapView, "fireDampersToggleButton");
        press(mapView, "inputsToggleButton");
        // The canvas's private filter is reached through the map panel to see which map elements
        // it lets through after both toggles.
        Object mapViewPanel = field(mapView, MapsViewTopComponent.class, "mapView");
        SVGCanvas canvas = (SVGCanvas) field(mapViewPanel, mapViewPanel.getClass(), "svgCanvas");
        Filter filter = (Filter) field(canvas, SVGCanvas.class, "filter");
        List<String> shown = new ArrayList<>();
        floor.getMapElements().forEach(mew -> {
            if (filter.isShown(mew.getMapElement())) {
                shown.add(mew.getName());
            }
        });
        // Only SD and DO elements of both rings pass, in the map's element order.
        assertEquals("[SD-1, DO-1, SD-2, DO-2]", shown.toString());
    }

    @Test
    public void aPresentValueChangedOnTheCpuReachesTheBACnetView() throws Exception {
        startMonitoring();
        BACnetViewTopComponent bacnetView = onEventThread(BACnetViewTopComponent::new);
        // The BACnet view is registered with the manager like the monitoring view.
        manager.register(bacnetView);
        JTable table = (JTable) ((javax.swing.JScrollPane) bacnetView.getComponent(0)).getViewport().getView();
        // Three rows and a shown value in column 3 must be there before the first value is read.
        await(() -> table.getRowCount() == 3 && !"".equals(table.getValueAt(0, 3)));
        // The shown value plus one, so the write always changes it.
        int changed = Integer.parseInt((String) table.getValueAt(0, 3)) + 1;

        // the sensor of TEMP-1 (integer value 1 of R1) changes
        LocalDevice sensor = new LocalDevice(4711, new DefaultTransport(new IpNetworkBuilder().withLocalBindAddress("127.0.0.1")
                .withSubnet("127.0.0.1", 32).withPort(47811).build()));
        sensor.initialize();
        try {
            // Writes the present value of integer value 1 on R1's CPU at port 47808; get() waits
            // for the confirmation.
            sensor.send(IpNetworkUtils.toAddress(r1.getHost(), 47808), new WritePropertyRequest(new ObjectIdentifier(ObjectType.integerValue, 1),
                    PropertyIdentifier.presentValue, null, new SignedInteger(changed), null)).get();
        } finally {
            // Terminated even if the write fails, which frees its port.
            sensor.terminate();
        }
        // Row 0 must name TEMP-1 and show the new value in column 3.
        await(() -> "TEMP-1".equals(table.getValueAt(0, 1)) && String.valueOf(changed).equals(table.getValueAt(0, 3)));
        manager.unregister(bacnetView);
    }
}
