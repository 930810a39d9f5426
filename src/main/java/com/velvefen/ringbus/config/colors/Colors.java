package com.velvefen.ringbus.config.colors;

import java.awt.Color;

/** The colours the monitor views give element and device states. */
public class Colors {

	public static Color OPEN;
	public static Color CLOSED;
	public static Color MOVING;
	public static Color FAULT;
	public static Color ON;
	public static Color OFF;
	public static Color UNKNOWN;

	public static void init() {
		OPEN = new Color(0, 170, 0);
		CLOSED = new Color(200, 0, 0);
		MOVING = new Color(230, 180, 0);
		FAULT = new Color(150, 0, 150);
		ON = new Color(0, 120, 255);
		OFF = Color.GRAY;
		UNKNOWN = Color.LIGHT_GRAY;
	}
}
