/*
 * Ties a configured name to a multi-state input instance of one ring's CPU. Sorting orders by ring
 * id, then instance, so the objects of one ring sort together.
 */
package com.velvefen.ringbus.config.bacnet;

import com.velvefen.ringbus.config.Ring;

/** A multi-state input of a ring's CPU that the configuration names. */
public class BACnetMultistateObject implements Comparable<BACnetMultistateObject> {

	private final String name;
	private final Ring ring;
	private final int instanceID;

	public BACnetMultistateObject(String name, Ring ring, int instanceID) {
		this.name = name;
		this.ring = ring;
		this.instanceID = instanceID;
	}

	public String getName() {
		return name;
	}

	public Ring getRing() {
		return ring;
	}

	public int getInstanceID() {
		return instanceID;
	}

	// By ring, then instance.
	@Override
	public int compareTo(BACnetMultistateObject o) {
		// Integer.compare keeps the order right for any ids, where subtracting them could
		// overflow.
		int c = Integer.compare(ring.getId(), o.ring.getId());
		return c != 0 ? c : Integer.compare(instanceID, o.instanceID);
	}
}
