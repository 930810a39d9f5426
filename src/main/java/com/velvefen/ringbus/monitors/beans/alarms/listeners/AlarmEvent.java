/*
 * Carries one alarm change to AlarmListener implementations. The constructor fixes the source,
 * ring, activation flag, alarm type and time, and the remaining details are filled in afterwards
 * through setters. Fields that are never set keep Java defaults (0, null or false), so a receiver
 * cannot tell an unset unit or zone from a real 0. toString renders the fields for logging.
 */
package com.velvefen.ringbus.monitors.beans.alarms.listeners;

import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;

import java.util.Date;
import java.util.EventObject;

public class AlarmEvent extends EventObject {
	private final Ring ring;
	private final boolean activated;
	private final AlarmType alarmType;
	/**
	 * Milliseconds since the epoch; toString converts it with new Date(time).
	 */
	private final long time;
	/**
	 * The optional details start here, and each one is set only by its setter after construction.
	 */
	private int unitId;
	private String errors;
	private Alarm alarm;
	private int alarmId;
	private int elementId;
	private String elementName;
	private int zone;
	private boolean din;
	private boolean dom;
	private boolean rbm;
	
	/**
	 * The source goes to EventObject, which keeps it for getSource() and rejects null with
	 * IllegalArgumentException.
	 */
	public AlarmEvent(Object source, Ring ring, boolean activated, AlarmType alarmType, long time) {
		super(source);
		this.ring = ring;
		this.activated = activated;
		this.alarmType = alarmType;
		this.time = time;
	}

	public Ring getRing() {
		return ring;
	}

	public boolean isActivated() {
		return activated;
	}

	public AlarmType getAlarmType() {
		return alarmType;
	}

	public long getTime() {
		return time;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public String getErrors() {
		return errors;
	}

	public void setErrors(String errors) {
		this.errors = errors;
	}

	public Alarm getAlarm() {
		return alarm;
	}

	public void setAlarm(Alarm alarm) {
		this.alarm = alarm;
	}

	public int getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}

	public int getElementId() {
		return elementId;
	}

	public void setElementId(int elementId) {
		this.elementId = elementId;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public int getZone() {
		return zone;
	}

	public void setZone(int zone) {
		this.zone = zone;
	}

	public boolean isDin() {
		return din;
	}

	public void setDin(boolean din) {
		this.din = din;
	}

	public boolean isDom() {
		return dom;
	}

	public void setDom(boolean dom) {
		this.dom = dom;
	}

	public boolean isRbm() {
		return rbm;
	}

	public void setRbm(boolean rbm) {
		this.rbm = rbm;
	}

	@Override
	public String toString() {
		// Builds a single-line summary for logs, with time shown as a Date string and null fields
		// printed as "null".
		return "AlarmEvent{" + "time=" + new Date(time) + ", ring=" + ring + ", activated=" + activated + ", alarmType=" + alarmType + ", unitId=" + unitId + ", errors=" + errors + ", alarm=" + alarm + ", alarmId=" + alarmId + ", elementId=" + elementId + ", elementName=" + elementName + ", zone=" + zone + ", din=" + din + ", dom=" + dom + '}';
	}
	
}
