/*
 * Presents a configured BACnet element as a BACnetObjectState, passing name, ring, object type and
 * instance straight through from the element. Equality and hashing depend only on the wrapped
 * element, so two states over equal elements act as the same map key whatever their present
 * values.
 */
package com.velvefen.ringbus.monitors.beans.bacnet;

import com.velvefen.ringbus.config.bacnet.BACnetElement;

import java.util.Objects;

public class BACnetElementObjectState extends BACnetObjectState {
	private BACnetElement bacnetElement;

	protected BACnetElementObjectState() {
	}

	public BACnetElementObjectState(BACnetElement bacnetElement) {
		this.bacnetElement = bacnetElement;
	}

	@Override
	public String getName() {
		return bacnetElement.getName();
	}

	@Override
	public Integer getRingId() {
		return bacnetElement.getRing().getId();
	}

	@Override
	public String getRingName() {
		return bacnetElement.getRing().getName();
	}

	@Override
	public int getObjectType() {
		return bacnetElement.getObjectType();
	}

	@Override
	public int getInstanceId() {
		return bacnetElement.getInstanceID();
	}

	@Override
	public int compareTo(BACnetObjectState o) {
		// An element state sorts before any other kind of state, and two element states are
		// ordered by their elements.
		if (o instanceof BACnetElementObjectState) {
			return bacnetElement.compareTo(((BACnetElementObjectState) o).bacnetElement);
		} else {
			return -1;
		}
	}

	@Override
	public int hashCode() {
		int hash = 3;
		hash = 31 * hash + Objects.hashCode(this.bacnetElement);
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
		final BACnetElementObjectState other = (BACnetElementObjectState) obj;
		// Because of the getClass comparison, a subclass instance never equals a plain element
		// state.
		return Objects.equals(this.bacnetElement, other.bacnetElement);
	}

}
