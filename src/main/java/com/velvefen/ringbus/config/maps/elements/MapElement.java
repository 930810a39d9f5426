package com.velvefen.ringbus.config.maps.elements;

import com.velvefen.ringbus.config.Element;

import java.awt.Color;

/**
 * An element as a map canvas draws it: a circle at x, y (coordinates of the SVG drawing) filled
 * with the element's colour.
 */
public class MapElement {

	private final Element element;
	private volatile int x;
	private volatile int y;
	private volatile Color fillColor;
	private volatile Runnable onChange;

	public MapElement(Element element, int x, int y, Color fillColor) {
		this.element = element;
		this.x = x;
		this.y = y;
		this.fillColor = fillColor;
	}

	public Element getElement() {
		return element;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Color getFillColor() {
		return fillColor;
	}

	/** Colours the element; the canvas showing it repaints. May be called from any thread. */
	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
		Runnable r = onChange;
		if (r != null) {
			r.run();
		}
	}

	/** Set by the canvas showing the element (null when none does): repaints the element. */
	public void setOnChange(Runnable onChange) {
		this.onChange = onChange;
	}
}
