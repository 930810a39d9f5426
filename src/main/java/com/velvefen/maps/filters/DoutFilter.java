/*
 * Wraps the given filter, or none when it is null, adding DOUT to the hidden types.
 */
package com.velvefen.maps.filters;

import com.velvefen.ringbus.config.Element;

/** Hides digital outputs. */
public class DoutFilter extends Filter {

	public DoutFilter(Filter filter) {
		super(filter, Element.Type.DOUT);
	}
}
