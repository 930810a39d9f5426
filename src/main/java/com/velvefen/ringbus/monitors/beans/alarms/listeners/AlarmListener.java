/*
 * Callback contract through which alarm changes, wrapped as AlarmEvent, reach subscribers.
 */
package com.velvefen.ringbus.monitors.beans.alarms.listeners;

import java.util.EventListener;

public interface AlarmListener extends EventListener {
	public void alarmDetected(AlarmEvent ae);
}
