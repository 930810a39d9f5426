/*
 * Immutable notice of a notification of a given NotificationType, with its activation flag, source
 * IP, value and time. toString holds the only logic.
 */
package com.velvefen.ringbus.monitors.beans.notif;

import java.util.Date;
import java.util.EventObject;

public class NotificationEvent extends EventObject {

	private final NotificationType type;
	private final long time;
	private final String ip;
	private final Object value;
	private final boolean activated;

	public NotificationEvent(Object source, NotificationType type, boolean activated, String ip, Object value, long time) {
		super(source);
		this.type = type;
		this.time = time;
		this.ip = ip;
		this.value = value;
		this.activated = activated;
	}

	public NotificationType getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public String getIP() {
		return ip;
	}

	public Object getValue() {
		return value;
	}

	public boolean isActivated() {
		return activated;
	}

	@Override
	public String toString() {
		String val = "";
		// A UNIT_ID_ERR value must be an Object array and is joined as a bracketed list, so {4, 7}
		// prints "[4, 7]". Every other type uses value.toString(), so the value must be non-null
		// there.
		if (type == NotificationType.UNIT_ID_ERR) {
			Object[] array = (Object[]) value;
			val += "[";
			for (Object o : array) {
				if (!val.equals("[")) {
					val += ", ";
				}
				val += o;
			}
			val += "]";
		} else {
			val = value.toString();
		}
		return "NotificationEvent{" + "time=" + new Date(time) + ", type=" + type + ", ip=" + ip + ", value=" + val + ", activated=" + activated + '}';
	}
}
