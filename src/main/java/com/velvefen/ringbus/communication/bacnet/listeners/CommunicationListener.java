package com.velvefen.ringbus.communication.bacnet.listeners;

import com.velvefen.ringbus.config.Ring;

import java.util.EventListener;

public interface CommunicationListener extends EventListener {

	/** A ring's CPU started (status true) or stopped answering the monitoring polls. */
	public void commStateChanged(Ring ring, boolean status, long time);
}
