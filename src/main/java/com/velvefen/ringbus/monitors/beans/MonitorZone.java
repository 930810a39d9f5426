/*
 * A zone as monitoring shows it: one MonitorElement per configured element, kept in the zone's
 * order. It keeps view settings for the zone panel. A zone command is sent once to each ring that
 * holds any of its elements, addressed by the zone's id.
 */
package com.velvefen.ringbus.monitors.beans;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.interfaces.DisplayableGroup;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A zone under monitoring. Its elements stand in the zone's order; MonitorsManager puts the live
 * elements of the rings in their places.
 */
public class MonitorZone implements DisplayableGroup {

	private final Zone zone;
	private final List<MonitorElement> monitorElements = new ArrayList<>();
	private int elementWidth = 150;
	private boolean showDampers = true;
	private boolean showInputs = true;
	private boolean showOutputs = true;

	public MonitorZone(Zone zone) {
		this.zone = zone;
		for (Element element : zone.getElements()) {
			// Their state starts null, so they show light grey until a state is set.
			monitorElements.add(new MonitorElement(element));
		}
	}

	@Override
	public String getName() {
		return zone.getName();
	}

	public List<MonitorElement> getMonitorElements() {
		return monitorElements;
	}

	/** The zone command goes to the CPU of every ring with elements in the zone. */
	@Override
	public void doCommand(int command) {
		// The set sends one command per ring, however many elements the ring has, in order of
		// first appearance. For example, elements on rings A, B, A send to A, then B.
		Set<Ring> rings = new LinkedHashSet<>();
		for (MonitorElement element : monitorElements) {
			rings.add(element.getRing());
		}
		for (Ring ring : rings) {
			// Addressed as ZONE_COMMAND plus the zone id. With no elements, nothing is sent.
			MonitorCommands.send(ring, MonitorCommands.ZONE_COMMAND + zone.getId(), command);
		}
	}

	public int getElementWidth() {
		return elementWidth;
	}

	public void setElementWidth(int elementWidth) {
		this.elementWidth = elementWidth;
	}

	public boolean isShowDampers() {
		return showDampers;
	}

	public void setShowDampers(boolean showDampers) {
		this.showDampers = showDampers;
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
