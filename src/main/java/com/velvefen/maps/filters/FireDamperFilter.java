/*
 * Wraps the given filter, or none when it is null, adding FIRE_DAMPER to the hidden types.
 */
package com.velvefen.maps.filters;

import com.velvefen.ringbus.config.Element;

/** Hides fire dampers. */
public class FireDamperFilter extends Filter {

	public FireDamperFilter(Filter filter) {
		super(filter, Element.Type.FIRE_DAMPER);
	}
}
