package com.velvefen.ringbus.config;

import java.util.ArrayList;
import java.util.List;

/** A ring bus: its CPU at host and the units (RBMs) 1 to n on the bus. */
public class Ring {

	private final int id;
	private final String name;
	private final String host;
	private final String cpuType;
	private final List<Integer> units = new ArrayList<>();

	public Ring(int id, String name, String host, String cpuType, int units) {
		this.id = id;
		this.name = name;
		this.host = host;
		this.cpuType = cpuType;
		for (int unit = 1; unit <= units; unit++) {
			this.units.add(unit);
		}
	}

	protected Ring(Ring ring) {
		this.id = ring.id;
		this.name = ring.name;
		this.host = ring.host;
		this.cpuType = ring.cpuType;
		this.units.addAll(ring.units);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHost() {
		return host;
	}

	public String getCpuType() {
		return cpuType;
	}

	/** The unit numbers, 1 to the ring's number of units. */
	public List<Integer> getUnits() {
		return units;
	}

	public int getUnitsNo(Configuration configuration) {
		return units.size();
	}

	@Override
	public String toString() {
		return name;
	}
}
