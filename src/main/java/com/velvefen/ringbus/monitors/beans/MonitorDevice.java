/*
 * Stands for one unit of a ring, or for the CPU when the unit is 0, and passes on the events
 * MonitorRing routes to it. Alarms update the device's state before its alarm listeners hear them.
 * Each state change also notifies change listeners, so views can repaint from getColor.
 * Notifications are re-issued with this device as their source. A single listener list holds all
 * three kinds of listener, keyed by class.
 */
package com.velvefen.ringbus.monitors.beans;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmListener;
import com.velvefen.ringbus.monitors.beans.notif.NotificationEvent;
import com.velvefen.ringbus.monitors.beans.notif.NotificationListener;
import com.velvefen.ringbus.monitors.interfaces.Displayable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A unit of a ring (unit 0 is the ring's CPU) under monitoring: the source of the alarms and
 * notifications that concern it. Its state is OK, or the type of its last alarm while active.
 */
public class MonitorDevice implements Displayable {

	/**
	 * Keyed by listener class, so each fire method reaches only listeners of its own kind.
	 */
	private final EventListenerList listeners = new EventListenerList();
	private final Ring ring;
	private final int unit;
	private final List<MonitorElement> elements = new ArrayList<>();
	/**
	 * Volatile, so a state written on the thread that fires alarms is seen by threads that read it
	 * for display.
	 */
	private volatile String state = "OK";

	public MonitorDevice(Ring ring, int unit) {
		this.ring = ring;
		this.unit = unit;
	}

	public Ring getRing() {
		return ring;
	}

	public int getUnit() {
		return unit;
	}

	public List<MonitorElement> getElements() {
		return elements;
	}

	@Override
	public String getName() {
		// Unit 0 gives "CPU " plus the ring name; unit 3 gives "RBM 3".
		return unit == 0 ? "CPU " + ring.getName() : "RBM " + unit;
	}

	@Override
	public String getState() {
		return state;
	}

	@Override
	public Color getColor() {
		// An alarm-type name such as FREEZE is not among the colour table's keys, so an alarmed
		// device shows orange. Until Colors.init has run, even OK shows orange.
		return Colors.getColor(state);
	}

	/** Hands the alarm of this unit on to the listeners. */
	void fireAlarm(AlarmEvent e) {
		// The state is set before listeners hear the alarm, so they read the new one. An activated
		// FREEZE alarm gives "FREEZE", and any deactivated alarm returns the state to "OK",
		// whatever its type.
		setState(e.isActivated() ? e.getAlarmType().name() : "OK");
		for (AlarmListener l : listeners.getListeners(AlarmListener.class)) {
			l.alarmDetected(e);
		}
	}

	/** Hands the notification on with this device as its source. */
	void fireNotification(NotificationEvent e) {
		// A copy is needed because an event's source is fixed. Type, activation, IP, value and
		// time carry over unchanged.
		NotificationEvent event = new NotificationEvent(this, e.getType(), e.isActivated(), e.getIP(), e.getValue(), e.getTime());
		for (NotificationListener l : listeners.getListeners(NotificationListener.class)) {
			l.notificate(event);
		}
	}

	private void setState(String state) {
		this.state = state;
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
			l.stateChanged(event);
		}
	}

	public void addAlarmListener(AlarmListener l) {
		listeners.add(AlarmListener.class, l);
	}

	public void removeAlarmListener(AlarmListener l) {
		listeners.remove(AlarmListener.class, l);
	}

	public void addNotificationListener(NotificationListener l) {
		listeners.add(NotificationListener.class, l);
	}

	public void removeNotificationListener(NotificationListener l) {
		listeners.remove(NotificationListener.class, l);
	}

	@Override
	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	@Override
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(ChangeListener.class, l);
	}
}
