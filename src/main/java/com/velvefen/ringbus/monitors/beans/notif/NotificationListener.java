/*
 * Callback through which each NotificationEvent is delivered to subscribers.
 */
package com.velvefen.ringbus.monitors.beans.notif;

import java.util.EventListener;

public interface NotificationListener extends EventListener {

	public void notificate(NotificationEvent ne);
}
