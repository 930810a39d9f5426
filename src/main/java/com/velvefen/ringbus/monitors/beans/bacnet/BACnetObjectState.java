/*
 * Common view of one monitored BACnet object. Subclasses supply the name, ring, type and instance,
 * and this class holds the present value, which stays null until it is set. Subclasses must also
 * define ordering, hashing and equality.
 */
package com.velvefen.ringbus.monitors.beans.bacnet;

public abstract class BACnetObjectState implements Comparable<BACnetObjectState> {

	protected Integer presentValue;

	protected BACnetObjectState() {
	}

	public abstract String getName();

	public abstract Integer getRingId();

	public abstract String getRingName();

	public abstract int getObjectType();

	public final String getObjectTypeAsString() {
		int objectType = getObjectType();
		// A code with no label comes back as its decimal text, so 20 gives "20".
		switch (objectType) {
			case 0:
				return "Analog Input";
			case 3:
				return "Binary Input";
			case 45:
				return "Integer Value";
			case 13:
				return "Multistate Input";
			case 8:
				return "Device";
			default:
				return objectType + "";
		}
	}

	public abstract int getInstanceId();

	public final Integer getPresentValue() {
		return presentValue;
	}

	public final void setPresentValue(Integer presentValue) {
		this.presentValue = presentValue;
	}

	@Override
	public abstract int compareTo(BACnetObjectState o);

	@Override
	public abstract int hashCode();

	@Override
	public abstract boolean equals(Object obj);

}
