/*
 * Holds one alarm's times, texts and ids for the alarm views. The static format and parse helpers
 * turn epoch milliseconds into day-first strings and back in the machine's default zone, and
 * ActiveTest uses the same helpers.
 */
package com.velvefen.ringbus.monitors.beans.alarms;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * An alarm as the views and reports show it: live from its start until it ends. Times are epoch
 * milliseconds; as strings they read as the RingView database gives them, dd/MM/yyyy HH:mm:ss.
 */
public class ActiveAlarm {

	/**
	 * The pattern has no fraction of a second, so format drops milliseconds: 1500 ms past a whole
	 * second prints as that second.
	 */
	public static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

	/**
	 * Both times are Long so that null can mean not set yet, which format returns as a null
	 * string.
	 */
	private Long timeStarted;
	private Long timeEnded;
	private String name;
	private String event;
	private String description;
	private boolean live = true;
	private int ringId;
	private int unitId;
	private int elementId;

	public ActiveAlarm() {
	}

	/**
	 * A null time gives null rather than throwing. Otherwise the instant is turned into the
	 * default zone's local time before formatting.
	 */
	public static String format(Long time) {
		return time == null ? null : TIME_FORMAT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()));
	}

	/**
	 * Text that does not match the pattern throws DateTimeParseException. In a daylight-saving
	 * overlap, atZone picks the earlier offset.
	 */
	public static long parse(String time) {
		return LocalDateTime.parse(time, TIME_FORMAT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	public Long getTimeStarted() {
		return timeStarted;
	}

	/**
	 * The setter takes a primitive, so once set the start can never go back to null.
	 */
	public void setTimeStarted(long timeStarted) {
		this.timeStarted = timeStarted;
	}

	public Long getTimeEnded() {
		return timeEnded;
	}

	public void setTimeEnded(long timeEnded) {
		this.timeEnded = timeEnded;
	}

	public String getTimeStartedAsString() {
		return format(timeStarted);
	}

	public void setTimeStartedAsString(String time) {
		timeStarted = parse(time);
	}

	public String getTimeEndedAsString() {
		return format(timeEnded);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isLive() {
		return live;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public void setRingId(int ringId) {
		this.ringId = ringId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public void setElementId(int elementId) {
		this.elementId = elementId;
	}
}
