/*
 * Wraps the given filter, or none when it is null, adding DIN to the hidden types.
 */
package com.velvefen.maps.filters;

import com.velvefen.ringbus.config.Element;

/** Hides digital inputs. */
public class DinFilter extends Filter {

	public DinFilter(Filter filter) {
		super(filter, Element.Type.DIN);
	}
}
