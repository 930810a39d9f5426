package com.velvefen.ringbus.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** An element on a unit of a ring; its id is its number on the ring's CPU. */
public class Element {

	public enum Type {
		FIRE_DAMPER, SMOKE_DAMPER, DIN, DOUT
	}

	private final int id;
	private final String name;
	private final Type type;
	private final Ring ring;
	private final int unit;
	private final List<Zone> zones;
	private final List<Integer> openZones;

	public Element(int id, String name, Type type, Ring ring, int unit, List<Integer> openZones) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.ring = ring;
		this.unit = unit;
		this.zones = new ArrayList<>();
		this.openZones = openZones;
	}

	protected Element(Element element) {
		this.id = element.id;
		this.name = element.name;
		this.type = element.type;
		this.ring = element.ring;
		this.unit = element.unit;
		this.zones = element.zones;
		this.openZones = element.openZones;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Type getType() {
		return type;
	}

	public Ring getRing() {
		return ring;
	}

	public int getUnit() {
		return unit;
	}

	/** The zones the element belongs to. */
	public List<Zone> getZones() {
		return zones;
	}

	public List<Zone> getZonesList() {
		return zones;
	}

	/** The ids of the zones the element opens. */
	public List<Integer> getOpenZones() {
		return openZones;
	}

	// One element of a ring, whatever object stands for it.
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Element)) {
			return false;
		}
		Element other = (Element) obj;
		return id == other.id && ring.getId() == other.ring.getId();
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, ring.getId());
	}

	@Override
	public String toString() {
		return name;
	}
}
