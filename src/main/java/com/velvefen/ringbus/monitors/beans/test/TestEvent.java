/*
 * An immutable event whose fields are all set once in the constructor. The source goes to
 * EventObject, which throws IllegalArgumentException when it is null.
 */
package com.velvefen.ringbus.monitors.beans.test;

import com.velvefen.ringbus.config.Ring;

import java.util.EventObject;

/** An element's function test read from its ring's log. */
public class TestEvent extends EventObject {

	private final Ring ring;
	private final TestType type;
	private final long time;
	private final String element;
	private final int unitId;
	private final int elementId;

	public TestEvent(Object source, Ring ring, TestType type, long time, String element, int unitId, int elementId) {
		// EventObject needs the source first, before any field is assigned.
		super(source);
		this.ring = ring;
		this.type = type;
		this.time = time;
		this.element = element;
		this.unitId = unitId;
		this.elementId = elementId;
	}

	public Ring getRing() {
		return ring;
	}

	public TestType getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	/** The element's name. */
	public String getElement() {
		return element;
	}

	public int getUnitId() {
		return unitId;
	}

	public int getElementId() {
		return elementId;
	}
}
