/*
 * Declares what a concrete subclass must answer about the current user: login state, username,
 * permission flags and zone access.
 */
package com.velvefen.util;

public abstract class UsersHandler {

	public abstract boolean isLogged();

	public abstract String getUsername();

	public abstract boolean isSystem();

	public abstract boolean isReset();

	public abstract boolean isCommands();

	public abstract boolean isReports();

	public abstract boolean isZoneLimited();

	public abstract boolean isAllowedInZone(Object zone);

}
