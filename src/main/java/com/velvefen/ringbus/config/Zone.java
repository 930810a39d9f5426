/*
 * Zone is a numbered, named group of elements. getElements hands out the live list, so callers
 * fill and change it in place.
 */
package com.velvefen.ringbus.config;

import java.util.ArrayList;
import java.util.List;

public class Zone {

	private final int id;
	private final String name;
	private final List<Element> elements = new ArrayList<>();

	public Zone(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Element> getElements() {
		return elements;
	}

	@Override
	public String toString() {
		return name;
	}
}
