/*
 * Runs live monitoring of a project's rings: it checks each ring's controller configuration
 * against the local project, builds monitor objects for rings, zones and maps, and keeps the
 * current alarms, notifications and BACnet object values in maps keyed by ring. It listens to
 * ring, device and communicator events, turns each start or stop event into an entry added to or
 * removed from one category map, and tells the alarms or BACnet view whether that category is
 * empty. Open view windows register and unregister themselves. Closing the last one tears
 * everything down on a background task, which wakes any thread waiting in stopMonitoring. Two
 * nested status-bar components show the online state and one coloured label per ring.
 */
package com.velvefen.rbtool.ringview;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.ringview.view.alarms.AlarmsViewTopComponent;
import com.velvefen.rbtool.ringview.view.bacnet.BACnetViewTopComponent;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.communication.bacnet.listeners.CommunicationListener;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;
import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.ringbus.config.maps.MapElementWrapper;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.beans.MonitorMap;
import com.velvefen.ringbus.monitors.beans.MonitorRing;
import com.velvefen.ringbus.monitors.beans.MonitorZone;
import com.velvefen.ringbus.monitors.beans.alarms.ActiveAlarm;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmListener;
import com.velvefen.ringbus.monitors.beans.bacnet.BACnetBinaryObjectState;
import com.velvefen.ringbus.monitors.beans.bacnet.BACnetElementObjectState;
import com.velvefen.ringbus.monitors.beans.bacnet.BACnetMultistateObjectState;
import com.velvefen.ringbus.monitors.beans.bacnet.BACnetObjectState;
import com.velvefen.ringbus.monitors.beans.bacnet.listeners.BACnetObjectsStateEvent;
import com.velvefen.ringbus.monitors.beans.bacnet.listeners.BACnetObjectsStateListener;
import com.velvefen.ringbus.monitors.beans.notif.ActiveNotification;
import com.velvefen.ringbus.monitors.beans.notif.NotificationEvent;
import com.velvefen.ringbus.monitors.beans.notif.NotificationListener;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.detailview2.DetailViewPanel;
import com.velvefen.util.FileUtils;
import com.velvefen.util.StringUtils;
import com.velvefen.util.ZIPUtils;
import com.jcraft.jsch.JSchException;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.exception.BACnetTimeoutException;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.primitive.SignedInteger;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.StatusLineElementProvider;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.RequestProcessor;
import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.TopComponent;

import net.diibadaaba.zipdiff.DifferenceCalculator;
import net.diibadaaba.zipdiff.Differences;

public class MonitorsManager implements AlarmListener, BACnetObjectsStateListener, CommunicationListener, NotificationListener {
    
    private static final Logger LOG = Logger.getLogger(MonitorsManager.class.getName());
    
    /**
     * Runs the slow work off the calling thread: the configuration download and compare in init,
     * and the delayed teardown in unregister.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor();

    /**
     * Absolute path of the installed private key file handed to downloadConfigurationFromCPU; it
     * is resolved once, when the class loads.
     */
    public static String keyFilePath = InstalledFileLocator.getDefault().locate("keys/velvefen_rb4_service", "com.velvefen.rbtool.core", false).getAbsolutePath(); //NOI18N
    /**
     * Width of a vertical scroll bar in pixels, set once by the static block below.
     */
    public static int SCROLL_BAR_HEIGHT;

    /**
     * Single instance, made on the first call to getDefault.
     */
    private static MonitorsManager _default;

    /**
     * Localized texts from lang.properties; alarm names, descriptions and event texts are read
     * from here, mostly with an English default given at each call.
     */
    private final Properties bundle;
    
    /**
     * View windows currently registered, in registration order; monitoring counts as having views
     * only while this list is non-empty.
     */
    private final List<TopComponent> activeMonitors;
    /**
     * Set only while an alarms view is registered; every category change is pushed to it, and the
     * push is skipped while it is null.
     */
    private AlarmsViewTopComponent alarmsViewTopComponent;
    private BACnetViewTopComponent bacnetViewTopComponent;
    /**
     * Held apart from activeMonitors: registering it does not switch the status label or keep
     * monitoring alive.
     */
    private TopComponent wiringTestTopComponent;

    /**
     * Built in init in configuration order; getMonitorRing and getMonitorZone read them by id
     * minus one, so ring and zone ids are expected to run 1, 2, 3 in that same order.
     */
    private final List<MonitorRing> monitorRings;
    private final List<MonitorZone> monitorZones;
    private final List<MonitorMap> monitorMaps;
    
    /**
     * Non-null from the end of a successful init until the teardown task in unregister, and
     * isMonitoringActive tests exactly this.
     */
    private RBProjectBase project;
    
    /**
     * Creates the instance on the first call and returns that same object afterwards; the
     * constructor also loads resources and sets up the command and detail-view helpers.
     */
    public static MonitorsManager getDefault() {
        if (_default == null) {
            _default = new MonitorsManager();
        }

        return _default;
    }
    
    /**
     * BAE alarms keyed by ring id in the upper 16 bits and element id in the lower 16 bits; see
     * startBAEAlarm for a worked key.
     */
    private final HashMap<Integer, ActiveAlarm> activeBAEAlarms = new HashMap<>();
    /**
     * Open and damper-not-open alarms keyed by ring id, element id and zone joined with
     * underscores, for example "2_5_3".
     */
    private final HashMap<String, ActiveAlarm> activeOpenAlarms = new HashMap<>();
    /**
     * User-defined alarms, keyed like the BAE map but with the alarm index in the lower 16 bits.
     */
    private final HashMap<Integer, ActiveAlarm> activeAlarms = new HashMap<>();
    /**
     * Ring-wide alarms (communication lost, bus, GND and COM+ breaks, short circuits,
     * configuration, RBM external power) keyed by ring name plus a fixed suffix such as
     * "_broken_left", so each ring holds at most one of each.
     */
    private final HashMap<String, ActiveAlarm> activeSystemAlarms = new HashMap<>();
    /**
     * Unit- and element-level alarms (bus power, unit external power, timeout, end switches,
     * freeze) keyed by ring name, a kind suffix and the unit or element number.
     */
    private final HashMap<String, ActiveAlarm> activeDeviceAlarms = new HashMap<>();

    /**
     * Keyed by ring name, "_unit_id_err_" and the unit number, for example "R1_unit_id_err_3".
     */
    private final HashMap<String, ActiveNotification> activeNotifications = new HashMap<>();
    
    /**
     * Ring name to (object name to tracked state); filled in init and updated by
     * bacnetObjectsStateChanged.
     */
    private final HashMap<String, HashMap<String, BACnetObjectState>> bacnetObjects = new HashMap<>();
    
    static {
        // Prefers the look-and-feel's scroll bar width; when the look and feel defines none, the
        // preferred width of a fresh JScrollBar is used instead.
        Object uiScrollBarWidth = UIManager.get("ScrollBar.width");
        if (uiScrollBarWidth != null) {
            SCROLL_BAR_HEIGHT = (Integer) uiScrollBarWidth;
        } else {
            SCROLL_BAR_HEIGHT = new JScrollBar().getPreferredSize().width;
        }
    }
           
