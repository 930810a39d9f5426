/*
 * Turns logged alarm, notification and test events into display records (ActiveAlarm,
 * ActiveNotification, ActiveTest). Their names and descriptions come from a language properties
 * bundle and, for some alarm kinds, from the shared Configuration. setConfiguration must run
 * before any process or factory method, because all of them read the two static fields it fills.
 * Each process method walks its event list in order and calls an activated or ended factory for
 * every event, choosing by alarm type for device and system lists. It collects the results in a
 * new list that keeps the input order. Ended records carry timeEnded and live set to false instead
 * of timeStarted.
 */
package com.velvefen.rbtool.reports.rings;

import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.alarms.ActiveAlarm;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.notif.ActiveNotification;
import com.velvefen.ringbus.monitors.beans.notif.NotificationEvent;
import com.velvefen.ringbus.monitors.beans.test.ActiveTest;
import com.velvefen.ringbus.monitors.beans.test.TestEvent;
import com.velvefen.ringbus.monitors.beans.test.TestType;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.openide.util.Exceptions;

/**
 * Class which after reading logs is used to process them (doing the hard work)
 * by making active alarms. Performe the logic and process the log lines into active alarms.
 * 
 */
public class RingLogProcessor {
	/**
	 * Static and shared by every caller. Each call to setConfiguration replaces it. It is read by
	 * createActiveAlarm and createInactiveAlarm to look up alarms, by the right-side broken and
	 * short circuit factories for the ring's unit count, and by the foreign ring status branch.
	 */
	private static Configuration configuration;
	//language support
	private static Properties bundle;

	/**
	 * Set the appriopriate Configuration that will be required for the processing of alarms..
	 *
	 * @param configuration Configuration to be set
	 */
	public static void setConfiguration(Configuration configuration) {
		// The configuration is replaced on every call, but the bundle is loaded only when it is
		// still null. Later calls keep the first bundle.
		RingLogProcessor.configuration = configuration;
		if (bundle == null) {
			//load language support file
			bundle = new Properties();
			// Try-with-resources closes the stream after loading. If an IOException is thrown, the
			// bundle keeps whatever was loaded so far, possibly nothing. In that case lookups with
			// a default return the default, and lookups without one return null.
			try (InputStream in = RingLogProcessor.class
					.getResourceAsStream("/com/velvefen/rbtool/ringview/lang.properties")) {
				bundle.load(in);

			} catch (IOException ex) {
				Exceptions.printStackTrace(ex);
			}
		}
	}

	/**
	 * Process list of active general alarms
	 * 
	 * @param alarmsLog current config alarms
	 * @return List of Active Alarms
	 */
	public static List<ActiveAlarm> processAlarms(List<AlarmEvent> alarmsLog) {
		// Main loop which get the events and creates appropriate alarms
		ActiveAlarm alarm;
		// Pre-sized to the input, because every event yields exactly one alarm here. The output
		// therefore has the same size and order as the input.
		List<ActiveAlarm> alarms = new ArrayList<ActiveAlarm>(alarmsLog.size());
		for (AlarmEvent alarmEvent : alarmsLog) {
			if (alarmEvent.isActivated()) {
				// Event alarm ids are 1-based and the configuration list is 0-based, so id 3 reads
				// configuration.getAlarms().get(2). No exception is caught in this loop, so one id
				// outside the list makes the whole call throw and no list is returned.
				alarm = createActiveAlarm(alarmEvent.getAlarmId() - 1, alarmEvent.getTime());
			} else {
				alarm = createInactiveAlarm(alarmEvent.getAlarmId() - 1, alarmEvent.getTime());
			}
			alarms.add(alarm);
		}
		return alarms;
	}

	/**
	 * Process list of active zone alarms
	 * 
	 * @param openAlarmsLog current config openAlarms
	 * @return List of Active Open Alarms
	 */
	public static List<ActiveAlarm> processOpenAlarms(List<AlarmEvent> openAlarmsLog) {
		// Main loop which get the events and creates appropriate alarms
		ActiveAlarm alarm;
		// Same shape as processAlarms: one alarm per event, in input order, with no exception
		// handling. A failing event ends the whole call.
		List<ActiveAlarm> alarms = new ArrayList<ActiveAlarm>(openAlarmsLog.size());
		for (AlarmEvent alarmEvent : openAlarmsLog) {
			if (alarmEvent.isActivated()) {
				// Zone, element and ring are passed through unchanged. An elementId of -1 leaves
				// the description unset in both the activated and ended factory.
				alarm = createActiveOpenAlarm(alarmEvent.getTime(), alarmEvent.getZone(), alarmEvent.getElementId(), alarmEvent.getElementName(),
						alarmEvent.getRing());
			} else {
				alarm = createInactiveOpenAlarm(alarmEvent.getTime(), alarmEvent.getZone(), alarmEvent.getElementId(), alarmEvent.getElementName(),
						alarmEvent.getRing());
			}
			alarms.add(alarm);
		}
		return alarms;
	}

