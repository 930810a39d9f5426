/*
 * Holds two CPU type codes; a null or other type is not star-bus.
 */
package com.velvefen.ringbus.config;

public class RingTypes {

	public static final String RING_BUS = "RB";
	public static final String STAR_BUS = "SB";

	public static boolean isStarBusRing(String cpuType) {
		return STAR_BUS.equals(cpuType);
	}
}
