/*
 * Adapts a configured binary object to the common BACnetObjectState view, reading name, instance
 * and ring from the wrapped object and reporting a fixed object type. Identity and ordering come
 * only from that wrapped object, so the inherited present value has no effect on equals, hashCode
 * or compareTo.
 */
package com.velvefen.ringbus.monitors.beans.bacnet;

import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;

import java.util.Objects;

public class BACnetBinaryObjectState extends BACnetObjectState {

	private final BACnetBinaryObject binaryObject;

	public BACnetBinaryObjectState(BACnetBinaryObject binaryObject) {
		this.binaryObject = binaryObject;
	}

	@Override
	public int getInstanceId() {
		return binaryObject.getInstanceID();
	}

	@Override
	public int getObjectType() {
		// 3 is the code that the base class labels "Binary Input".
		return 3;
	}

	@Override
	public String getRingName() {
		return binaryObject.getRing().getName();
	}

	@Override
	public Integer getRingId() {
		return binaryObject.getRing().getId();
	}

	@Override
	public String getName() {
		return binaryObject.getName();
	}

	@Override
	public int compareTo(BACnetObjectState o) {
		// Binary states sort after element states and before multistate states, and two binary
		// states are ordered by their wrapped objects.
		if (o instanceof BACnetBinaryObjectState) {
			return binaryObject.compareTo(((BACnetBinaryObjectState) o).binaryObject);
		} else if (o instanceof BACnetMultistateObjectState) {
			return -1;
		} else {
			return 1;
		}
	}

	@Override
	public int hashCode() {
		int hash = 3;
		hash = 97 * hash + Objects.hashCode(this.binaryObject);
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
		final BACnetBinaryObjectState other = (BACnetBinaryObjectState) obj;
		if (!Objects.equals(this.binaryObject, other.binaryObject)) {
			return false;
		}
		return true;
	}

}
