/*
 * An ActiveAlarm subtype that adds no state or behaviour of its own.
 */
package com.velvefen.ringbus.monitors.beans.notif;

import com.velvefen.ringbus.monitors.beans.alarms.ActiveAlarm;

public class ActiveNotification extends ActiveAlarm {

	public ActiveNotification() {
		super();
	}
}
