/*
 * Declares the callbacks a long task uses to report progress: messages for actions, a status for
 * each action, and a numeric progress value. ProgressStatus lists the states an action can be in.
 * ProgressUnit pairs a message with a status that can be changed later.
 */
package com.velvefen.util;

public interface ProgressListener {

	public static enum ProgressStatus {
		/** The RUNNING Status. */
		RUNNING,

		/** The OK Status. */
		OK,

		/** The ERROR Status. */
		ERROR,

		/** The UNKNOWN Status. */
		UNKNOWN
	}

	final class ProgressUnit {

		private final String msg;
		private ProgressStatus status;

		public ProgressUnit(String msg, ProgressStatus status) {
			this.msg = msg;
			this.status = status;
		}

		public String getMsg() {
			return msg;
		}

		public ProgressStatus getStatus() {
			return status;
		}

		/**
		 * Status feeds hashCode and equals, so a unit changed here should not be kept inside a
		 * hash-based collection.
		 */
		public void setStatus(ProgressStatus status) {
			this.status = status;
		}

		/**
		 * Combines msg and status with multiplier 23 from seed 7; a null field counts as 0, in
		 * line with the null handling in equals.
		 */
		@Override
		public int hashCode() {
			int hash = 7;
			hash = 23 * hash + (this.msg != null ? this.msg.hashCode() : 0);
			hash = 23 * hash + (this.status != null ? this.status.hashCode() : 0);
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final ProgressUnit other = (ProgressUnit) obj;
			if ((this.msg == null) ? (other.msg != null) : !this.msg.equals(other.msg)) {
				return false;
			}
			if (this.status != other.status) {
				return false;
			}
			return true;
		}
	}

	public void setAction(String msg);

	public void setRunningAction(String msg, Object... parameters);

	public void setActionStatus(String action, ProgressStatus status, Object... parameters);

	public void setPreviousActionStatus(ProgressStatus status);

	public void progress(int progress);

}
