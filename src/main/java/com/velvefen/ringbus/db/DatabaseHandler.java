package com.velvefen.ringbus.db;

/** Where a RingView database is and how to log in to it. */
public interface DatabaseHandler {

	public String getIPAddress();

	public String getUsername();

	public String getPassword();

	public String getDBName();

	public boolean isDatabaseActive();

	public void setDatabaseStatus(DBStatus status);
}
