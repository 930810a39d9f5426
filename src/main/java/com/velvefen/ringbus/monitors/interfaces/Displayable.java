package com.velvefen.ringbus.monitors.interfaces;

import java.awt.Color;

import javax.swing.event.ChangeListener;

/** What a monitor list and the detail panel show of an element or a device: its name and live state. */
public interface Displayable {

	public String getName();

	/** The state as the CPU reports it, such as OPEN, CLOSED or FAULT; null while unknown. */
	public String getState();

	public Color getColor();

	/** Listeners hear every change of the state. */
	public void addChangeListener(ChangeListener l);

	public void removeChangeListener(ChangeListener l);
}