	/**
	 * Process list of active zone BAE alarms
	 * 
	 * @param baeAlarmsLog current config baeAlarms
	 * @return List of Active BAE Alarms
	 */
	public static List<ActiveAlarm> processBAEAlarms(List<AlarmEvent> baeAlarmsLog) {
		// Main loop which get the events and creates appropriate alarms
		ActiveAlarm alarm;
		// One BAE alarm per event, in input order. Exceptions from the factories, for example from
		// a null ring, propagate to the caller.
		List<ActiveAlarm> alarms = new ArrayList<ActiveAlarm>(baeAlarmsLog.size());
		for (AlarmEvent alarmEvent : baeAlarmsLog) {
			if (alarmEvent.isActivated()) {
				alarm = createActiveBAEAlarm(alarmEvent.getTime(), alarmEvent.getZone(), alarmEvent.getElementId(), alarmEvent.getElementName(),
						alarmEvent.getRing());
			} else {
				alarm = createInactiveBAEAlarm(alarmEvent.getTime(), alarmEvent.getZone(), alarmEvent.getElementId(), alarmEvent.getElementName(),
						alarmEvent.getRing());
			}
			alarms.add(alarm);
		}
		return alarms;
	}

	/**
	 * Process list of active device alarms
	 * 
	 * @param deviceAlarmsLog current config alarms
	 * @return List of Active Device Alarms
	 */
	public static List<ActiveAlarm> processDeviceAlarms(List<AlarmEvent> deviceAlarmsLog) {
		// Main loop which get the events and creates appropriate alarms
		ActiveAlarm alarm;
		List<ActiveAlarm> alarms = new ArrayList<ActiveAlarm>(deviceAlarmsLog.size());
		for (AlarmEvent alarmEvent : deviceAlarmsLog) {
			// Reset on each pass, so an event whose type has no case below, or whose factory
			// throws, adds nothing. Without the reset, the previous event's alarm would be added
			// again.
			alarm = null;
			try {
				// Only the five listed types produce a device alarm, and any other type is dropped
				// silently. A null alarm type makes the switch throw, which the catch reports
				// before skipping the event.
				switch (alarmEvent.getAlarmType()) {
					case BUS_POWER:
						if (alarmEvent.isActivated()) {
							alarm = createActiveBusPowerAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.isDin(), alarmEvent.isDom(),
									alarmEvent.getUnitId());
						} else {
							alarm = createInactiveBusPowerAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.isDin(), alarmEvent.isDom(),
									alarmEvent.getUnitId());
						}
						break;
					case EXTERNAL_POWER:
						if (alarmEvent.isActivated()) {
							// false selects the translated unit label in the description. The
							// system list passes true for the same alarm type, which selects the
							// fixed "RBM: " label instead.
							alarm = createActiveExtPowerAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId(), false);
						} else {
							alarm = createInactiveExtPowerAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId(), false);
						}
						break;
					case TIMEOUT:
						if (alarmEvent.isActivated()) {
							alarm = createActiveTimeoutAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getElementName(), alarmEvent.getElementId());
						} else {
							alarm = createInactiveTimeoutAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getElementName(), alarmEvent.getElementId());
						}
						break;
					case END_SWITCH:
						if (alarmEvent.isActivated()) {
							alarm = createActiveEndSwitchAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getElementName(), alarmEvent.getElementId());
						} else {
							alarm = createInactiveEndSwitchAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getElementName(), alarmEvent.getElementId());
						}
						break;
					case FREEZE:
						if (alarmEvent.isActivated()) {
							alarm = createActiveFreezeAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId());
						} else {
							alarm = createInactiveFreezeAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId());
						}
						break;
				}
			} catch (Exception e) {
				// A failing event is reported and skipped, and the loop goes on with the next one.
				// One bad entry never empties the whole result.
				Exceptions.printStackTrace(e);
			}
			if (alarm != null) {
				alarms.add(alarm);
			}
		}
		return alarms;
	}

	/**
	 * Process list of active system alarms
	 * 
	 * @param sysAlarmsLog current config alarms
	 * @return List of Active System Alarms
	 */
	public static List<ActiveAlarm> processSystemAlarms(List<AlarmEvent> sysAlarmsLog) {
		// Main loop which get the events and creates appropriate alarms
		ActiveAlarm alarm;
		List<ActiveAlarm> alarms = new ArrayList<ActiveAlarm>(sysAlarmsLog.size());
		for (AlarmEvent alarmEvent : sysAlarmsLog) {
			// Reset each pass for the same reason as in the device loop. Alarm types not handled
			// here are dropped without a message.
			alarm = null;
			try {
				switch (alarmEvent.getAlarmType()) {
					case EXTERNAL_POWER:
						if (alarmEvent.isActivated()) {
							alarm = createActiveExtPowerAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId(), true);
						} else {
							alarm = createInactiveExtPowerAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId(), true);
						}
						break;
					case BUS_BROKEN_LEFT:
						if (alarmEvent.isActivated()) {
							// The literal becomes both the alarm name prefix ("Bus broken!") and
							// the first pattern argument of the description. The GND and COM+
							// cases reuse the same two factories with their own literals.
							alarm = createActiveBrokenLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "Bus");
						} else {
							alarm = createInactiveBrokenLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "Bus");
						}
						break;
					case BUS_BROKEN_RIGHT:
						if (alarmEvent.isActivated()) {
							alarm = createActiveBrokenRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "Bus");
						} else {
							alarm = createInactiveBrokenRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "Bus");
						}
						break;
					case BUS_SHORT_CIRCUIT_LEFT:
						if (alarmEvent.isActivated()) {
							// The unit index from the event is zero-based. The factory adds 1 when
							// it stores the unit id and when it formats the unit numbers.
							alarm = createActiveShortCircuitLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing());
						} else {
							alarm = createInactiveShortCircuitLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing());
						}
						break;
					case BUS_SHORT_CIRCUIT_RIGHT:
						if (alarmEvent.isActivated()) {
							alarm = createActiveShortCircuitRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing());
						} else {
							alarm = createInactiveShortCircuitRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing());
						}
						break;
					case GND_BROKEN_LEFT:
						if (alarmEvent.isActivated()) {
							alarm = createActiveBrokenLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "GND");
						} else {
							alarm = createInactiveBrokenLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "GND");
						}
						break;
					case GND_BROKEN_RIGHT:
						if (alarmEvent.isActivated()) {
							alarm = createActiveBrokenRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "GND");
						} else {
							alarm = createInactiveBrokenRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "GND");
						}
						break;
					case COM_BROKEN_LEFT:
						if (alarmEvent.isActivated()) {
							alarm = createActiveBrokenLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "COM+");
						} else {
							alarm = createInactiveBrokenLeftAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "COM+");
						}
						break;
					case COM_BROKEN_RIGHT:
						if (alarmEvent.isActivated()) {
							alarm = createActiveBrokenRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "COM+");
						} else {
							alarm = createInactiveBrokenRightAlarm(alarmEvent.getTime(), alarmEvent.getUnitId(), alarmEvent.getRing(), "COM+");
						}
						break;
					case CONFIGURATION:
						if (alarmEvent.isActivated()) {
							// The CONFIGURATION alarm has no element, so only the time, the ring
							// and the zero-based unit index are passed.
							alarm = createActiveConfAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId());
						} else {
							alarm = createInactiveConfAlarm(alarmEvent.getTime(), alarmEvent.getRing(), alarmEvent.getUnitId());
						}
						break;
					case LOG:
						if (alarmEvent.isActivated()) {
							alarm = createActiveLogAlarm(alarmEvent.getRing(), alarmEvent.getTime());
						} else {
							alarm = createInactiveLogAlarm(alarmEvent.getRing(), alarmEvent.getTime());
						}
						break;
					case LOG_PURGED:
						// Built inline with the same fields whether the event is activated or
						// ended. It never gets timeEnded or live false, and its event text is
						// empty.
						alarm = new ActiveAlarm();
						alarm.setTimeStarted(alarmEvent.getTime());
						alarm.setName(bundle.getProperty("Notification.LogPurged"));
						alarm.setEvent("");
						// The Ring object itself is the pattern argument, not its name.
						// MessageFormat renders a non-number, non-date argument with its toString.
						alarm.setDescription(MessageFormat.format(bundle.getProperty("Notification.LogPurgedDesc"), alarmEvent.getRing()));
						break;
					case FOREIGN_RING_STATUS:
						// The event source must be a Ring. Any other type throws
						// ClassCastException, which is caught below, and the event is dropped.
						Ring ring = (Ring) alarmEvent.getSource();
						// The ring name is expected to be one leading character followed by a
						// 1-based number, so "R3" selects configuration.getRings().get(2); any
						// other shape throws and the event is reported and dropped by the catch below.
						Ring fRing = configuration.getRings().get(Integer.parseInt(alarmEvent.getRing().getName().substring(1)) - 1);
						alarm = new ActiveAlarm();
						alarm.setTimeStarted(alarmEvent.getTime());
						alarm.setName(bundle.getProperty("Alarm.FR_STATUS"));
						alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
						// The pattern key is built from the alarm id, so id 2 reads
						// "Alarm.FR_STATUS_2". A missing key gives a null pattern, MessageFormat
						// then throws, and the event is dropped by the catch. {0} is the source
						// ring's name and {1} is the configured ring picked above.
						alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.FR_STATUS_" + alarmEvent.getAlarmId()),
								new Object[]{ring.getName(), fRing.getName()}));
						break;
				}
			} catch (Exception e) {
				Exceptions.printStackTrace(e);
			}
			if (alarm != null) {
				alarms.add(alarm);
			}
		}
		return alarms;
	}

	/**
	 * Process active notifications
	 * 
	 * @param notificationsLog notifications from log file
	 * @return List of Active Notifications
	 */
	public static List<ActiveNotification> processNotifications(List<NotificationEvent> notificationsLog) {
		ActiveNotification activeNotification;
		// Pre-sized to the input, but notifications of unhandled types or failing ones are left
		// out, so the result can be shorter.
		List<ActiveNotification> notifications = new ArrayList<ActiveNotification>(notificationsLog.size());
		for (NotificationEvent notification : notificationsLog) {
			// Reset each pass so that an unhandled type or a thrown exception adds nothing, rather
			// than adding the previous notification again.
			activeNotification = null;
			try {
				switch (notification.getType()) {
					case TIME_SYNC:
						activeNotification = new ActiveNotification();
						// The IP string fills the ring placeholder of the pattern. The value must
						// be an Integer, or the cast throws and the notification is dropped.
						String ring = notification.getIP();
						Integer diff = (Integer) notification.getValue();
						activeNotification.setTimeStarted(notification.getTime());
						activeNotification.setName(bundle.getProperty("Notification.TimeSync"));
						activeNotification.setDescription(MessageFormat.format(bundle.getProperty("Notification.TimeSyncDesc"), ring, diff));
						break;
					case LOG_PURGED:
						activeNotification = new ActiveNotification();
						String ringI = notification.getIP();
						activeNotification.setTimeStarted(notification.getTime());
						activeNotification.setName(bundle.getProperty("Notification.LogPurged"));
						activeNotification.setDescription(MessageFormat.format(bundle.getProperty("Notification.LogPurgedDesc"), ringI));
						break;
					case UNIT_ID_ERR:
						// UNIT_ID_ERR expects the source to be an Object[] holding a Ring at index
						// 0 and an Integer unit at index 1. It expects the value to be a String[]
						// holding the expected serial at index 0 and the current serial at index
						// 1. Any other shape throws and is caught.
						Object[] source = (Object[]) notification.getSource();
						Ring r = (Ring) source[0];
						int unit = ((Integer) source[1]).intValue();

						String expectedSerNo = ((String[]) notification.getValue())[0];
						String currentSerNo = ((String[]) notification.getValue())[1];

						activeNotification = createActiveNotificationForUnitID(r, unit, expectedSerNo, currentSerNo, notification.getTime());
						break;
					case RING_STATUS:
						r = (Ring) notification.getSource();
						String status = (String) notification.getValue();
						activeNotification = new ActiveNotification();
						activeNotification.setTimeStarted(notification.getTime());
						activeNotification.setName(bundle.getProperty("Notification.RingStatus"));
						// The bundle key is suffixed with the status value, so status "X" reads
						// "Notification.RingStatus-X". The Ring object r is the only pattern
						// argument.
						activeNotification.setDescription(MessageFormat.format(bundle.getProperty("Notification.RingStatus-" + status), r));
						break;
				}
			} catch (Exception e) {
				// Like the device and system alarm loops, and unlike the test loop, a failing
				// notification is reported rather than dropped silently; it is still left out of
				// the result because activeNotification
				// is only set at the end of each branch or stays null.
				Exceptions.printStackTrace(e);
			}
			if (activeNotification != null) {
				// Ended notifications keep only timeStarted and get a prefix on their text, so a
				// description "D" becomes "Ended! D". The prefix is applied after the switch, so
				// it covers every notification type.
				if (!notification.isActivated()) {
					activeNotification.setDescription("Ended! " + activeNotification.getDescription());
				}
				notifications.add(activeNotification);
			}
		}
		return notifications;
	}

	/**
	 * Process active tests, perform the test enum conversions to string types
	 * 
	 * @param testsLog manual tests from log 
	 * @return List of Active Tests
	 */
	public static List<ActiveTest> processManualTests(List<TestEvent> testsLog) {
		ActiveTest activeTest;
		List<ActiveTest> tests = new ArrayList<ActiveTest>(testsLog.size());
		for (TestEvent testEvent : testsLog) {
			// Reset each pass, so a test that fails or is filtered out leaves nothing to add.
			activeTest = null;
			try {
				// Exceptions here are swallowed without any report. A null result, for a no-test
				// type or a type without a bundle entry, is filtered out just below.
				activeTest = createActiveTest(testEvent);
			} catch (Exception e) {
			}
			if (activeTest != null) {
				tests.add(activeTest);
			}
		}
		return tests;
	}

	/**
	 * The index is zero-based, as converted by processAlarms. The name joins the bundle prefix,
	 * the configured alarm id and its name with no space after the prefix, so the default prefix
	 * with id 3 and name "X" gives "Alarm3: X". An index outside the configured list throws
	 * IndexOutOfBoundsException.
	 */
	static ActiveAlarm createActiveAlarm(int alarmIndex, long timeStarted) {
		Alarm alarm = configuration.getAlarms().get(alarmIndex);
		ActiveAlarm activeAlarm = new ActiveAlarm();
		activeAlarm.setTimeStarted(timeStarted);
		activeAlarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		activeAlarm.setName(bundle.getProperty("Alarm.Alarm", "Alarm") + alarm.getId() + ": " + alarm.getName());
		activeAlarm.setDescription(alarm.getDescription());
		return activeAlarm;
	}

	/**
	 * Same lookup and name as the activated form. It sets timeEnded instead of timeStarted and
	 * marks the alarm not live.
	 */
	static ActiveAlarm createInactiveAlarm(int alarmIndex, long timeEnded) {
		Alarm alarm = configuration.getAlarms().get(alarmIndex);
		ActiveAlarm activeAlarm = new ActiveAlarm();
		activeAlarm.setTimeEnded(timeEnded);
		activeAlarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		activeAlarm.setName(bundle.getProperty("Alarm.Alarm", "Alarm") + alarm.getId() + ": " + alarm.getName());
		activeAlarm.setDescription(alarm.getDescription());
		activeAlarm.setLive(false);
		return activeAlarm;
	}

	/**
	 * Zone 0 gets the fixed name "BAE Alarm" with no zone. Any other zone gets the bundle prefix,
	 * a space and the number, so zone 4 with the default text gives "BAE Alarm in zone: 4".
	 */
	static ActiveAlarm createActiveBAEAlarm(long timeStarted, int baeZone, int elementId, String elementName, Ring ring) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(timeStarted);
		if (baeZone != 0) {
			alarm.setName(bundle.getProperty("Alarm.BAEAlarm", "BAE Alarm in zone:") + " " + baeZone);
		} else {
			alarm.setName("BAE Alarm");
		}
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		// An elementId of -1 leaves the description unset. The ring is still read for its id
		// below, so it must not be null even then.
		if (elementId != -1) {
			alarm.setDescription(bundle.getProperty("Alarm.BAEAlarmDescription", "BAE alarm on element") + ": " + elementName + ". " + bundle.getProperty("Alarm.Ring", "Ring: ") + ring.getName());
		}
		alarm.setRingId(ring.getId());
		alarm.setElementId(elementId);
		return alarm;
	}

	/**
	 * Here the name always includes the zone, so zone 0 gives "BAE Alarm in zone: 0" with the
	 * default text. The element rule is the same as in the activated form.
	 */
	static ActiveAlarm createInactiveBAEAlarm(long timeEnded, int baeZone, int elementId, String elementName, Ring ring) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(timeEnded);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setLive(false);
		alarm.setName(bundle.getProperty("Alarm.BAEAlarm", "BAE Alarm in zone:") + " " + baeZone);
		if (elementId != -1) {
			alarm.setDescription(bundle.getProperty("Alarm.BAEAlarmDescription", "BAE alarm on element") + ": " + elementName + ". " + bundle.getProperty("Alarm.Ring", "Ring: ") + ring.getName());
		}
		alarm.setRingId(ring.getId());
		alarm.setElementId(elementId);
		return alarm;
	}

	/**
	 * The name is a fixed English text with the zone appended, not a bundle entry, for example
	 * "Open alarm in zone: 2". As in the BAE factories, an elementId of -1 leaves the description
	 * unset but still stores -1 as the element id.
	 */
	static ActiveAlarm createActiveOpenAlarm(long timeStarted, int zone, int elementId, String elementName, Ring ring) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(timeStarted);
		alarm.setName("Open alarm in zone: " + zone);
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		if (elementId != -1) {
			alarm.setDescription(bundle.getProperty("Alarm.DamperCloseAlarmDescription", "Damper not open on the ring: ") + ring.getName() + ". " + bundle.getProperty("Alarm.Element", "Element: ") + elementName);
		}
		alarm.setRingId(ring.getId());
		alarm.setElementId(elementId);
		return alarm;
	}

	/**
	 * The ended form of the open alarm. It has the same name, description and element rules, with
	 * timeEnded and live false.
	 */
	static ActiveAlarm createInactiveOpenAlarm(long timeEnded, int zone, int elementId, String elementName, Ring ring) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(timeEnded);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setLive(false);
		alarm.setName("Open alarm in zone: " + zone);
		if (elementId != -1) {
			alarm.setDescription(bundle.getProperty("Alarm.DamperCloseAlarmDescription", "Damper not open on the ring: ") + ring.getName() + ". " + bundle.getProperty("Alarm.Element", "Element: ") + elementName);
		}
		alarm.setRingId(ring.getId());
		alarm.setElementId(elementId);
		return alarm;
	}

	/**
	 * brokenLeft is a zero-based unit index. Index 0 has no unit before it, so BROKEN_BEFORE gets
	 * the name, 1 and an empty string. Any other index uses BROKEN with the 1-based numbers of the
	 * previous unit and this unit, so index 2 passes 2 and 3 and stores unit id 3.
	 */
	static ActiveAlarm createActiveBrokenLeftAlarm(long time, int brokenLeft, Ring ring, String name) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(time);
		alarm.setName(name + " broken!");
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		if (brokenLeft == 0) {
			alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN_BEFORE"), name, brokenLeft + 1, "") + ". Ring: " + ring.getName());
		} else {
			alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN"), name, brokenLeft, brokenLeft + 1, "") + ". Ring: " + ring.getName());
		}
		alarm.setRingId(ring.getId());
		alarm.setUnitId(brokenLeft + 1);
		return alarm;
	}

	/**
	 * The ended text uses BROKEN_END with only the name and the ring name. No unit numbers appear
	 * in it, but unitId is still set to the index plus 1.
	 */
	static ActiveAlarm createInactiveBrokenLeftAlarm(long time, int brokenLeft, Ring ring, String name) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(time);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setLive(false);
		alarm.setName(name + " broken!");
		alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN_END"), name, ring.getName()));
		alarm.setRingId(ring.getId());
		alarm.setUnitId(brokenLeft + 1);
		return alarm;
	}

	/**
	 * The right-side mirror of the left factory. The last unit, index unitsNo - 1, has no unit
	 * after it and uses BROKEN_AFTER. With 5 units, index 4 passes 5, and index 1 passes 2 and 3.
	 * It needs the configuration to count the ring's units.
	 */
	static ActiveAlarm createActiveBrokenRightAlarm(long time, int brokenRight, Ring ring, String name) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(time);
		alarm.setName(name + " broken!");
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		if (brokenRight == ring.getUnitsNo(configuration) - 1) {
			alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN_AFTER"), name, brokenRight + 1, "") + ". Ring: " + ring.getName());
		} else {
			alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN"), name, brokenRight + 1, brokenRight + 2, "") + ". Ring: " + ring.getName());
		}
		alarm.setRingId(ring.getId());
		alarm.setUnitId(brokenRight + 1);
		return alarm;
	}

	/**
	 * Same ended text as the left factory. The right-side index still becomes unitId = index + 1.
	 */
	static ActiveAlarm createInactiveBrokenRightAlarm(long time, int brokenRight, Ring ring, String name) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(time);
		alarm.setLive(false);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setName(name + " broken!");
		alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.BROKEN_END"), name, ring.getName()));
		alarm.setRingId(ring.getId());
		alarm.setUnitId(brokenRight + 1);
		return alarm;
	}

	/**
	 * Zero-based index like the broken factories. Index 0 uses SHORT_CIRCUIT_BEFORE with 1, and
	 * index 3 uses SHORT_CIRCUIT with 3 and 4. Unlike the broken patterns, no name or trailing
	 * empty argument is passed.
	 */
	static ActiveAlarm createActiveShortCircuitLeftAlarm(long time, int busShortCircuitLeft, Ring ring) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(time);
		alarm.setName(bundle.getProperty("Alarm.BusShortCircuitAlarm", "Bus short circuit!"));
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		if (busShortCircuitLeft == 0) {
			alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.SHORT_CIRCUIT_BEFORE"), busShortCircuitLeft + 1) + ". Ring: " + ring.getName());
		} else {
			alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.SHORT_CIRCUIT"), busShortCircuitLeft, busShortCircuitLeft + 1) + ". Ring: " + ring.getName());
		}
		alarm.setRingId(ring.getId());
		alarm.setUnitId(busShortCircuitLeft + 1);
		return alarm;
	}

	/**
	 * The ended short circuit text names only the ring, and the unit id is still the index plus 1.
	 */
	static ActiveAlarm createInactiveShortCircuitLeftAlarm(long time, int busShortCircuitLeft, Ring ring) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(time);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setLive(false);
		alarm.setName(bundle.getProperty("Alarm.BusShortCircuitAlarm", "Bus short circuit!"));
		alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.SHORT_CIRCUIT_END"), ring.getName()));
		alarm.setRingId(ring.getId());
		alarm.setUnitId(busShortCircuitLeft + 1);
		return alarm;
	}

	/**
	 * For the last unit of the ring, SHORT_CIRCUIT_AFTER is used with the 1-based unit. Otherwise
	 * SHORT_CIRCUIT is used with this unit and the next, so with 5 units index 4 passes 5 and
	 * index 0 passes 1 and 2.
	 */
	static ActiveAlarm createActiveShortCircuitRightAlarm(long time, int busShortCircuitRight, Ring ring) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(time);
		alarm.setName(bundle.getProperty("Alarm.BusShortCircuitAlarm", "Bus short circuit!"));
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		if (busShortCircuitRight == ring.getUnitsNo(configuration) - 1) {
			alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.SHORT_CIRCUIT_AFTER"), busShortCircuitRight + 1) + ". Ring: " + ring.getName());
		} else {
			alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.SHORT_CIRCUIT"), busShortCircuitRight + 1, busShortCircuitRight + 2) + ". Ring: " + ring.getName());
		}
		alarm.setRingId(ring.getId());
		alarm.setUnitId(busShortCircuitRight + 1);
		return alarm;
	}

	/**
	 * Mirrors the left ended factory. Left and right ended alarms differ only in which index they
	 * store as the unit id.
	 */
	static ActiveAlarm createInactiveShortCircuitRightAlarm(long time, int busShortCircuitRight, Ring ring) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(time);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setLive(false);
		alarm.setName(bundle.getProperty("Alarm.BusShortCircuitAlarm", "Bus short circuit!"));
		alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.SHORT_CIRCUIT_END"), ring.getName()));
		alarm.setRingId(ring.getId());
		alarm.setUnitId(busShortCircuitRight + 1);
		return alarm;
	}

	/**
	 * The unit appears only in the text, shown 1-based, so index 0 prints "Unit:1". No unitId is
	 * stored on the alarm.
	 */
	static ActiveAlarm createActiveConfAlarm(long time, Ring ring, int unitId) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(time);
		alarm.setName(bundle.getProperty("Alarm.ConfigurationAlarm", "Configuration invalid!"));
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		alarm.setDescription(bundle.getProperty("Alarm.ConfigurationAlarmDescription", "Configuration on the device is invalid!") + " Ring: " + ring.getName() + " Unit:" + (unitId + 1));
		alarm.setRingId(ring.getId());
		return alarm;
	}

	/**
	 * The ended text stops at the ring name and drops the unit number that the activated text has.
	 */
	static ActiveAlarm createInactiveConfAlarm(long time, Ring ring, int unitId) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(time);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setLive(false);
		alarm.setName(bundle.getProperty("Alarm.ConfigurationAlarm", "Configuration invalid!"));
		alarm.setDescription(bundle.getProperty("Alarm.ConfigurationAlarmDescription", "Configuration on the device is invalid!") + " Ring: " + ring.getName());
		alarm.setRingId(ring.getId());
		return alarm;
	}

	/**
	 * The ring argument comes first here, unlike the time-first order of the other factories. The
	 * description is the bundle text, a space and the ring name.
	 */
	static ActiveAlarm createActiveLogAlarm(Ring ring, long time) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(time);
		alarm.setName(bundle.getProperty("Alarm.LogAlarm", "Log file oversized!"));
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		alarm.setDescription(bundle.getProperty("Alarm.LogAlarmDescription", "Log file size is bigger than expected!") + " Ring: " + ring.getName());
		alarm.setRingId(ring.getId());
		return alarm;
	}

	/**
	 * The ended form of the log alarm. It has the same name and description, with timeEnded and
	 * live false.
	 */
	static ActiveAlarm createInactiveLogAlarm(Ring ring, long time) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(time);
		alarm.setLive(false);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setName(bundle.getProperty("Alarm.LogAlarm", "Log file oversized!"));
		alarm.setDescription(bundle.getProperty("Alarm.LogAlarmDescription", "Log file size is bigger than expected!") + " Ring: " + ring.getName());
		alarm.setRingId(ring.getId());
		return alarm;
	}

	/**
	 * Each true flag inserts its literal directly before the unit id, with no separator. So din
	 * true and unit 5 print "DIN 05", and both flags true print "DIN 0DOM 05". The unit id is not
	 * shifted here.
	 */
	static ActiveAlarm createActiveBusPowerAlarm(long timeStarted, Ring ring, boolean din, boolean dom, int unitId) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(timeStarted);
		alarm.setName(bundle.getProperty("Alarm.BusPowerAlarm", "Bus Power Error!"));
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		alarm.setDescription(bundle.getProperty("Alarm.BusPowerAlarmDescription", "Bus power error on the ring: ") + ring.getName() + ". " + bundle.getProperty("Alarm.Unit", "Unit: ") + ((din) ? "DIN 0" : "") + ((dom) ? "DOM 0" : "") + unitId);
		alarm.setRingId(ring.getId());
		alarm.setUnitId(unitId);
		return alarm;
	}

	/**
	 * Builds the same description as the activated form, including the DIN and DOM prefixes, and
	 * marks the alarm ended.
	 */
	static ActiveAlarm createInactiveBusPowerAlarm(long timeEnded, Ring ring, boolean din, boolean dom, int unitId) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(timeEnded);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setLive(false);
		alarm.setName(bundle.getProperty("Alarm.BusPowerAlarm", "Bus Power Error!"));
		alarm.setDescription(bundle.getProperty("Alarm.BusPowerAlarmDescription", "Bus power error on the ring: ") + ring.getName() + ". " + bundle.getProperty("Alarm.Unit", "Unit: ") + ((din) ? "DIN 0" : "") + ((dom) ? "DOM 0" : "") + unitId);
		alarm.setRingId(ring.getId());
		alarm.setUnitId(unitId);
		return alarm;
	}

	/**
	 * rbm chooses between the fixed "RBM: " label and the translated unit label. The unit id is
	 * used as given, without the +1 shift of the broken and configuration factories.
	 */
	static ActiveAlarm createActiveExtPowerAlarm(long timeStarted, Ring ring, int unitId, boolean rbm) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(timeStarted);
		alarm.setName(bundle.getProperty("Alarm.ExtPowerAlarm", "External Power Error!"));
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		alarm.setDescription(bundle.getProperty("Alarm.ExtPowerAlarmDescription", "External power error on the ring: ") + ring.getName() + ". " + ((rbm) ? "RBM: " : bundle.getProperty("Alarm.Unit", "Unit: ")) + unitId);
		alarm.setRingId(ring.getId());
		alarm.setUnitId(unitId);
		return alarm;
	}

	/**
	 * Takes the same rbm switch as the activated form. The device list passes false and the system
	 * list passes true.
	 */
	static ActiveAlarm createInactiveExtPowerAlarm(long timeEnded, Ring ring, int unitId, boolean rbm) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(timeEnded);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setLive(false);
		alarm.setName(bundle.getProperty("Alarm.ExtPowerAlarm", "External Power Error!"));
		alarm.setDescription(bundle.getProperty("Alarm.ExtPowerAlarmDescription", "External power error on the ring: ") + ring.getName() + ". " + ((rbm) ? "RBM: " : bundle.getProperty("Alarm.Unit", "Unit: ")) + unitId);
		alarm.setRingId(ring.getId());
		alarm.setUnitId(unitId);
		return alarm;
	}

	/**
	 * The element is identified in the text by name and stored by id. No unit id is set.
	 */
	static ActiveAlarm createActiveTimeoutAlarm(long timeStarted, Ring ring, String elementName, int elementId) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(timeStarted);
		alarm.setName(bundle.getProperty("Alarm.TimeoutAlarm", "Timeout!"));
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		int ringId = ring.getId();
		alarm.setDescription(bundle.getProperty("Alarm.TimeoutAlarmDescription", "Timeout on the ring: ") + ring.getName() + ". " + bundle.getProperty("Alarm.Element", "Element: ") + elementName);
		alarm.setRingId(ringId);
		alarm.setElementId(elementId);
		return alarm;
	}

	/**
	 * The ended form of the timeout alarm. It has the same text and element fields, with timeEnded
	 * and live false.
	 */
	static ActiveAlarm createInactiveTimeoutAlarm(long timeEnded, Ring ring, String elementName, int elementId) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(timeEnded);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setLive(false);
		alarm.setName(bundle.getProperty("Alarm.TimeoutAlarm", "Timeout!"));
		int ringId = ring.getId();
		alarm.setDescription(bundle.getProperty("Alarm.TimeoutAlarmDescription", "Timeout on the ring: ") + ring.getName() + ". " + bundle.getProperty("Alarm.Element", "Element: ") + elementName);
		alarm.setRingId(ringId);
		alarm.setElementId(elementId);
		return alarm;
	}

	/**
	 * Built like the timeout alarm, with the end position switch texts instead.
	 */
	static ActiveAlarm createActiveEndSwitchAlarm(long timeStarted, Ring ring, String elementName, int elementId) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(timeStarted);
		alarm.setName(bundle.getProperty("Alarm.EndSwitchesAlarm", "End Position Switches Error!"));
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		int ringId = ring.getId();
		alarm.setDescription(bundle.getProperty("Alarm.EndSwitchesAlarmDescription", "End position switches error on the ring: ") + ring.getName() + ". " + bundle.getProperty("Alarm.Element", "Element: ") + elementName);
		alarm.setRingId(ringId);
		alarm.setElementId(elementId);
		return alarm;
	}

	/**
	 * The ended form of the end switch alarm, with the same text and ids.
	 */
	static ActiveAlarm createInactiveEndSwitchAlarm(long timeEnded, Ring ring, String elementName, int elementId) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(timeEnded);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setLive(false);
		alarm.setName(bundle.getProperty("Alarm.EndSwitchesAlarm", "End Position Switches Error!"));
		int ringId = ring.getId();
		alarm.setDescription(bundle.getProperty("Alarm.EndSwitchesAlarmDescription", "End position switches error on the ring: ") + ring.getName() + ". " + bundle.getProperty("Alarm.Element", "Element: ") + elementName);
		alarm.setRingId(ringId);
		alarm.setElementId(elementId);
		return alarm;
	}

	/**
	 * The FreezedDesc pattern receives the unit id as {0} and the ring name as {1}. MessageFormat
	 * formats int arguments with the default locale's number format, so a value such as 1234 may
	 * print with a grouping separator.
	 */
	static ActiveAlarm createActiveFreezeAlarm(long timeStarted, Ring ring, int unitId) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeStarted(timeStarted);
		alarm.setName(bundle.getProperty("Alarm.Freezed", "Freeze state!"));
		alarm.setEvent(bundle.getProperty("Alarm.Started", "Alarm started"));
		alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.FreezedDesc"), unitId, ring.getName()));
		alarm.setRingId(ring.getId());
		alarm.setUnitId(unitId);
		return alarm;
	}

	/**
	 * The ended form of the freeze alarm. It formats the same description, so the text does not
	 * show that the alarm has ended; only the event text and live flag do.
	 */
	static ActiveAlarm createInactiveFreezeAlarm(long timeEnded, Ring ring, int unitId) {
		ActiveAlarm alarm = new ActiveAlarm();
		alarm.setTimeEnded(timeEnded);
		alarm.setEvent(bundle.getProperty("Alarm.Ended", "Alarm ended"));
		alarm.setLive(false);
		alarm.setName(bundle.getProperty("Alarm.Freezed", "Freeze state!"));
		alarm.setDescription(MessageFormat.format(bundle.getProperty("Alarm.FreezedDesc"), unitId, ring.getName()));
		alarm.setRingId(ring.getId());
		alarm.setUnitId(unitId);
		return alarm;
	}

	/**
	 * Unlike the alarm factories, it sets ring and unit ids before any bundle lookup. The unit is
	 * shown exactly as given.
	 */
	static ActiveNotification createActiveNotificationForUnitID(Ring ring, int unit, String expected, String current, long time) {
		ActiveNotification notification = new ActiveNotification();
		notification.setRingId(ring.getId());
		notification.setUnitId(unit);
		notification.setTimeStarted(time);
		notification.setName(bundle.getProperty("Notification.UnitIDName"));
		// When the expected serial is null or equal to the literal compared here, the shorter
		// UnitIDDesc2 is used with only the ring name and the unit. Otherwise UnitIDDesc1 also
		// receives the expected and current serials.
		if ((expected != null) && !(expected.equals("000.000.000"))) {
			notification.setDescription(MessageFormat.format(bundle.getProperty("Notification.UnitIDDesc1"), ring.getName(), unit, expected, current));
		} else {
			notification.setDescription(MessageFormat.format(bundle.getProperty("Notification.UnitIDDesc2"), ring.getName(), unit));
		}
		return notification;
	}

	/**
	 * FTEST_NO_TEST never produces a test. Every other type looks up its enum constant name as a
	 * bundle key, so a type named X reads key "X". A missing key also yields null, which
	 * processManualTests drops.
	 */
	static ActiveTest createActiveTest(TestEvent testEvent) {
		String description = null;
		if (testEvent.getType() != TestType.FTEST_NO_TEST) {
			description = bundle.getProperty(testEvent.getType().name());
		}
		// The time, the element and the looked-up description go through the constructor. Ring,
		// unit and element id are copied afterwards, only when a test was created.
		ActiveTest activeTest = description == null ? null : new ActiveTest(testEvent.getTime(), testEvent.getElement(), description);
		if (activeTest != null) {
			activeTest.setRing(testEvent.getRing());
			activeTest.setUnitId(testEvent.getUnitId());
			activeTest.setElementId(testEvent.getElementId());
		}
		return activeTest;
	}
}
