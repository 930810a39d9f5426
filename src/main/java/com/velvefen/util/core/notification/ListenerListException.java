/*
 * Checked exception that carries only a message about a listener list problem.
 */
package com.velvefen.util.core.notification;

public class ListenerListException extends Exception {
	private static final long serialVersionUID = 8515674793347819127L;

	public ListenerListException(String message) {
		super(message);
	}
}
