/*
 * Pairs the object whose state changed with an optional array of event details, which the
 * one-argument constructor leaves null.
 */
package com.velvefen.util.core.notification;

public class StateEvent {

	Object source;

	Object[] eventInfo;

	public StateEvent(Object source) {
		this(source, null);
	}

	public StateEvent(Object source, Object[] eventInfo) {
		this.source = source;
		this.eventInfo = eventInfo;
	}

	public Object getSource() {
		return source;
	}

	public Object[] getEventInfo() {
		return eventInfo;
	}
}
