package com.velvefen.ringbus.config.maps.elements;

import com.velvefen.ringbus.config.Element;

import java.awt.Color;

public class MapElementFactory {

	/** A map element for the element at x, y, coloured by its type. */
	public static MapElement createMapElement(Element.Type type, Element element, int x, int y) {
		Color color;
		switch (type) {
			case FIRE_DAMPER:
				color = new Color(230, 90, 40);
				break;
			case SMOKE_DAMPER:
				color = new Color(130, 130, 130);
				break;
			case DIN:
				color = new Color(40, 160, 70);
				break;
			default:
				color = new Color(50, 110, 220);
		}
		return new MapElement(element, x, y, color);
	}
}
