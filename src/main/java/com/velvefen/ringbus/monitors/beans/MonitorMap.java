/*
 * A Map as monitoring shows it, sharing the base map's element wrappers and view values through
 * the copy constructor. Callers fill the list of live elements. The show flags are filters the map
 * view reads, and all start true. A map command is sent once per element, each to its own ring's
 * CPU.
 */
package com.velvefen.ringbus.monitors.beans;

import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.interfaces.DisplayableGroup;

import java.util.ArrayList;
import java.util.List;

/** A map under monitoring: the live elements it shows and which kinds of them it shows. */
public class MonitorMap extends Map implements DisplayableGroup {

	/**
	 * Starts empty and is separate from the wrapper list shared with the source map.
	 */
	private final List<MonitorElement> monitorElements = new ArrayList<>();
	private boolean showFireDampers = true;
	private boolean showSmokeDampers = true;
	private boolean showInputs = true;
	private boolean showOutputs = true;

	public MonitorMap(Map map) {
		super(map);
	}

	public List<MonitorElement> getMonitorElements() {
		return monitorElements;
	}

	/** The map's commands go to each of its elements. */
	@Override
	public void doCommand(int command) {
		for (MonitorElement element : monitorElements) {
			// Addressed as ELEMENT_COMMAND plus the element id, to the element's own ring. With no
			// elements, nothing is sent.
			MonitorCommands.send(element.getRing(), MonitorCommands.ELEMENT_COMMAND + element.getId(), command);
		}
	}

	public boolean isShowFireDampers() {
		return showFireDampers;
	}

	public void setShowFireDampers(boolean showFireDampers) {
		this.showFireDampers = showFireDampers;
	}

	public boolean isShowSmokeDampers() {
		return showSmokeDampers;
	}

	public void setShowSmokeDampers(boolean showSmokeDampers) {
		this.showSmokeDampers = showSmokeDampers;
	}

	public boolean isShowInputs() {
		return showInputs;
	}

	public void setShowInputs(boolean showInputs) {
		this.showInputs = showInputs;
	}

	public boolean isShowOutputs() {
		return showOutputs;
	}

	public void setShowOutputs(boolean showOutputs) {
		this.showOutputs = showOutputs;
	}
}
