/*
 * Implements every ProgressListener callback as an empty method, so a subclass overrides only the
 * progress callbacks it needs.
 */
package com.velvefen.util;

public class ProgressAdapter implements ProgressListener {

	@Override
	public void setAction(String msg) {
	}

	@Override
	public void setRunningAction(String msg, Object... parameters) {
	}

	@Override
	public void setActionStatus(String action, ProgressStatus status, Object... parameters) {
	}

	@Override
	public void setPreviousActionStatus(ProgressStatus status) {
	}

	@Override
	public void progress(int progress) {
	}
}
