package com.velvefen.ringbus.db;

/** Whether a database answers. */
public enum DBStatus {
	ACTIVE,
	INACTIVE
}
