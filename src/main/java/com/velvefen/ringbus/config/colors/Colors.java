package com.velvefen.ringbus.config.colors;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/** The colours the monitor views give element and device states. */
public class Colors {

	private static final Map<String, Color> STATE_COLORS = new HashMap<>();
	public static Color UNKNOWN = Color.LIGHT_GRAY;

	public static void init() {
		STATE_COLORS.put("OPEN", new Color(0, 170, 0));
		STATE_COLORS.put("CLOSED", new Color(200, 0, 0));
		STATE_COLORS.put("MOVING", new Color(230, 180, 0));
		STATE_COLORS.put("FAULT", new Color(150, 0, 150));
		STATE_COLORS.put("ON", new Color(0, 120, 255));
		STATE_COLORS.put("OFF", Color.GRAY);
		STATE_COLORS.put("OK", new Color(0, 170, 0));
	}

	/** The colour of a state; an unknown state (or any alarm state of a device) is light grey or orange. */
	public static Color getColor(String state) {
		if (state == null) {
			return UNKNOWN;
		}
		Color color = STATE_COLORS.get(state);
		return color != null ? color : Color.ORANGE;
	}
}
