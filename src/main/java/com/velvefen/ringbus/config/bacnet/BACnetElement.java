package com.velvefen.ringbus.config.bacnet;

import com.velvefen.ringbus.config.Ring;

/**
 * A BACnet object of a ring's CPU that the configuration names, of any object type. A system
 * element (systemType set, such as "IBUS" or "APP-STATUS") reports the CPU itself.
 */
public class BACnetElement implements Comparable<BACnetElement> {

	private final String name;
	private final Ring ring;
	private final int objectType;
	private final int instanceID;
	private final String systemElementType;

	public BACnetElement(String name, Ring ring, int objectType, int instanceID, String systemElementType) {
		this.name = name;
		this.ring = ring;
		this.objectType = objectType;
		this.instanceID = instanceID;
		this.systemElementType = systemElementType;
	}

	public String getName() {
		return name;
	}

	public Ring getRing() {
		return ring;
	}

	public int getObjectType() {
		return objectType;
	}

	public int getInstanceID() {
		return instanceID;
	}

	public boolean isSystemElementType() {
		return systemElementType != null && !systemElementType.isEmpty();
	}

	public String getSystemElementType() {
		return systemElementType;
	}

	// By ring, then object type, then instance.
	@Override
	public int compareTo(BACnetElement o) {
		int c = Integer.compare(ring.getId(), o.ring.getId());
		if (c == 0) {
			c = Integer.compare(objectType, o.objectType);
		}
		return c != 0 ? c : Integer.compare(instanceID, o.instanceID);
	}
}
