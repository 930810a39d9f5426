/*
 * Immutable notice that a named object on a named ring has a new value. The value is untyped, so a
 * listener must know what type to cast it to.
 */
package com.velvefen.ringbus.monitors.beans.bacnet.listeners;

import java.util.EventObject;

public class BACnetObjectsStateEvent extends EventObject {

	private final String ringName;
	private final String objectName;
	private final Object value;

	public BACnetObjectsStateEvent(Object source, String ringName, String objectName, Object value) {
		super(source);
		this.ringName = ringName;
		this.objectName = objectName;
		this.value = value;
	}

	public String getRingName() {
		return ringName;
	}

	public String getObjectName() {
		return objectName;
	}

	public Object getValue() {
		return value;
	}

}
