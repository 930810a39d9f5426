/*
 * Carries one manual test result for the reports. The time is read and written as text through
 * ActiveAlarm's format and parse, so test rows and alarm rows share one date format.
 */
package com.velvefen.ringbus.monitors.beans.test;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.alarms.ActiveAlarm;

/** A manual test result of an element as the reports show it. */
public class ActiveTest {

	/**
	 * The time is a primitive, so an unset time is 0 and formats as the epoch's start in the
	 * default zone, not as null.
	 */
	private long time;
	private String element;
	private String description;
	private Ring ring;
	private int unitId;
	private int elementId;

	public ActiveTest() {
	}

	public ActiveTest(long time, String element, String description) {
		this.time = time;
		this.element = element;
		this.description = description;
	}

	public String getTimeAsString() {
		return ActiveAlarm.format(time);
	}

	public void setTimeAsString(String time) {
		// Text that does not match dd/MM/yyyy HH:mm:ss throws DateTimeParseException, and the old
		// time is kept.
		this.time = ActiveAlarm.parse(time);
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRing(Ring ring) {
		this.ring = ring;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public void setElementId(int elementId) {
		this.elementId = elementId;
	}
}
