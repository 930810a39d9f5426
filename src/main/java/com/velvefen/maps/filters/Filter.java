package com.velvefen.maps.filters;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.elements.MapElement;

/**
 * Decides which elements a map shows. A filter hides the elements of its type and asks the filter
 * it wraps about the others.
 */
public abstract class Filter {

	private final Filter next;
	private final Element.Type hiddenType;

	protected Filter(Filter next, Element.Type hiddenType) {
		this.next = next;
		this.hiddenType = hiddenType;
	}

	public boolean isShown(MapElement mapElement) {
		return mapElement.getElement().getType() != hiddenType && (next == null || next.isShown(mapElement));
	}
}
