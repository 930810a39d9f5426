/*
 * Adapts a configured multistate object to BACnetObjectState, reading name, instance and ring from
 * that object and reporting a fixed type. Together with the binary and element states it forms one
 * ordering: element, then binary, then multistate.
 */
package com.velvefen.ringbus.monitors.beans.bacnet;

import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;

import java.util.Objects;

public class BACnetMultistateObjectState extends BACnetObjectState {

	private final BACnetMultistateObject multistateObject;

	public BACnetMultistateObjectState(BACnetMultistateObject multistateObject) {
		this.multistateObject = multistateObject;
	}

	@Override
	public int getInstanceId() {
		return multistateObject.getInstanceID();
	}

	@Override
	public int getObjectType() {
		// 13 is the code that the base class labels "Multistate Input".
		return 13;
	}

	@Override
	public String getRingName() {
		return multistateObject.getRing().getName();
	}

	@Override
	public Integer getRingId() {
		return multistateObject.getRing().getId();
	}

	@Override
	public String getName() {
		return multistateObject.getName();
	}

	@Override
	public int compareTo(BACnetObjectState o) {
		// Returns a positive value against both binary and element states, so multistate states
		// sort last. The explicit binary branch and the fallback give the same result.
		if (o instanceof BACnetMultistateObjectState) {
			return multistateObject.compareTo(((BACnetMultistateObjectState) o).multistateObject);
		} else if (o instanceof BACnetBinaryObjectState) {
			return +1;
		} else {
			return 1;
		}
	}

	@Override
	public int hashCode() {
		int hash = 3;
		hash = 97 * hash + Objects.hashCode(this.multistateObject);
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
		final BACnetMultistateObjectState other = (BACnetMultistateObjectState) obj;
		if (!Objects.equals(this.multistateObject, other.multistateObject)) {
			return false;
		}
		return true;
	}

}
