package com.velvefen.ringbus.communication.bacnet.listeners;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.notif.NotificationEvent;
import com.velvefen.ringbus.monitors.beans.test.TestEvent;

import java.util.EventListener;

/** What monitoring reads from one ring: its new log lines by kind, and its BACnet objects' values. */
public interface RingListener extends EventListener {

	public void alarmReceived(AlarmEvent e);

	public void notificationReceived(NotificationEvent e);

	public void testReceived(TestEvent e);

	public void elementStateReceived(Ring ring, int unit, int elementId, String state, long time);

	/** A configured BACnet object's presentValue; binary values as 0 or 1. */
	public void presentValueReceived(Ring ring, int objectType, int instance, int presentValue);
}