    /**
     * Only getDefault calls this. Failing to read either properties file prints the stack trace
     * and leaves that Properties empty, so lookups then fall back to their defaults or return
     * null.
     */
    private MonitorsManager() {
        activeMonitors = new ArrayList<>();
        monitorRings = new ArrayList<>();
        monitorZones = new ArrayList<>();
        monitorMaps = new ArrayList<>();
        
        // Set up before any monitor object is built in init.
        Colors.init();
    
        Properties properties = new Properties();
        try (InputStream in = this.getClass().getResourceAsStream("Bundle.properties")) { //NOI18N
            properties.load(in);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        
        // Bundle.properties configures the shared command helper; the error reporter maps a failed
        // command to one of three error dialogs, and the timeout check comes first because it is
        // the narrower exception type.
        MonitorCommands.init(properties, new MonitorCommands.ErrorReporter() {
            @Override
            public void exceptionOccurred(Exception ex) {
                if (ex instanceof BACnetTimeoutException) {
                    DialogUtils.showErrorDialog(Bundle.COMMAND_ERR_TIMEOUT());
                } else if (ex instanceof BACnetException) {
                    DialogUtils.showErrorDialog(Bundle.COMMAND_ERR_BACNET(ex.getMessage()));
                } else {
                    DialogUtils.showErrorDialog(Bundle.COMMAND_ERR_UNKNOWN(ex.getMessage()));
                }
            }
        }, new MonitorCommands.CommandLogger() {
            // Both logger callbacks are empty, so commands sent from this tool are not recorded
            // anywhere by this class.
            @Override
            public void addCommand(long time, String ring, String address, String commandString, String status) {
            }

            @Override
            public void updateCommandStatus(long time, String ring, String address, String commandString, String status) {
            }
        });    
        
        // lang.properties is also handed to the detail view below, so that view and the alarm
        // texts share one set of strings.
        bundle = new Properties();
        try (InputStream in = this.getClass().getResourceAsStream("lang.properties")) { //NOI18N
            bundle.load(in);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }    
        
        // getDetailViewPanel throws IllegalStateException while the panel is not yet set up; that
        // case alone triggers initForRingBusTool, so an existing panel keeps its first action
        // handler.
        try {
            DetailViewPanel.getDetailViewPanel();
        } catch (IllegalStateException e) {
            // The action's source is the Element whose details are shown, and the action command
            // picks which list appears; each entry becomes an HTML list item filled into the
            // message pattern.
            DetailViewPanel.initForRingBusTool(bundle, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Element element = (Element) e.getSource();
                    switch (e.getActionCommand()) {
                        // Lists the element's zone names, or shows the empty message when it has
                        // none.
                        case DetailViewPanel.ACTION_COMMAND_ZONES:
                            if (element.getZonesList().isEmpty()) {
                                DialogUtils.showInformationDialog(bundle.getProperty("ShowZonesMsg.Empty"));
                            } else {
                                StringBuilder zones = new StringBuilder();
                                for (Zone zone : element.getZones()) {
                                    zones.append("<li>").append(zone.getName());
                                }
                                DialogUtils.showScrollableInformationDialog(MessageFormat.format(bundle.getProperty("ShowZonesMsg"), zones.toString()));
                            }
                            break;
                        case DetailViewPanel.ACTION_COMMAND_OPEN_ZONES:
                            // Open zones may be null as well as empty, and both give the empty
                            // message; the entries are zone numbers, not names.
                            if (element.getOpenZones() == null || element.getOpenZones().isEmpty()) {
                                DialogUtils.showInformationDialog(bundle.getProperty("ShowOpenZonesMsg.Empty"));
                            } else {
                                StringBuilder zones = new StringBuilder();
                                for (Integer openZone : element.getOpenZones()) {
                                    zones.append("<li>").append(openZone);
                                }
                                DialogUtils.showScrollableInformationDialog(MessageFormat.format(bundle.getProperty("ShowOpenZonesMsg"), zones.toString()));
                            }
                            break;
                    }
                }
            });
        }
    }
    
    /**
     * Adds a view window. The first registration switches the status label to online. An alarms
     * view is also sent the current empty or non-empty state of all six categories, so it is right
     * even when alarms started before it opened.
     */
    public void register(TopComponent topComponent) {
        if (activeMonitors.isEmpty()) {
            StatusBarLabel.getDefault().updateStatusBarLabel(true);
        }
        
        activeMonitors.add(topComponent);
        
        if (topComponent instanceof AlarmsViewTopComponent) {
            alarmsViewTopComponent = (AlarmsViewTopComponent) topComponent;
            alarmsViewTopComponent.baeAlarmsChanged(!activeBAEAlarms.isEmpty());
            alarmsViewTopComponent.openAlarmsChanged(!activeOpenAlarms.isEmpty());
            alarmsViewTopComponent.alarmsChanged(!activeAlarms.isEmpty());
            alarmsViewTopComponent.systemAlarmsChanged(!activeSystemAlarms.isEmpty());
            alarmsViewTopComponent.deviceAlarmsChanged(!activeDeviceAlarms.isEmpty());
            alarmsViewTopComponent.notificationsChanged(!activeNotifications.isEmpty());
        } else if (topComponent instanceof BACnetViewTopComponent) {
            bacnetViewTopComponent = (BACnetViewTopComponent) topComponent;
        }
    }
    
    /**
     * Removes a view window and drops the matching direct reference. When the last view goes, the
     * status bar shows offline at once, and the monitoring state is torn down 100 ms later on the
     * background processor.
     */
    public void unregister(TopComponent topComponent) {
        activeMonitors.remove(topComponent);
        
        if (topComponent instanceof AlarmsViewTopComponent) {
            alarmsViewTopComponent = null;
        } else if (topComponent instanceof BACnetViewTopComponent) {
            bacnetViewTopComponent = null;
        }

        if (activeMonitors.isEmpty()) { 
            StatusBarLabel.getDefault().updateStatusBarLabel(false);
            StatusBarRingStatuses.getDefault().clear();
             
            // Listeners are detached by walking monitorRings, so that walk has to come before the
            // lists are cleared; the communicator stops monitoring before it is terminated.
            REQUEST_PROCESSOR.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (MonitorRing ring : monitorRings) {
                            ring.removeAlarmListener(MonitorsManager.this);
                            ring.removeBACnetObjectsStateListener(MonitorsManager.this);

                            for (MonitorDevice monitorDevice : ring.getDevices()) {
                                monitorDevice.removeAlarmListener(MonitorsManager.this);
                                monitorDevice.removeNotificationListener(MonitorsManager.this);
                            }
                        }
                        
                        // Clearing the project makes isMonitoringActive false, so later
                        // stopMonitoring calls do nothing.
                        project = null;
                        
                        monitorRings.clear();
                        monitorZones.clear();
                        monitorMaps.clear();
                        
                        activeAlarms.clear();
                        activeBAEAlarms.clear();
                        activeDeviceAlarms.clear();
                        activeOpenAlarms.clear();
                        activeSystemAlarms.clear();
                        activeNotifications.clear();
                        
                        bacnetObjects.clear();

                        BACnetCommunicator.getDefault().removeCommunicationListener(StatusBarRingStatuses.getDefault());
                        BACnetCommunicator.getDefault().removeCommunicationListener(MonitorsManager.this);
                        BACnetCommunicator.getDefault().stopMonitoring(false);
                        BACnetCommunicator.getDefault().terminate();
                    } finally {
                        // Runs even if a step above throws, so a thread blocked in
                        // stopMonitoring's wait is always woken.
                        synchronized(MonitorsManager.this) {
                            MonitorsManager.this.notifyAll();
                        }
                    }
                }
            }, 100);
        }
    } 
    
    /**
     * Only one wiring-test window is tracked; a second registration replaces the first, and
     * unregistering clears it whatever window is passed.
     */
    public void registerWiringTestTC(TopComponent topComponent) {
        this.wiringTestTopComponent = topComponent;
    }
    
    public void unregisterWiringTestTC(TopComponent topComponent) {
        this.wiringTestTopComponent = null;
    }
    
    public TopComponent getWiringTestTopComponent() {
        return wiringTestTopComponent;
    }
    
    /**
     * True from registerWiringTestTC until unregisterWiringTestTC.
     */
    public boolean isWiringTestActive() {
        return wiringTestTopComponent != null;
    }
    
    /**
     * Requires a registered wiring-test window that implements ChangeListener. It is first told it
     * was deactivated, through a ChangeEvent whose source is the string "forceDeactivated", and
     * then closed on the event dispatch thread.
     */
    public void stopWiringTest() {
        ((ChangeListener) wiringTestTopComponent).stateChanged(new ChangeEvent("forceDeactivated")); //NOI18N
        if (SwingUtilities.isEventDispatchThread()) {
            wiringTestTopComponent.close();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    wiringTestTopComponent.close();
                }
            });
        }
    }
    
    public RBProjectBase getProject() {
        return project;
    }
       
    /**
     * Tied to the project field, not to open windows: it turns true only when init succeeds and
     * false only in the delayed teardown.
     */
    public boolean isMonitoringActive() {
        return project != null;
    }
    
    /**
     * Closes every registered view. On the event dispatch thread it then blocks until the teardown
     * task calls notifyAll; from any other thread it only queues the closing and returns at once.
     */
    public void stopMonitoring() {
        if (isMonitoringActive()) {
            if (SwingUtilities.isEventDispatchThread()) {
                // The loop ends only because closing a view leads to unregister, which removes
                // that view from the list; index 0 is always the next one still open.
                while (!activeMonitors.isEmpty()) {
                    activeMonitors.get(0).close();
                }

                // Waits on this object's monitor, which the teardown task notifies in its finally
                // block; an interrupt simply ends the wait.
                synchronized (MonitorsManager.this) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                    }
                }
            } else {
                // Swing windows are closed on the event dispatch thread; this path does not wait
                // for the teardown.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        while (!activeMonitors.isEmpty()) {
                            activeMonitors.get(0).close();
                        }
                    }
                });
            }
        }
    }
        
    /**
     * Starts monitoring for a project. It returns false when no bind address is set, when a ring's
     * controller holds a different configuration, or when the user declines to go on with
     * unchecked rings. On true, the monitor objects exist, listeners are attached and the
     * communicator is monitoring.
     */
    public boolean init(RBProjectBase project) throws BACnetException {
        //check CPU configs!
        final List<Ring> notEqualsRings = new ArrayList<>(); //configuration not equals on CPU and PC
        final List<Ring> notCheckedRings = new ArrayList<>(); //configuration could not be checked on CPU

        // Without a bind address nothing is checked or built and the method returns false at the
        // end.
        String bindAddress = BACnetOptions.getBindAddress();
        if (bindAddress != null) {
            // The communicator is set up for this project's network before the check, since the
            // check uses it to download each ring's configuration.
            BACnetCommunicator.getDefault().maybeReInit(bindAddress, BACnetOptions.getPort(), project.getConfiguration().getBACnetNet(), project.getProjectKey());

            // Zips the local project, downloads each ring's configuration into the same temporary
            // folder and compares the two, collecting results in the two lists; it starts after a
            // 1000 ms delay.
            REQUEST_PROCESSOR.post(new Runnable() {
                @Override
                public void run() {
                    File tempFolder = null;
                    try {
                        // Each run gets its own temporary folder, deleted as a whole in the
                        // finally block below.
                        tempFolder = Files.createTempDirectory("rbtool").toFile();
                        File projectZip = new File(tempFolder, "project.zip");

                        FileObject fbFolder = project.getWorkingDirectory().getFileObject("fb"); //NOI18N
                        FileObject mapFolder = project.getWorkingDirectory().getFileObject("maps"); //NOI18N
                        FileObject svgFolder = project.getWorkingDirectory().getFileObject("svg"); //NOI18N

                        // The zip always holds the configuration file. Folders are added only in
                        // these combinations: fb, maps and svg all present; maps and svg without
                        // fb; fb without maps and svg. Any other mix, such as maps without svg,
                        // zips the configuration file alone.
                        if (mapFolder != null && svgFolder != null && fbFolder != null) {
                            ZIPUtils.zip(projectZip, new File[] {project.getConfiguration().getFile(), FileUtil.toFile(fbFolder), FileUtil.toFile(mapFolder), FileUtil.toFile(svgFolder)});
                        } else if (mapFolder != null && svgFolder != null && fbFolder == null) {
                            ZIPUtils.zip(projectZip, new File[] {project.getConfiguration().getFile(), FileUtil.toFile(mapFolder), FileUtil.toFile(svgFolder)});
                        } else if (mapFolder == null && svgFolder == null && fbFolder != null) {
                            ZIPUtils.zip(projectZip, new File[] {project.getConfiguration().getFile(), FileUtil.toFile(fbFolder)});
                        } else {
                            ZIPUtils.zip(projectZip, new File[] {project.getConfiguration().getFile()});
                        }

                        // Rings are checked one after another, and a failure on one ring only
                        // marks that ring before the loop moves on.
                        for (final Ring ring : project.getConfiguration().getRings()) {
                            // Named after the ring's host, so rings on different hosts get
                            // different files.
                            File tmpFile = new File(tempFolder, ring.getHost() + ".zip");
                            try {
                                BACnetCommunicator.getDefault().downloadConfigurationFromCPU(
                                        ring.getHost(), BACnetOptions.getBindAddress(), tmpFile,
                                        keyFilePath
                                );

                                // The downloaded archive is compared to the local one, with
                                // timestamps ignored and the listed file names skipped.
                                DifferenceCalculator differenceCalculator = new DifferenceCalculator(tmpFile, projectZip);
                                differenceCalculator.setIgnoreTimestamps(true);
                                // The third pattern matches any name without whitespace that ends
                                // in ".profile" in any letter case, so profile files never count
                                // as differences.
                                final Set<String> ignorePatterns = new HashSet<>(3);
                                ignorePatterns.add("project.properties"); //NOI18N
                                ignorePatterns.add("profiles"); //NOI18N
                                ignorePatterns.add("([^\\s]+(\\.(?i)(profile))$)"); //NOI18N
                                differenceCalculator.setFilenameRegexToIgnore(ignorePatterns);

                                Differences differences = differenceCalculator.getDifferences();
                                if (differences.hasDifferences()) {
                                    notEqualsRings.add(ring);
                                }
                            } catch (JSchException ex) {
                                // An SSH failure means the ring could not be reached, so it is
                                // listed as unchecked rather than as different.
                                notCheckedRings.add(ring);
                            } catch (IOException ex) {
                                // An IOException, during download or compare, is counted as a
                                // mismatch, which blocks monitoring further down.
                                notEqualsRings.add(ring);
                            } catch (Exception ex) {
                                // Any other failure is also treated as unchecked; this catch has
                                // to stay after the two narrower ones.
                                notCheckedRings.add(ring);
                            } finally {
                                // Deleted whether the compare succeeded or not, so each ring's
                                // download leaves no file behind.
                                tmpFile.delete();
                            }
                        }
                    } catch (IOException ex) {
                        // Without the local zip no ring could be checked.
                        notCheckedRings.addAll(project.getConfiguration().getRings());
                        return;
                    } finally {
                        // tempFolder stays null only if creating the folder itself failed.
                        if (tempFolder != null) {
                            FileUtils.deleteDirectory(tempFolder);
                        }

                        // Closes the progress dialog in every outcome, including the early return
                        // after a local zip failure.
                        CheckConfigOnRingDialog.close();
                    }
                }
            }, 1000);

            // The background task closes this dialog in its finally block; the two lists are read
            // right after this call returns.
            CheckConfigOnRingDialog.showDialog();

            // Any differing ring stops initialisation with an error listing each ring's name and
            // host, and in that case no monitor state is built.
            if (!notEqualsRings.isEmpty()) {
                StringBuilder s = new StringBuilder();
                for (final Ring ring : notEqualsRings) {
                    s.append("<li>").append(ring.getName()).append(" (").append(ring.getHost()).append(")</li>"); //NOI18N
                }
                DialogUtils.showErrorDialog(Bundle.CONFIG_NOT_EQUAL_ERR(s.toString()));
                return false;
            }

            // Unchecked rings only need confirmation; cancelling returns false with no monitor
            // state built.
            if (!notCheckedRings.isEmpty()) {
                StringBuilder s = new StringBuilder();
                for (final Ring ring : notCheckedRings) {
                    s.append("<li>").append(ring.getName()).append(" (").append(ring.getHost()).append(")</li>");
                }

                // The builder itself is passed here, while the mismatch message above receives its
                // string.
                if (!DialogUtils.showOkCancelDialog(Bundle.CONFIG_NOT_CHECKED_ERR(s))) {
                    return false;
                }
            }            

            // From this point isMonitoringActive is true, before the monitor objects below are
            // built.
            this.project = project;
            
            // Each ring also gets a red status-bar label, which turns green when the communicator
            // reports the ring reachable.
            for (final Ring ring : project.getConfiguration().getRings()) {
                monitorRings.add(new MonitorRing(project.getConfiguration(), ring));
                StatusBarRingStatuses.getDefault().addRing(ring);
            }
            
            // Zones and maps are built before the loop below, which links each monitored element
            // into them.
            for (final Zone zone : project.getConfiguration().getZones()) {
                monitorZones.add(new MonitorZone(zone));
            }
            
            for (final Map map : project.getMaps()) {
                monitorMaps.add(new MonitorMap(map));
            }
            
            // Attaches this manager to every ring and device, then swaps each element in a zone
            // for its MonitorElement at the same index, so zone views show live elements.
            for (final MonitorRing ring : monitorRings) {
                ring.addAlarmListener(this);
                ring.addBACnetObjectsStateListener(this);
                for (MonitorDevice monitorDevice : ring.getDevices()) {
                    monitorDevice.addAlarmListener(this);
                    monitorDevice.addNotificationListener(this);
                    for (MonitorElement me : monitorDevice.getElements()) {
                        List<Zone> zones = me.getZones();
                        if (zones != null) {
                            for (Zone zone : zones) {
                                // An element missing from the zone's own list is skipped;
                                // otherwise its slot in the monitor zone at id minus one is
                                // replaced.
                                int indexOf = zone.getElements().indexOf(me);
                                if (indexOf != -1) {
                                    monitorZones.get(zone.getId() - 1).getMonitorElements().set(indexOf, me);
                                }
                            }   
                        }

                        // Map elements are matched by element name. Each match sets the map
                        // element on the monitored element and adds it to that map again, so with
                        // several matches the last match's map element is kept.
                        for (MonitorMap monitorMap : monitorMaps) {
                            for (MapElementWrapper mew : monitorMap.getMapElements()) {
                                if (mew.getElement().getName().equals(me.getName())) {
                                    me.setMapElement(mew.getMapElement());
                                    monitorMap.getMonitorElements().add(me);
                                }
                            }
                        }
                    }
                }
            }

            // One empty map per ring is created first, because the loops below look the ring up
            // and put into its map without a null check.
            for (final Ring ring : monitorRings) {
                bacnetObjects.put(ring.getName(), new HashMap<String, BACnetObjectState>());
            }

            // System elements of type IBUS or APP-STATUS are not tracked; any other element,
            // binary or multistate object is keyed by its name within its ring, and a later object
            // with the same name in the same ring replaces the earlier one.
            for (final BACnetElement be : project.getConfiguration().getBacnetElements()) {
                if (be.isSystemElementType()) {
                    if (be.getSystemElementType().equals("IBUS") || be.getSystemElementType().equals("APP-STATUS")) { //NOI18N
                        continue;
                    }
                }
                HashMap<String, BACnetObjectState> objectStates = bacnetObjects.get(be.getRing().getName());
                objectStates.put(be.getName(), new BACnetElementObjectState(be));

            }

            for (final BACnetBinaryObject bo : project.getConfiguration().getBacnetBinaryObjects()) {
                HashMap<String, BACnetObjectState> objectStates = bacnetObjects.get(bo.getRing().getName());
                objectStates.put(bo.getName(), new BACnetBinaryObjectState(bo));
            }

            for (final BACnetMultistateObject mso : project.getConfiguration().getBacnetMultistateObjects()) {
                HashMap<String, BACnetObjectState> objectStates = bacnetObjects.get(mso.getRing().getName());
                objectStates.put(mso.getName(), new BACnetMultistateObjectState(mso));
            }
        
            // Called again with the same settings now that the check has finished.
            BACnetCommunicator.getDefault().maybeReInit(bindAddress, BACnetOptions.getPort(), project.getConfiguration().getBACnetNet(),
                    project.getProjectKey());
            BACnetCommunicator.getDefault().addCommunicationListener(StatusBarRingStatuses.getDefault());
            BACnetCommunicator.getDefault().addCommunicationListener(this);
            // Both status-bar labels and this manager get communication callbacks from here on.
            BACnetCommunicator.getDefault().startMonitoring(project.getConfiguration(), false, true, false);
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Closes all views as stopMonitoring does, then terminates the communicator even when
     * monitoring was not active.
     */
    public void terminate() {
        stopMonitoring();
        
        BACnetCommunicator.getDefault().terminate();
    }
    
    /**
     * Indexes by ring id minus one: ring id 1 gives element 0. This holds only if ids follow
     * configuration order as init built the list.
     */
    public MonitorRing getMonitorRing(Ring ring) {
        return monitorRings.get(ring.getId() - 1);
    }
    
    public MonitorZone getMonitorZone(Zone zone) {
        return monitorZones.get(zone.getId() - 1);
    }
    
    /**
     * Matches by map name and throws NoSuchElementException when no monitor map has that name, for
     * example before init or after teardown.
     */
    public MonitorMap getMonitorMap(Map map) {
        return monitorMaps.stream().filter(m -> m.getName().equals(map.getName())).findFirst().get();
    }

    /**
     * The getters below return the live collections, not copies, so callers see later changes and
     * their own edits change this manager's state.
     */
    public List<TopComponent> getActiveMonitors() {
        return activeMonitors;
    }

    public HashMap<Integer, ActiveAlarm> getActiveBAEAlarms() {
        return activeBAEAlarms;
    }

    public HashMap<String, ActiveAlarm> getActiveOpenAlarms() {
        return activeOpenAlarms;
    }

    public HashMap<Integer, ActiveAlarm> getActiveAlarms() {
        return activeAlarms;
    }

    public HashMap<String, ActiveAlarm> getActiveSystemAlarms() {
        return activeSystemAlarms;
    }

    public HashMap<String, ActiveAlarm> getActiveDeviceAlarms() {
        return activeDeviceAlarms;
    }
    
    public HashMap<String, ActiveNotification> getActiveNotifications() {
        return activeNotifications;
    }

    public HashMap<String, HashMap<String, BACnetObjectState>> getBacnetObjects() {
        return bacnetObjects;
    }

    /**
     * Sends each alarm event to the start or stop handler for its type, chosen by the activated
     * flag. Types with no case here are ignored. Every start handler ignores an alarm that is
     * already active, and every stop handler ignores one that is not.
     */
    @Override
    public void alarmDetected(AlarmEvent evt) {
        boolean activated = evt.isActivated();
        final Ring ring = evt.getRing();
        long time = evt.getTime();

        switch (evt.getAlarmType()) {
            case BAE:
                if (activated) {
                    startBAEAlarm(ring, evt.getZone(), evt.getElementId(), evt.getElementName(), time);
                } else {
                    stopBAEAlarm(ring, evt.getZone(), evt.getElementId(), time);
                }
                break;
            case BUS_BROKEN_LEFT:
                if (activated) {
                    startBusBrokenLeftAlarm(ring, evt.getUnitId());
                } else {
                    stopBusBrokenLeftAlarm(ring);
                }
                break;
            case BUS_BROKEN_RIGHT:
                if (activated) {
                    startBusBrokenRightAlarm(ring, evt.getUnitId());
                } else {
                    stopBusBrokenRightAlarm(ring);
                }
                break;
            case GND_BROKEN_LEFT:
                if (activated) {
                    startGndBrokenLeftAlarm(ring, evt.getUnitId());
                } else {
                    stopGndBrokenLeftAlarm(ring);
                }
                break;
            case GND_BROKEN_RIGHT:
                if (activated) {
                    startGndBrokenRightAlarm(ring, evt.getUnitId());
                } else {
                    stopGndBrokenRightAlarm(ring);
                }
                break;
            case COM_BROKEN_LEFT:
                if (activated) {
                    startCommBrokenLeftAlarm(ring, evt.getUnitId());
                } else {
                    stopCommBrokenLeftAlarm(ring);
                }
                break;
            case COM_BROKEN_RIGHT:
                if (activated) {
                    startCommBrokenRightAlarm(ring, evt.getUnitId());
                } else {
                    stopCommBrokenRightAlarm(ring);
                }
                break;
            case BUS_POWER:
                if (activated) {
                    startBusPowerAlarm(ring, evt.getUnitId(), evt.isDin(), evt.isDom(), time);
                } else {
                    stopBusPowerAlarm(ring, evt.getUnitId(), evt.isDin(), evt.isDom(), time);
                }
                break;
            case COMMUNICATION_LOST:
                if (activated) {
                    startCommunicationLostAlarm(ring, evt.getErrors());
                } else {
                    stopCommunicationLostAlarm(ring);
                }
                break;
            case CONFIGURATION:
                if (activated) {
                    startConfAlarm(ring, evt.getUnitId());
                } else {
                    stopConfAlarm(ring);
                }
                break;
            case DAMPER_NOT_OPEN:
            // Both types share one open-alarm map and key, so they cannot be told apart once
            // stored.
            case OPEN:
                if (activated) {
                    startOpenAlarm(ring, evt.getElementId(), evt.getElementName(), evt.getZone(), time);
                } else {
                    stopOpenAlarm(ring, evt.getElementId(), evt.getZone(), time);
                }
                break;
            case END_SWITCH:
                if (activated) {
                    startEndSwitchesAlarm(ring, evt.getElementId(), evt.getElementName(), time);
                } else {
                    stopEndSwitchesAlarm(ring, evt.getElementId(), time);
                }
                break;
            case EXTERNAL_POWER:
                if (activated) {
                    startExtPowerAlarm(ring, evt.getUnitId(), evt.isRbm(), time);
                } else {
                    stopExtPowerAlarm(ring, evt.getUnitId(), evt.isRbm(), time);
                }
                break;
            case BUS_SHORT_CIRCUIT_LEFT:
                if (activated) {
                    startBusShortCircuitLeftAlarm(ring, evt.getUnitId());
                } else {
                    stopBusShortCircuitLeftAlarm(ring);
                }
                break;
            case BUS_SHORT_CIRCUIT_RIGHT:
                if (activated) {
                    startBusShortCircuitRightAlarm(ring, evt.getUnitId());
                } else {
                    stopBusShortCircuitRightAlarm(ring);
                }
                break;
            case TIMEOUT:
                if (activated) {
                    startTimeoutAlarm(ring, evt.getElementId(), evt.getElementName(), time);
                } else {
                    stopTimeoutAlarm(ring, evt.getElementId(), time);
                }
                break;
            case USER_DEF_ALARM:
                // The event carries the 1-based alarm id; startAlarm and stopAlarm take its index.
                if (activated) {
                    startAlarm(evt.getAlarmId() - 1, time, ring);
                } else {
                    stopAlarm(evt.getAlarmId() - 1, time, ring);
                }
                break;
            case FREEZE:
                if (activated) {
                    startFreezeAlarm(ring, evt.getUnitId(), time);
                } else {
                    stopFreezeAlarm(ring, evt.getUnitId(), time);
                }
                break;
        }
    }

    /**
     * Turns a communication state change into a COMMUNICATION_LOST alarm event: status true means
     * the ring is reachable, so the alarm is activated when status is false. The passed time is
     * not used; the event is stamped with the current clock.
     */
    @Override
    public void commStateChanged(final Ring ring, boolean status, long time) {
        AlarmEvent alarmEvent = new AlarmEvent(
                BACnetCommunicator.getDefault(),
                ring,
                !status,
                AlarmType.COMMUNICATION_LOST,
                System.currentTimeMillis()
        );

        alarmDetected(alarmEvent);
    }
    
    /**
     * Keys are built from optional DIN and DOM markers, so each flag combination is a separate
     * alarm: ring "R1", din true, dom false, unit 7 gives "R1_bus_pow_din_7". The description
     * lists the same markers before the unit number.
     */
    private void startBusPowerAlarm(Ring ring, int unitId, boolean din, boolean dom, long timeStarted) {
        String key = ring.getName() + "_bus_pow_"; //NOI18N;
        if (din) {
            key += "din_"; //NOI18N;
        }
        if (dom) {
            key += "dom_"; //NOI18N;
        }
        key += unitId;
        // A repeated start keeps the existing alarm and its original start time.
        if (activeDeviceAlarms.containsKey(key)) {
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(timeStarted);
        alarm.setName(bundle.getProperty("Alarm.BusPowerAlarm", "Bus Power Error!")); //NOI18N
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N
        alarm.setDescription(bundle.getProperty("Alarm.BusPowerAlarmDescription", "Bus power error on the ring: ") + ring.getName() + ", "
                + bundle.getProperty("Alarm.Unit", "Unit: ") + (din ? "DIN " : "")
                + (dom ? "DOM " : "") + unitId); //NOI18N
        alarm.setRingId(ring.getId());
        alarm.setUnitId(unitId);

        addActiveDeviceAlarm(key, alarm);
    }
    
    /**
     * Must be called with the same din and dom flags as the start, or the key differs and nothing
     * is found. It returns whether an alarm was ended; alarmDetected ignores that result.
     */
    private boolean stopBusPowerAlarm(Ring ring, int unitId, boolean din, boolean dom, long timeEnded) {
        String key = ring.getName() + "_bus_pow_"; //NOI18N
        if (din) {
            key += "din_"; //NOI18N
        }
        if (dom) {
            key += "dom_"; //NOI18N
        }
        key += unitId;
        // The ended alarm object is updated before it is removed, so anything still holding it
        // sees the end time, the ended text and live set to false.
        ActiveAlarm alarm = activeDeviceAlarms.get(key);

        if (alarm != null) {
            alarm.setTimeEnded(timeEnded);
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveDeviceAlarm(key);
            
            return true;
        } 
        
        return false;
    }

    /**
     * The rbm flag chooses both key and map: "R1_ext_pow_rbm_2" goes to the system map,
     * "R1_ext_pow_2" to the device map. The description names RBM instead of Unit in the first
     * case.
     */
    private void startExtPowerAlarm(Ring ring, int unitId, boolean rbm, long timeStarted) {
        String key = ring.getName() + "_ext_pow_" + (rbm ? "rbm_" : "") + unitId; //NOI18N;

        if ((rbm && activeSystemAlarms.containsKey(key))
                || (!rbm && activeDeviceAlarms.containsKey(key))) {
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(timeStarted);
        alarm.setName(bundle.getProperty("Alarm.ExtPowerAlarm", "External Power Error!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        alarm.setDescription(bundle.getProperty("Alarm.ExtPowerAlarmDescription", "External power error on the ring: ") + ring.getName() + ", "
                + (rbm ? "RBM: " : bundle.getProperty("Alarm.Unit", "Unit: "))
                + unitId); //NOI18N;
        alarm.setRingId(ring.getId());
        alarm.setUnitId(unitId);

        if (rbm) {
            addActiveSystemAlarm(key, alarm);
        } else {
            addActiveDeviceAlarm(key, alarm);
        }
    }

    /**
     * Looks in the same map the start chose for this flag, so a mismatched flag finds no alarm and
     * returns false.
     */
    private boolean stopExtPowerAlarm(Ring ring, int unitId, boolean rbm, long timeEnded) {
        String key = ring.getName() + "_ext_pow_" + (rbm ? "rbm_" : "") + unitId; //NOI18N;
        ActiveAlarm alarm = rbm ? activeSystemAlarms.get(key) : activeDeviceAlarms.get(key);

        if (alarm != null) {
            alarm.setTimeEnded(timeEnded);
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            if (rbm) {
                removeActiveSystemAlarm(key);
            } else {
                removeActiveDeviceAlarm(key);
            }
            
            return true;
        } 
        
        return false;
    }

    /**
     * One timeout alarm per ring and element id, kept among the device alarms under
     * "<ring>_timeout_<element>".
     */
    private void startTimeoutAlarm(Ring ring, int elementId, String elementName, long timeStarted) {
        if (activeDeviceAlarms.containsKey(ring.getName() + "_timeout_" + elementId)) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(timeStarted);
        alarm.setName(bundle.getProperty("Alarm.TimeoutAlarm", "Timeout!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        int ringId = ring.getId();
        alarm.setDescription(bundle.getProperty("Alarm.TimeoutAlarmDescription", "Timeout on the ring: ") + ring.getName() + ", "
                + bundle.getProperty("Alarm.Element", "Element: ") + elementName); //NOI18N;
        alarm.setRingId(ringId);
        alarm.setElementId(elementId);

        addActiveDeviceAlarm(ring.getName() + "_timeout_" + elementId, alarm); //NOI18N;
    }
    
    /**
     * Ends the timeout alarm for this ring and element, returning false when none is active.
     */
    private boolean stopTimeoutAlarm(Ring ring, int elementId, long timeEnded) {
        ActiveAlarm alarm = activeDeviceAlarms.get(ring.getName() + "_timeout_" + elementId); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(timeEnded);
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveDeviceAlarm(ring.getName() + "_timeout_" + elementId); //NOI18N;
            
            return true;
        }
        
        return false;
    }

    /**
     * Same pattern as the timeout alarm, keyed "<ring>_end_switches_<element>".
     */
    private void startEndSwitchesAlarm(Ring ring, int elementId, String elementName, long timeStarted) {
        if (activeDeviceAlarms.containsKey(ring.getName() + "_end_switches_" + elementId)) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(timeStarted);
        alarm.setName(bundle.getProperty("Alarm.EndSwitchesAlarm", "End Position Switches Error!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        int ringId = ring.getId();
        alarm.setDescription(bundle.getProperty("Alarm.EndSwitchesAlarmDescription", "End position switches error on the ring: ") + ring.getName() + ", "
                + bundle.getProperty("Alarm.Element", "Element: ") + elementName); //NOI18N;
        alarm.setRingId(ringId);
        alarm.setElementId(elementId);

        addActiveDeviceAlarm(ring.getName() + "_end_switches_" + elementId, alarm); //NOI18N;
    }
    
    /**
     * Ends the end-switch alarm with the same key; false means none was active.
     */
    private boolean stopEndSwitchesAlarm(Ring ring, int elementId, long timeEnded) {
        ActiveAlarm alarm = activeDeviceAlarms.get(ring.getName() + "_end_switches_" + elementId); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(timeEnded);
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveDeviceAlarm(ring.getName() + "_end_switches_" + elementId); //NOI18N;
            
            return true;
        }
        
        return false;
    }

    /**
     * Keyed per unit as "<ring>_freeze_<unit>".
     */
    private void startFreezeAlarm(Ring ring, int unitId, long timeStarted) {
        if (activeDeviceAlarms.containsKey(ring.getName() + "_freeze_" + unitId)) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(timeStarted);
        alarm.setName(bundle.getProperty("Alarm.Freezed", "Freeze state!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        // This text has no default, so the Alarm.FreezedDesc pattern must be in lang.properties;
        // argument 0 is the unit and 1 the ring name.
        alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.FreezedDesc"), unitId, ring.getName())); //NOI18N;
        alarm.setRingId(ring.getId());
        alarm.setUnitId(unitId);

        addActiveDeviceAlarm(ring.getName() + "_freeze_" + unitId, alarm); //NOI18N;
    }
    
    /**
     * Ends the freeze alarm for this unit, if one is active.
     */
    private boolean stopFreezeAlarm(Ring ring, int unitId, long timeEnded) {
        ActiveAlarm alarm = activeDeviceAlarms.get(ring.getName() + "_freeze_" + unitId); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(timeEnded);
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveDeviceAlarm(ring.getName() + "_freeze_" + unitId); //NOI18N;
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Every add tells the view the category is non-empty; every remove sends whether any entry is
     * left. The other categories' helpers below follow the same rule.
     */
    private void addActiveDeviceAlarm(String key, ActiveAlarm alarm) {
        activeDeviceAlarms.put(key, alarm);
        if (alarmsViewTopComponent != null) {
            alarmsViewTopComponent.deviceAlarmsChanged(true);
        }
    }

    private void removeActiveDeviceAlarm(String key) {
        activeDeviceAlarms.remove(key);
        if (alarmsViewTopComponent != null) {
            alarmsViewTopComponent.deviceAlarmsChanged(!activeDeviceAlarms.isEmpty());
        }
    }

    /**
     * Open alarms are keyed by ring id, not name: ring 2, element 5, zone 3 gives "2_5_3". An
     * element id of -1 gets the communication-lost description instead of the damper text. The
     * alarm name is built in English, not read from the bundle.
     */
    private void startOpenAlarm(Ring ring, int elementId, String elementName, int zone, long timeStarted) {
        String key = ring.getId() + "_" + elementId + "_" + zone; //NOI18N;

        if (activeOpenAlarms.containsKey(key)) {
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(timeStarted);
        alarm.setName("Open alarm in zone: " + zone); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        if (elementId != -1) {
            alarm.setDescription(bundle.getProperty("Alarm.DamperCloseAlarmDescription", "Damper not open on the ring: ")
                    + ring.getName() + ", " + bundle.getProperty("Alarm.Element", "Element: ") + elementName); //NOI18N;
        } else {
            alarm.setDescription(bundle.getProperty("Alarm.CommunicationLostAlarmDescription", "Communication with the ring is broken. Ring: ")
                    + ring.getName()); //NOI18N;
        }
        alarm.setRingId(ring.getId());
        alarm.setElementId(elementId);

        addActiveOpenAlarm(key, alarm);
    }
    
    /**
     * Needs the same element id and zone as the start to find the alarm.
     */
    private boolean stopOpenAlarm(Ring ring, int elementId, int zone, long timeEnded) {
        String key = ring.getId() + "_" + elementId + "_" + zone; //NOI18N;
        ActiveAlarm alarm = activeOpenAlarms.get(key);

        if (alarm != null) {
            alarm.setTimeEnded(timeEnded);
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveOpenAlarm(key);
            
            return true;
        }

        return false;
    }

    private void addActiveOpenAlarm(String key, ActiveAlarm alarm) {
        activeOpenAlarms.put(key, alarm);
        if (alarmsViewTopComponent != null) {
            alarmsViewTopComponent.openAlarmsChanged(true);
        }
    }
    
    private void removeActiveOpenAlarm(String key) {
        activeOpenAlarms.remove(key);
        if (alarmsViewTopComponent != null) {
            alarmsViewTopComponent.openAlarmsChanged(!activeOpenAlarms.isEmpty());
        }
    }

    /**
     * The key packs ring and element into one int: ring 2, element 5 gives 2 × 65536 + 5 = 131077.
     * Element -1 is masked to 65535, giving 196607, so it does not collide with a real element id
     * below 65535. A zone of 0 leaves the zone out of the name.
     */
    private void startBAEAlarm(Ring ring, int baeZone, int elementId, String elementName, long timeStarted) {
        int ringId = ring.getId();
        int key = (ringId << 16) + (elementId & 0xFFFF);

        if (activeBAEAlarms.containsKey(key)) {
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(timeStarted);
        if (baeZone != 0) {
            alarm.setName(bundle.getProperty("Alarm.BAEAlarm", "BAE Alarm in zone:") + " " + baeZone); //NOI18N;
        } else {
            alarm.setName("BAE Alarm"); //NOI18N;
        }
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;

        // -1 stands for no element, and the communication-lost description is used.
        if (elementId != -1) {
            alarm.setDescription(bundle.getProperty("Alarm.BAEAlarmDescription", "BAE alarm on element") + ": " + elementName + ", "
                    + bundle.getProperty("Alarm.Ring", "Ring: ") + ring.getName()); //NOI18N;
        } else {
            alarm.setDescription(bundle.getProperty("Alarm.CommunicationLostAlarmDescription", "Communication with the ring is broken. Ring: ") + ring.getName()); //NOI18N
        }

        alarm.setRingId(ringId);
        alarm.setElementId(elementId);
        
        addActiveBAEAlarm(key, alarm);
    }
    
    /**
     * Rebuilds the same packed key; baeZone is not part of the key and does not affect the lookup.
     */
    private boolean stopBAEAlarm(Ring ring, int baeZone, int elementId, long timeEnded) {
        int ringId = ring.getId();
        int key = (ringId << 16) + (elementId & 0xFFFF);
        ActiveAlarm alarm = activeBAEAlarms.get(key);

        if (alarm != null) {
            alarm.setTimeEnded(timeEnded);
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveBAEAlarm(key);
            
            return true;
        } 
        
        return false;
    }

    /**
     * Same notify rule as the device helpers, for the BAE category.
     */
    private void addActiveBAEAlarm(int key, ActiveAlarm alarm) {
        activeBAEAlarms.put(key, alarm);
        if (alarmsViewTopComponent != null) {
            alarmsViewTopComponent.baeAlarmsChanged(true);
        }
    }

    private void removeActiveBAEAlarm(int key) {
        activeBAEAlarms.remove(key);
        if (alarmsViewTopComponent != null) {
            alarmsViewTopComponent.baeAlarmsChanged(!activeBAEAlarms.isEmpty());
        }
    }

    /**
     * alarmIndex is a 0-based index into the configuration's alarm list, and the key packs it with
     * the ring id as in startBAEAlarm. It needs a project, so events are only handled after init
     * has set it. Unlike the other categories, ring and element ids are not stored on the active
     * alarm.
     */
    private void startAlarm(int alarmIndex, long timeStarted, Ring ring) {
        int ringId = ring.getId();
        int key = (ringId << 16) + (alarmIndex & 0xFFFF);

        if (activeAlarms.containsKey(key)) {
            return;
        }

        // An index outside the configured list throws IndexOutOfBoundsException here, before
        // anything is stored.
        Alarm alarm = project.getConfiguration().getAlarms().get(alarmIndex);

        ActiveAlarm activeAlarm = new ActiveAlarm();
        activeAlarm.setTimeStarted(timeStarted);
        activeAlarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        activeAlarm.setName(bundle.getProperty("Alarm.Alarm", "Alarm") + alarm.getId() + ": " + alarm.getName()); //NOI18N;
        activeAlarm.setDescription(alarm.getDescription());

        addActiveAlarm(key, activeAlarm);
    }
    
    /**
     * Returns nothing, unlike most stop handlers; an alarm that is not active is ignored.
     */
    private void stopAlarm(int alarmIndex, long timeEnded, Ring ring) {
        int ringId = ring.getId();
        int key = (ringId << 16) + (alarmIndex & 0xFFFF);
        ActiveAlarm activeAlarm = activeAlarms.get(key);

        if (activeAlarm != null) {
            activeAlarm.setTimeEnded(timeEnded);
            activeAlarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            activeAlarm.setLive(false);

            removeActiveAlarm(key);
        } 
    }

    /**
     * Same notify rule, for the user-defined alarm category.
     */
    private void addActiveAlarm(int key, ActiveAlarm alarm) {
        activeAlarms.put(key, alarm);
        if (alarmsViewTopComponent != null) {
            alarmsViewTopComponent.alarmsChanged(true);
        }
    }

    private void removeActiveAlarm(int key) {
        activeAlarms.remove(key);
        if (alarmsViewTopComponent != null) {
            alarmsViewTopComponent.alarmsChanged(!activeAlarms.isEmpty());
        }
    }

    /**
     * One per ring, stamped with the current clock rather than an event time. Non-null details are
     * appended after ". Details: ", with their first letter capitalised unless they start with
     * "Unexpected".
     */
    private void startCommunicationLostAlarm(Ring ring, String details) {
        if (activeSystemAlarms.containsKey(ring.getName() + "_communication_lost")) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(System.currentTimeMillis());
        alarm.setName(bundle.getProperty("Alarm.CommunicationLostAlarm", "Communication Lost!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;

        if (details != null) {
            if (!details.startsWith("Unexpected")) { //NOI18N
                details = StringUtils.capitalizeFirstLetter(details);
            }
            details = ". Details: " + details; //NOI18N;
        }

        int ringId = ring.getId();
        alarm.setDescription(bundle.getProperty("Alarm.CommunicationLostAlarmDescription", "Communication with the ring is broken. Ring: ")
                + ring.getName() + (details != null ? details : "")); //NOI18N;
        alarm.setRingId(ringId);

        addActiveSystemAlarm(ring.getName() + "_communication_lost", alarm); //NOI18N;
    }

    /**
     * Also uses the current clock for the end time.
     */
    private void stopCommunicationLostAlarm(Ring ring) {
        ActiveAlarm alarm = activeSystemAlarms.get(ring.getName() + "_communication_lost"); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(System.currentTimeMillis());
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveSystemAlarm(ring.getName() + "_communication_lost"); //NOI18N;
        }
    }

    /**
     * busBrokenLeft is a 0-based unit index. At 0 the break is before unit 1
     * (Alarm.BROKEN_BEFORE). Otherwise, for example index 3, it lies between units 3 and 4
     * (Alarm.BROKEN). The stored unit id is always index plus one, here 4.
     */
    private void startBusBrokenLeftAlarm(Ring ring, int busBrokenLeft) {
        if (activeSystemAlarms.containsKey(ring.getName() + "_broken_left")) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(System.currentTimeMillis());
        alarm.setName(bundle.getProperty("Alarm.BusBrokenAlarm", "Bus broken!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        // The last pattern argument is empty here; the GND and COM+ variants pass a terminal label
        // instead.
        if (busBrokenLeft == 0) {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN_BEFORE"),
                    "Bus", busBrokenLeft + 1, "")
                    + ", Ring: " + ring.getName());
        } else {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN"),
                    "Bus", busBrokenLeft, busBrokenLeft + 1, "")
                    + ", Ring: " + ring.getName());
        } //NOI18N;
        alarm.setRingId(ring.getId());
        alarm.setUnitId(busBrokenLeft + 1);

        addActiveSystemAlarm(ring.getName() + "_broken_left", alarm); //NOI18N;
    }

    /**
     * Ends the left bus break for this ring; there is at most one per ring.
     */
    private void stopBusBrokenLeftAlarm(Ring ring) {
        ActiveAlarm alarm = activeSystemAlarms.get(ring.getName() + "_broken_left"); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(System.currentTimeMillis());
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveSystemAlarm(ring.getName() + "_broken_left"); //NOI18N;
        }
    }

    /**
     * Mirror of the left case. With 5 units, index 4 is the last unit and the break is after unit
     * 5 (Alarm.BROKEN_AFTER); index 2 gives a break between units 3 and 4. The stored unit id is
     * index plus one.
     */
    private void startBusBrokenRightAlarm(Ring ring, int busBrokenRight) {
        if (activeSystemAlarms.containsKey(ring.getName() + "_broken_right")) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(System.currentTimeMillis());
        alarm.setName(bundle.getProperty("Alarm.BusBrokenAlarm", "Bus broken!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        if (busBrokenRight == ring.getUnits().size() - 1) {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN_AFTER"),
                    "Bus", busBrokenRight + 1, "")
                    + ", Ring: " + ring.getName());
        } else {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN"),
                    "Bus", busBrokenRight + 1, busBrokenRight + 2, "")
                    + ", Ring: " + ring.getName());
        } //NOI18N;
        alarm.setRingId(ring.getId());
        alarm.setUnitId(busBrokenRight + 1);

        addActiveSystemAlarm(ring.getName() + "_broken_right", alarm); //NOI18N;
    }

    /**
     * Ends the right bus break for this ring.
     */
    private void stopBusBrokenRightAlarm(Ring ring) {
        ActiveAlarm alarm = activeSystemAlarms.get(ring.getName() + "_broken_right"); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(System.currentTimeMillis());
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveSystemAlarm(ring.getName() + "_broken_right"); //NOI18N;
        }
    }

    /**
     * Short-circuit version of the left break: index 0 uses the _BEFORE pattern with unit 1, any
     * other index the pattern with units index and index plus one. These patterns take no bus-name
     * or terminal arguments.
     */
    private void startBusShortCircuitLeftAlarm(Ring ring, int busShortCircuitLeft) {
        if (activeSystemAlarms.containsKey(ring.getName() + "_shortcircuit_left")) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(System.currentTimeMillis());
        alarm.setName(bundle.getProperty("Alarm.BusShortCircuitAlarm", "Bus short circuit!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        if (busShortCircuitLeft == 0) {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.SHORT_CIRCUIT_BEFORE"),
                    busShortCircuitLeft + 1)
                    + ", Ring: " + ring.getName());
        } else {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.SHORT_CIRCUIT"),
                    busShortCircuitLeft, busShortCircuitLeft + 1)
                    + ", Ring: " + ring.getName());
        } //NOI18N;
        alarm.setRingId(ring.getId());
        alarm.setUnitId(busShortCircuitLeft + 1);

        addActiveSystemAlarm(ring.getName() + "_shortcircuit_left", alarm); //NOI18N;
    }

    /**
     * Ends the left short circuit for this ring.
     */
    private void stopBusShortCircuitLeftAlarm(Ring ring) {
        ActiveAlarm alarm = activeSystemAlarms.get(ring.getName() + "_shortcircuit_left"); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(System.currentTimeMillis());
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveSystemAlarm(ring.getName() + "_shortcircuit_left"); //NOI18N;
        }
    }

    /**
     * Index equal to the last unit uses the _AFTER pattern with unit index plus one; otherwise
     * units index plus one and index plus two, so index 2 names units 3 and 4.
     */
    private void startBusShortCircuitRightAlarm(Ring ring, int busShortCircuitRight) {
        if (activeSystemAlarms.containsKey(ring.getName() + "_shortcircuit_right")) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(System.currentTimeMillis());
        alarm.setName(bundle.getProperty("Alarm.BusShortCircuitAlarm", "Bus short circuit!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        if (busShortCircuitRight == ring.getUnits().size() - 1) {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.SHORT_CIRCUIT_AFTER"),
                    busShortCircuitRight + 1)
                    + ", Ring: " + ring.getName());
        } else {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.SHORT_CIRCUIT"),
                    busShortCircuitRight + 1, busShortCircuitRight + 2)
                    + ", Ring: " + ring.getName());
        } //NOI18N;
        alarm.setRingId(ring.getId());
        alarm.setUnitId(busShortCircuitRight + 1);

        addActiveSystemAlarm(ring.getName() + "_shortcircuit_right", alarm); //NOI18N;
    }

    /**
     * Ends the right short circuit for this ring.
     */
    private void stopBusShortCircuitRightAlarm(Ring ring) {
        ActiveAlarm alarm = activeSystemAlarms.get(ring.getName() + "_shortcircuit_right"); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(System.currentTimeMillis());
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveSystemAlarm(ring.getName() + "_shortcircuit_right"); //NOI18N;
        }
    }

    /**
     * Same unit arithmetic as startBusBrokenLeftAlarm, with "GND" as the line name and the
     * TERMINAL_BLACK text as the last pattern argument.
     */
    private void startGndBrokenLeftAlarm(Ring ring, int gndBrokenLeft) {
        if (activeSystemAlarms.containsKey(ring.getName() + "_gnd_broken_left")) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(System.currentTimeMillis());
        alarm.setName(bundle.getProperty("Alarm.GndBrokenAlarm", "GND broken!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        if (gndBrokenLeft == 0) {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN_BEFORE"),
                    "GND", gndBrokenLeft + 1, bundle.getProperty("TERMINAL_BLACK"))
                    + ", Ring: " + ring.getName());
        } else {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN"),
                    "GND", gndBrokenLeft, gndBrokenLeft + 1, bundle.getProperty("TERMINAL_BLACK"))
                    + ", Ring: " + ring.getName());
        } //NOI18N;
        alarm.setRingId(ring.getId());
        alarm.setUnitId(gndBrokenLeft + 1);

        addActiveSystemAlarm(ring.getName() + "_gnd_broken_left", alarm); //NOI18N;
    }

    /**
     * Ends the left GND break for this ring.
     */
    private void stopGndBrokenLeftAlarm(Ring ring) {
        ActiveAlarm alarm = activeSystemAlarms.get(ring.getName() + "_gnd_broken_left"); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(System.currentTimeMillis());
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveSystemAlarm(ring.getName() + "_gnd_broken_left"); //NOI18N;
        }
    }

    /**
     * Same unit arithmetic as startBusBrokenRightAlarm, for the GND line.
     */
    private void startGndBrokenRightAlarm(Ring ring, int gndBrokenRight) {
        if (activeSystemAlarms.containsKey(ring.getName() + "_gnd_broken_right")) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(System.currentTimeMillis());
        alarm.setName(bundle.getProperty("Alarm.GndBrokenAlarm", "GND broken!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        if (gndBrokenRight == ring.getUnits().size() - 1) {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN_AFTER"),
                    "GND", gndBrokenRight + 1, bundle.getProperty("TERMINAL_BLACK"))
                    + ", Ring: " + ring.getName());
        } else {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN"),
                    "GND", gndBrokenRight + 1, gndBrokenRight + 2, bundle.getProperty("TERMINAL_BLACK"))
                    + ", Ring: " + ring.getName());
        }//NOI18N;
        alarm.setRingId(ring.getId());
        alarm.setUnitId(gndBrokenRight + 1);
        addActiveSystemAlarm(ring.getName() + "_gnd_broken_right", alarm); //NOI18N;
    }

    /**
     * Ends the right GND break for this ring.
     */
    private void stopGndBrokenRightAlarm(Ring ring) {
        ActiveAlarm alarm = activeSystemAlarms.get(ring.getName() + "_gnd_broken_right"); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(System.currentTimeMillis());
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveSystemAlarm(ring.getName() + "_gnd_broken_right"); //NOI18N;
        }
    }

    /**
     * Same unit arithmetic as startBusBrokenLeftAlarm, with "COM+" and the TERMINAL_YELLOW text.
     */
    private void startCommBrokenLeftAlarm(Ring ring, int commBrokenLeft) {
        if (activeSystemAlarms.containsKey(ring.getName() + "_comm_broken_left")) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(System.currentTimeMillis());
        alarm.setName(bundle.getProperty("Alarm.CommBrokenAlarm", "COM+ broken!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        if (commBrokenLeft == 0) {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN_BEFORE"),
                    "COM+", commBrokenLeft + 1, bundle.getProperty("TERMINAL_YELLOW"))
                    + ", Ring: " + ring.getName());
        } else {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN"),
                    "COM+", commBrokenLeft, commBrokenLeft + 1, bundle.getProperty("TERMINAL_YELLOW"))
                    + ", Ring: " + ring.getName());
        } //NOI18N;

        alarm.setRingId(ring.getId());
        alarm.setUnitId(commBrokenLeft + 1);
        addActiveSystemAlarm(ring.getName() + "_comm_broken_left", alarm); //NOI18N;
    }

    /**
     * Ends the left COM+ break for this ring.
     */
    private void stopCommBrokenLeftAlarm(Ring ring) {
        ActiveAlarm alarm = activeSystemAlarms.get(ring.getName() + "_comm_broken_left"); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(System.currentTimeMillis());
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveSystemAlarm(ring.getName() + "_comm_broken_left"); //NOI18N;
        }
    }

    /**
     * Same unit arithmetic as startBusBrokenRightAlarm, for the COM+ line.
     */
    private void startCommBrokenRightAlarm(Ring ring, int commBrokenRight) {
        if (activeSystemAlarms.containsKey(ring.getName() + "_comm_broken_right")) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(System.currentTimeMillis());
        alarm.setName(bundle.getProperty("Alarm.CommBrokenAlarm", "COM+ broken!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        if (commBrokenRight == ring.getUnits().size() - 1) {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN_AFTER"),
                    "COM+", commBrokenRight + 1, bundle.getProperty("TERMINAL_YELLOW"))
                    + ", Ring: " + ring.getName());
        } else {
            alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN"),
                    "COM+", commBrokenRight + 1, commBrokenRight + 2, bundle.getProperty("TERMINAL_YELLOW"))
                    + ", Ring: " + ring.getName());
        }//NOI18N;
        alarm.setRingId(ring.getId());
        alarm.setUnitId(commBrokenRight + 1);
        addActiveSystemAlarm(ring.getName() + "_comm_broken_right", alarm); //NOI18N;
    }

    /**
     * Ends the right COM+ break for this ring.
     */
    private void stopCommBrokenRightAlarm(Ring ring) {
        ActiveAlarm alarm = activeSystemAlarms.get(ring.getName() + "_comm_broken_right"); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(System.currentTimeMillis());
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveSystemAlarm(ring.getName() + "_comm_broken_right"); //NOI18N;
        }
    }

    /**
     * Public, so it can be raised from outside the event path as well; at most one per ring under
     * "<ring>_conf". For star-bus rings the unit is left out; otherwise the 0-based unitId is
     * shown plus one, so unitId 0 reads "Unit:1".
     */
    public void startConfAlarm(Ring ring, int unitId) {
        if (activeSystemAlarms.containsKey(ring.getName() + "_conf")) { //NOI18N;
            return;
        }

        ActiveAlarm alarm = new ActiveAlarm();
        alarm.setTimeStarted(System.currentTimeMillis());
        alarm.setName(bundle.getProperty("Alarm.ConfigurationAlarm", "Configuration invalid!")); //NOI18N;
        alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started")); //NOI18N;
        if (RingTypes.isStarBusRing(ring.getCpuType())) {
            alarm.setDescription(bundle.getProperty("Alarm.ConfigurationAlarmDescription", "Configuration on the device is invalid!") + " Ring: "
                    + ring.getName());
        } else {
            alarm.setDescription(bundle.getProperty("Alarm.ConfigurationAlarmDescription", "Configuration on the device is invalid!") + " Ring: "
                    + ring.getName() + ", Unit:" + (unitId + 1)); //NOI18N;
        }
        alarm.setRingId(ring.getId());

        addActiveSystemAlarm(ring.getName() + "_conf", alarm); //NOI18N;
    }

    /**
     * Ends the configuration alarm for this ring, if any.
     */
    public void stopConfAlarm(Ring ring) {
        ActiveAlarm alarm = activeSystemAlarms.get(ring.getName() + "_conf"); //NOI18N;

        if (alarm != null) {
            alarm.setTimeEnded(System.currentTimeMillis());
            alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended")); //NOI18N;
            alarm.setLive(false);

            removeActiveSystemAlarm(ring.getName() + "_conf"); //NOI18N;
        }
    }

    /**
     * Same notify rule, for the system alarm category.
     */
    private void addActiveSystemAlarm(String key, ActiveAlarm alarm) {
        activeSystemAlarms.put(key, alarm);
        if (alarmsViewTopComponent != null) {
            alarmsViewTopComponent.systemAlarmsChanged(true);
        }
    }

    private void removeActiveSystemAlarm(String key) {
        activeSystemAlarms.remove(key);
        if (alarmsViewTopComponent != null) {
            alarmsViewTopComponent.systemAlarmsChanged(!activeSystemAlarms.isEmpty());
        }
    }

    /**
     * Only unit-id errors are handled. They come from a MonitorDevice and are keyed by that
     * device's ring name and unit, as the field comment shows.
     */
    @Override
    public void notificate(NotificationEvent notificationEvent) {
        switch (notificationEvent.getType()) {
            case UNIT_ID_ERR:    
                MonitorDevice monitorDevice = (MonitorDevice) notificationEvent.getSource();
                Ring ring = monitorDevice.getRing();
                int unit = monitorDevice.getUnit();
                    
                String key = ring.getName() + "_unit_id_err_" + unit;
                    
                ActiveNotification activeNotification = activeNotifications.get(key);
                    
                // A new notification is made only when none exists and the event is an activation,
                // and one is ended only when it exists and the event is a deactivation; duplicate
                // starts and stops of unknown keys are ignored.
                if (activeNotification == null && notificationEvent.isActivated()) {
                    // For an activation the event value is a two-element String array: index 0 is
                    // the expected serial number, index 1 the current one.
                    String expectedSerNo = ((String[]) notificationEvent.getValue())[0];
                    String currentSerNo = ((String[]) notificationEvent.getValue())[1];
                        
                    activeNotification = createActiveNotificationForUnitID(ring, unit, expectedSerNo, currentSerNo, notificationEvent.getTime());
                    addActiveNotification(key, activeNotification);
                } else if (activeNotification != null && !notificationEvent.isActivated()) {
                    // Marked ended before removal so any holder of the object sees it as no longer
                    // live.
                    activeNotification.setLive(false);
                    activeNotification.setTimeEnded(notificationEvent.getTime());
                    removeActiveNotification(key, activeNotification);
                }
                break;
        }   
    }

    /**
     * Builds the notification text. With an expected serial, Notification.UnitIDDesc1 takes ring
     * name, unit, expected and current serial; a null expected serial uses
     * Notification.UnitIDDesc2 with only ring name and unit.
     */
    private ActiveNotification createActiveNotificationForUnitID(Ring ring, int unit, String expected, String current, long time) {
        ActiveNotification notification = new ActiveNotification();
        notification.setTimeStarted(time);
        notification.setName(bundle.getProperty("Notification.UnitIDName"));
        if (expected != null) {
            notification.setDescription(MessageFormat.format(bundle.getProperty("Notification.UnitIDDesc1"), ring.getName(), unit, expected, current));
        } else {
            notification.setDescription(MessageFormat.format(bundle.getProperty("Notification.UnitIDDesc2"), ring.getName(), unit));
        }
        
        return notification;
    }

    /**
     * Same notify rule as the alarm categories, for notifications.
     */
    private void addActiveNotification(String key, ActiveNotification notification) {
        activeNotifications.put(key, notification);
        if (alarmsViewTopComponent != null) {
            alarmsViewTopComponent.notificationsChanged(true);
        }
    }

    private void removeActiveNotification(String key, ActiveNotification notification) {
        activeNotifications.remove(key);
        if (alarmsViewTopComponent != null) {
            alarmsViewTopComponent.notificationsChanged(!activeNotifications.isEmpty());
        }
    }
    
    /**
     * Stores the new present value of one tracked BACnet object and asks the BACnet view to
     * refresh. The ring and object named in the event must have been registered in init.
     */
    @Override
    public void bacnetObjectsStateChanged(BACnetObjectsStateEvent evt) {
        HashMap<String, BACnetObjectState> objects = bacnetObjects.get(evt.getRingName());
        BACnetObjectState objectState = objects.get(evt.getObjectName());

        // The value's type depends on the object type: BinaryPV for binary input and output,
        // UnsignedInteger for multi-state input, SignedInteger for integer value. Any other type
        // id leaves the stored value as it was, but the view is still refreshed.
        Encodable value = (Encodable) evt.getValue();
        // BACnet object type ids
        switch (objectState.getObjectType()) {
            case 3: // binary input
            case 4: // binary output
                BinaryPV binaryPV = (BinaryPV) value;
                objectState.setPresentValue(binaryPV.intValue()); 
                break;
            case 13: // multi-state input
                UnsignedInteger ui = (UnsignedInteger) value;
                objectState.setPresentValue(ui.intValue());
                break;
            case 45: // integer value
                SignedInteger si = (SignedInteger) value;
                objectState.setPresentValue(si.intValue());
                break;
        }

        // Only a registered BACnet view is refreshed.
        if (bacnetViewTopComponent != null) {
            bacnetViewTopComponent.update();
        }
    }
    
    /**
     * The platform lookup creates this status-bar element; the constructor records that instance
     * as the default.
     */
    @ServiceProvider(service = StatusLineElementProvider.class)
    public static class StatusBarLabel extends JLabel implements StatusLineElementProvider {

        private static StatusBarLabel _default;
        
        /**
         * Returns null until the platform has created the label.
         */
        public static StatusBarLabel getDefault() {
            return _default;
        }
        
        /**
         * Starts in the offline state.
         */
        public StatusBarLabel() {
            updateStatusBarLabel(false);
            
            _default = this;
        }
        
        /**
         * Switches text and icon between the online and offline variants; MonitorsManager calls it
         * when the first view registers and when the last one unregisters.
         */
        public void updateStatusBarLabel(boolean online) {
            if (online) {
                setText(Bundle.STATUS_ONLINE());
                setIcon(ImageUtilities.loadImageIcon("com/velvefen/rbtool/ringview/icons/online.png", false));
            } else {
                setText(Bundle.STATUS_OFFLINE());
                setIcon(ImageUtilities.loadImageIcon("com/velvefen/rbtool/ringview/icons/offline.png", false));
            }
        }
        
        @Override
        public Component getStatusLineElement() {
            return this;
        }
        
    }
    
    /**
     * Status-bar panel with one coloured label per monitored ring, created by the platform lookup
     * and fed communication events by the communicator during monitoring.
     */
    @ServiceProvider(service = StatusLineElementProvider.class)
    public static class StatusBarRingStatuses extends JPanel implements StatusLineElementProvider, CommunicationListener {

        private static StatusBarRingStatuses _default;
        
        public static StatusBarRingStatuses getDefault() {
            return _default;
        }
        
        /**
         * Keyed by the Ring object that init passed to addRing; commStateChanged finds a label
         * only through a ring that matches one of these keys.
         */
        private final HashMap<Ring, JLabel> ringStatuses = new HashMap<>();
        
        /**
         * One row with as many columns as there are children; the separator is added first and
         * stays when clear removes the ring labels.
         */
        public StatusBarRingStatuses() {
            setOpaque(false);
            setLayout(new GridLayout(1, 0, 2, 2));
            setBorder(new EmptyBorder(0, 5, 0, 5));
            
            JSeparator separator = new JSeparator(JSeparator.VERTICAL);
            separator.setAlignmentX(JSeparator.LEFT_ALIGNMENT);
            add(separator);
            
            _default = this;
        }

        @Override
        public Component getStatusLineElement() {
            return this;
        }

        /**
         * The label shows the ring id, has name and host as tooltip, and starts red until the
         * first reachable report.
         */
        public void addRing(Ring ring) {
            JLabel label = new JLabel(ring.getId() + "");
            label.setToolTipText(ring.getName() + " [" + ring.getHost() + "]");
            label.setFont(label.getFont().deriveFont(12f));
            label.setHorizontalAlignment(JLabel.CENTER);
            label.setOpaque(true);
            label.setBackground(Color.RED);
            
            ringStatuses.put(ring, label);
            add(label);
        }
        
        /**
         * Removes only the ring labels from the panel and the map.
         */
        public void clear() {
            for (JLabel label : ringStatuses.values()) {
                remove(label);
            }
            
            ringStatuses.clear();
        }

        /**
         * Green when the ring is reachable, red otherwise; events for rings without a label are
         * ignored.
         */
        @Override
        public void commStateChanged(Ring ring, boolean status, long time) {
            JLabel label = ringStatuses.get(ring);
            if (label != null) {
                label.setBackground(status ? Color.GREEN : Color.RED);
            }
        }
        
    }
    
}
