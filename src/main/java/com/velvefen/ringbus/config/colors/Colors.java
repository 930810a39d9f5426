package com.velvefen.ringbus.config.colors;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/** The colours the monitor views give element and device states. */
public class Colors {

	private static final Map<String, Color> STATE_COLORS = new HashMap<>();
	public static Color UNKNOWN = Color.LIGHT_GRAY;

	public static void init() {
		STATE_COLORS.put("OPEN", new Color(90, 200, 90));
		STATE_COLORS.put("CLOSED", new Color(235, 90, 90));
		STATE_COLORS.put("MOVING", new Color(240, 200, 60));
		STATE_COLORS.put("FAULT", new Color(200, 130, 220));
		STATE_COLORS.put("ON", new Color(110, 170, 255));
		STATE_COLORS.put("OFF", new Color(170, 170, 170));
		STATE_COLORS.put("OK", new Color(90, 200, 90));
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
