/*
 * Keeps the listeners registered for one source object and notifies them with StateEvents carrying
 * that source. Adding, removing and notifying all hold the instance lock. Lookups and toString
 * copy the list under the lock, then work on the copy. While bulk is true, fireChanged sends
 * nothing.
 */
package com.velvefen.util.core.notification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListenersList {

	private final Object source;
	private final ArrayList list;
	/**
	 * The field is public and unsynchronized; ListenerUtils sets it to hold back events during a
	 * burst of changes.
	 */
	public boolean bulk;

	public ListenersList(Object source) {
		list = new ArrayList();
		this.source = source;
	}

	public synchronized void addListener(StateListener listener) {
		list.add(listener);
	}

	public synchronized boolean removeListener(StateListener listener) {
		return list.remove(listener);
	}

	public void fireChanged() {
		fireChanged(null);
	}

	/**
	 * Listeners run on the calling thread while this lock is held, so other threads adding or
	 * removing listeners wait until notification ends.
	 */
	public synchronized void fireChanged(Object[] eventInfo) {
		if (!bulk) {
			// A copy, so a listener may add or remove listeners while it is notified.
			Iterator e = new ArrayList(list).iterator();
			while (e.hasNext()) {
				StateListener listener = (StateListener) e.next();
				listener.onStateChanged(new StateEvent(source, eventInfo));
			}
		}
	}

	@SuppressWarnings({ "rawtypes" })
	public StateListener containsClass(String className) {
		StateListener result = null;
		ArrayList tempList;
		synchronized (this) {
			tempList = new ArrayList(this.list);
		}
		for (Object s : tempList.toArray()) {
			// This is a substring match on the fully qualified class name, and the first match in
			// registration order is returned.
			if (s.getClass().getName().contains(className)) {
				result = (StateListener) s;
				break;
			}
		}
		return result;
	}

	@SuppressWarnings({ "rawtypes" })
	public List<StateListener> containsClasses(String className) {
		List<StateListener> result = new ArrayList<StateListener>();
		ArrayList tempList;
		synchronized (this) {
			tempList = new ArrayList(this.list);
		}
		for (Object s : tempList.toArray()) {
			if (s.getClass().getName().contains(className)) {
				result.add((StateListener) s);
			}
		}
		return result;
	}

	public boolean containsListener(StateListener stateListener) {
		return list.contains(stateListener);
	}

	@Override
	public String toString() {
		ArrayList tempList;
		synchronized (this) {
			tempList = new ArrayList(this.list);
		}
		String result = "size: " + tempList.size() + " ";
		int i = 0;
		for (Object s : tempList.toArray()) {

			result += ++i + " " + s.toString() + "\n";
		}
		return result;
	}
}
