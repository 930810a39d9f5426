/*
 * Ends a filter chain: it wraps no filter and has null as its hidden type.
 */
package com.velvefen.maps.filters;

/** Shows every element. */
public class AllElementsFilter extends Filter {

	public AllElementsFilter() {
		super(null, null);
	}
}
