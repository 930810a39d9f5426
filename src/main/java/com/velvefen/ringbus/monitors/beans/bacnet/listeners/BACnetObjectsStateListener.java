/*
 * Callback through which each BACnetObjectsStateEvent reaches subscribers.
 */
package com.velvefen.ringbus.monitors.beans.bacnet.listeners;

import java.util.EventListener;

public interface BACnetObjectsStateListener extends EventListener {
	
	public void bacnetObjectsStateChanged(BACnetObjectsStateEvent bose);
}
