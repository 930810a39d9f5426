/*
 * Wraps the given filter, or none when it is null, adding SMOKE_DAMPER to the hidden types.
 */
package com.velvefen.maps.filters;

import com.velvefen.ringbus.config.Element;

/** Hides smoke dampers. */
public class SmokeDamperFilter extends Filter {

	public SmokeDamperFilter(Filter filter) {
		super(filter, Element.Type.SMOKE_DAMPER);
	}
}
