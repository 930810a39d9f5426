package com.velvefen.ringbus.config.maps;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.elements.MapElement;
import com.velvefen.ringbus.config.maps.helpers.Position;

/** An element placed on a map: the shape the canvas draws and the position the map file keeps. */
public class MapElementWrapper {

	private MapElement mapElement;
	private Element element;
	private Position position;

	public MapElementWrapper(MapElement mapElement, Element element) {
		this.mapElement = mapElement;
		this.element = element;
		this.position = new Position(mapElement.getX(), mapElement.getY());
	}

	public MapElement getMapElement() {
		return mapElement;
	}

	/** Puts another element in this place of the map (the map file then names the new element). */
	public void setMapElement(MapElement mapElement) {
		this.mapElement = mapElement;
		this.element = mapElement.getElement();
	}

	public Element getElement() {
		return element;
	}

	public String getName() {
		return element.getName();
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}
}
