/*
 * Reaches an object's listener list by reflection, taking its first non-static ListenersList
 * field, and adds, removes or pauses listeners on it. beginBurstChange and endBurstChange work as
 * a pair. The first sets bulk so that fireChanged sends nothing. The second clears it and fires a
 * single change event.
 */
package com.velvefen.util.core.notification;

import java.lang.reflect.Modifier;

import com.velvefen.util.Reflection;

public class ListenerUtils {

	public static void addListener(Object object, StateListener listener) {
		ListenersList listenersList = (ListenersList) Reflection.getFieldValue(object, null, ListenersList.class,
				Modifier.STATIC);
		if (listenersList != null) {
			listenersList.addListener(listener);
		}
		// The new listener gets an immediate event with null event info, even when the object has
		// no listener list.
		listener.onStateChanged(new StateEvent(object));
	}

	public static boolean removeListener(Object object, StateListener listener) {
		ListenersList listenersList = (ListenersList) Reflection.getFieldValue(object, null, ListenersList.class,
				Modifier.STATIC);
		if (listenersList != null) {
			return listenersList.removeListener(listener);
		}
		return false;
	}

	public static void beginBurstChange(Object object) {
		ListenersList listeners = (ListenersList) Reflection.getFieldValue(object, null, ListenersList.class,
				Modifier.STATIC);
		if (listeners != null)
			listeners.bulk = true;
	}

	public static void endBurstChange(Object object) {
		ListenersList listeners = (ListenersList) Reflection.getFieldValue(object, null, ListenersList.class,
				Modifier.STATIC);
		if (listeners != null) {
			listeners.bulk = false;
			listeners.fireChanged();
		}
	}
}
