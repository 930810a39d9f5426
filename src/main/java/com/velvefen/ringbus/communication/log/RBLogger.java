package com.velvefen.ringbus.communication.log;

import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.notif.NotificationEvent;
import com.velvefen.ringbus.monitors.beans.test.TestEvent;
import com.velvefen.util.ProgressListener;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.exception.BACnetRuntimeException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

/**
 * Reads a ring CPU's event log into the event lists of the reports and the log download: user
 * alarms, BAE alarms, open alarms, system alarms, device alarms, notifications and tests.
 * Progress is reported in bytes read.
 */
public class RBLogger {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static final int ALARMS = 0;
	private static final int BAE_ALARMS = 1;
	private static final int OPEN_ALARMS = 2;
	private static final int SYSTEM_ALARMS = 3;
	private static final int DEVICE_ALARMS = 4;
	private static final int NOTIFICATIONS = 5;
	private static final int TESTS = 6;

	/**
	 * The seven lists of the rings' logs, each holding the events after the last time (epoch
	 * seconds) given for it.
	 */
	public static List[] getLogDataForUpdateDB(List<Ring> rings, List<Element> elements, int lastAlarm, int lastBAEAlarm,
			int lastOpenAlarm, int lastSystemAlarm, int lastDeviceAlarm, int lastNotification, int lastTest,
			ProgressListener listener) throws BACnetException {
		long[] last = {lastAlarm, lastBAEAlarm, lastOpenAlarm, lastSystemAlarm, lastDeviceAlarm, lastNotification, lastTest};
		List[] lists = new List[last.length];
		for (int i = 0; i < lists.length; i++) {
			lists[i] = new ArrayList<>();
		}
		for (Ring ring : rings) {
			for (EventObject event : read(ring, elements, listener)) {
				int list = listOf(event);
				if (timeOf(event) > last[list] * 1000) {
					lists[list].add(event);
				}
			}
		}
		return lists;
	}

	public static List<AlarmEvent> getAlarmsLog(Ring ring, Date from, Date to, ProgressListener listener) {
		return getLog(ring, from, to, null, listener, ALARMS);
	}

	public static List<AlarmEvent> getBAEAlarmsLog(Ring ring, Date from, Date to, List<Element> elements, ProgressListener listener) {
		return getLog(ring, from, to, elements, listener, BAE_ALARMS);
	}

	public static List<AlarmEvent> getOpenAlarmsLog(Ring ring, Date from, Date to, List<Element> elements, ProgressListener listener) {
		return getLog(ring, from, to, elements, listener, OPEN_ALARMS);
	}

	public static List<AlarmEvent> getDeviceAlarmsLog(Ring ring, Date from, Date to, List<Element> elements, ProgressListener listener) {
		return getLog(ring, from, to, elements, listener, DEVICE_ALARMS);
	}

	public static List<AlarmEvent> getSystemAlarmsLog(Ring ring, Date from, Date to, ProgressListener listener) {
		return getLog(ring, from, to, null, listener, SYSTEM_ALARMS);
	}

	public static List<NotificationEvent> getNotificationsLog(Ring ring, Date from, Date to, ProgressListener listener) {
		return getLog(ring, from, to, null, listener, NOTIFICATIONS);
	}

	public static List<TestEvent> getManualTestsLog(Ring ring, Date from, Date to, List<Element> elements, ProgressListener listener) {
		return getLog(ring, from, to, elements, listener, TESTS);
	}

	/**
	 * One list's events from the day from to the end of the day to (the reports pass the days the
	 * user picked). A failed read throws a BACnetRuntimeException.
	 */
	private static List getLog(Ring ring, Date from, Date to, List<Element> elements, ProgressListener listener, int list) {
		List<EventObject> events = new ArrayList<>();
		try {
			for (EventObject event : read(ring, elements, listener)) {
				long time = timeOf(event);
				if (listOf(event) == list && time >= from.getTime() && time < to.getTime() + DAY) {
					events.add(event);
				}
			}
		} catch (BACnetException ex) {
			throw new BACnetRuntimeException(ex);
		}
		return events;
	}

	/** The ring's whole log; lines that are not events of the log's form are left out. */
	private static List<EventObject> read(Ring ring, List<Element> elements, ProgressListener listener) throws BACnetException {
		List<EventObject> events = new ArrayList<>();
		byte[] log = BACnetCommunicator.getDefault().readLog(ring.getHost(), 0, listener);
		for (String line : new String(log, StandardCharsets.UTF_8).split("\n")) {
			try {
				EventObject event = LogUtils.parse(line, ring, elements, null);
				if (event != null) {
					events.add(event);
				}
			} catch (RuntimeException ex) {
				// not an event line
			}
		}
		return events;
	}

	private static int listOf(EventObject event) {
		if (event instanceof NotificationEvent) {
			return NOTIFICATIONS;
		}
		if (event instanceof TestEvent) {
			return TESTS;
		}
		AlarmEvent alarm = (AlarmEvent) event;
		switch (alarm.getAlarmType()) {
			case USER_DEF_ALARM:
				return ALARMS;
			case BAE:
				return BAE_ALARMS;
			case OPEN:
			case DAMPER_NOT_OPEN:
				return OPEN_ALARMS;
			case BUS_POWER:
			case TIMEOUT:
			case END_SWITCH:
			case FREEZE:
				return DEVICE_ALARMS;
			case EXTERNAL_POWER:
				// an RBM's external power is the ring's own, a unit's is a device's
				return alarm.isRbm() ? SYSTEM_ALARMS : DEVICE_ALARMS;
			default:
				return SYSTEM_ALARMS;
		}
	}

	private static long timeOf(EventObject event) {
		if (event instanceof AlarmEvent) {
			return ((AlarmEvent) event).getTime();
		}
		return event instanceof NotificationEvent ? ((NotificationEvent) event).getTime() : ((TestEvent) event).getTime();
	}
}
