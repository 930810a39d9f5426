/*
 * Closed set of notification kinds, of which NotificationEvent formats only UNIT_ID_ERR values
 * specially.
 */
package com.velvefen.ringbus.monitors.beans.notif;

public enum NotificationType {
	EXT_POW_WT,
	TIME_SYNC,
	UNIT_ID_ERR,
	CHECH_CONFIG_RV_CPU_FAILED,
	LOG_PURGED,
	RING_STATUS
}
