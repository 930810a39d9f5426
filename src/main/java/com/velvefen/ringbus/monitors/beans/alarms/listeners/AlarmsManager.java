/*
 * Combines alarm listening with access to the configured alarm list and three maps of currently
 * active alarms. Two maps are keyed by integer and the device map is keyed by string.
 */
package com.velvefen.ringbus.monitors.beans.alarms.listeners;

import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.monitors.beans.alarms.ActiveAlarm;

import java.util.HashMap;
import java.util.List;

public interface AlarmsManager extends AlarmListener {

	public List<Alarm> getAlarms();

	public HashMap<Integer, ActiveAlarm> getActiveBAEAlarms();

	public HashMap<Integer, ActiveAlarm> getActiveOpenAlarms();

	public HashMap<String, ActiveAlarm> getActiveDeviceAlarms();
}
