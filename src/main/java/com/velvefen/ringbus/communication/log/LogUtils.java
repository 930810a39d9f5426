package com.velvefen.ringbus.communication.log;

import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.notif.NotificationEvent;
import com.velvefen.ringbus.monitors.beans.notif.NotificationType;
import com.velvefen.ringbus.monitors.beans.test.TestEvent;
import com.velvefen.ringbus.monitors.beans.test.TestType;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

/** A ring CPU's event log: its size and its lines. */
public class LogUtils {

	/** The size of the ring's log in bytes. */
	public static int getLogSize(String host) throws BACnetException {
		return BACnetCommunicator.getDefault().readLogLength(host);
	}

	/**
	 * One log line, {@code <epoch ms>;<kind>;<name>;<active 1|0>;<unit>;<element id>;<zone>;<value>},
	 * as an AlarmEvent (kind A), a NotificationEvent (N) or a TestEvent (T); null for other kinds.
	 * Element names come from elements (may be null) by ring and element id. A foreign ring status
	 * has the foreign ring, by name, as its ring and "name,status" as value. With a null source the
	 * events carry what the ring log reports read, the ring; a unit id error carries the ring and
	 * the unit either way. A line of another form throws a RuntimeException.
	 */
	public static EventObject parse(String line, Ring ring, List<Element> elements, Object source) {
		String[] fields = line.split(";", -1);
		long time = Long.parseLong(fields[0]);
		boolean active = "1".equals(fields[3]);
		int unit = Integer.parseInt(fields[4]);
		int elementId = Integer.parseInt(fields[5]);
		String value = fields[7];
		List<String> values = Arrays.asList(value.split(",", -1));
		switch (fields[1]) {
			case "A":
				AlarmType alarmType = AlarmType.valueOf(fields[2]);
				boolean foreign = alarmType == AlarmType.FOREIGN_RING_STATUS;
				AlarmEvent alarm = new AlarmEvent(source != null ? source : ring, foreign ? new Ring(0, values.get(0), null, null, 0) : ring,
						active, alarmType, time);
				alarm.setUnitId(unit);
				alarm.setElementId(elementId);
				alarm.setElementName(elementName(ring, elementId, elements));
				alarm.setZone(Integer.parseInt(fields[6]));
				alarm.setDin(values.contains("din"));
				alarm.setDom(values.contains("dom"));
				alarm.setRbm(values.contains("rbm"));
				if (alarmType == AlarmType.USER_DEF_ALARM || foreign) {
					alarm.setAlarmId(Integer.parseInt(values.get(foreign ? 1 : 0)));
				}
				return alarm;
			case "N":
				NotificationType type = NotificationType.valueOf(fields[2]);
				Object notificationSource = source != null ? source : ring;
				Object notificationValue = value;
				if (type == NotificationType.TIME_SYNC) {
					notificationValue = Integer.valueOf(value);
				} else if (type == NotificationType.UNIT_ID_ERR) {
					notificationValue = value.split(",", -1);
					notificationSource = new Object[] {ring, unit};
				}
				return new NotificationEvent(notificationSource, type, active, ring.getHost(), notificationValue, time);
			case "T":
				return new TestEvent(source != null ? source : ring, ring, TestType.valueOf(fields[2]), time,
						elementName(ring, elementId, elements), unit, elementId);
			default:
				return null;
		}
	}

	private static String elementName(Ring ring, int elementId, List<Element> elements) {
		if (elements != null) {
			for (Element element : elements) {
				if (element.getRing().getId() == ring.getId() && element.getId() == elementId) {
					return element.getName();
				}
			}
		}
		return null;
	}
}
