package com.velvefen.util;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class Drawing {

	/**
	 * Draws the string at given coordinates centering the string horizontal -
	 * with in the passed x coordinate with a padding of 1 so the string is not
	 * clipped due limited dimensions but can be greater - and vertical - with
	 * in the passed y coordinate.
	 * 
	 * @param g2
	 *            the graphic component to use for drawing
	 * @param s
	 *            the string to draw
	 * @param x
	 *            the x coordinate withing wich the string will be centered. If
	 *            the width of the string is greater than width bounds, the
	 *            string is drawn padded.
	 * @param y
	 *            the y coordinate withing wich the string will be centered.
	 */
	public static void drawStringXYCentered(Graphics2D g2, String s, int x, int y) {
		Rectangle r = g2.getFontMetrics().getStringBounds(s, g2).getBounds();
		g2.drawString(s, x - r.width / 2 + 1, y + r.height / 3);
	}

	/**
	 * Draws the string starting at the passed x coordinate, centering it
	 * vertically with in the passed y coordinate.
	 * 
	 * @param g2
	 *            the graphic component to use for drawing
	 * @param s
	 *            the string to draw
	 * @param x
	 *            the x coordinate where the string starts
	 * @param y
	 *            the y coordinate withing wich the string will be centered.
	 */
	public static void drawStringYCentered(Graphics2D g2, String s, int x, int y) {
		Rectangle r = g2.getFontMetrics().getStringBounds(s, g2).getBounds();
		g2.drawString(s, x, y + r.height / 3);
	}

	/**
	 * Tries to fit the passed text within the passed width by cuting last
	 * characters and adding "..." at the end
	 *
	 * @param g2
	 *            the graphic component to use for calculating the width of the
	 *            text
	 * @param s
	 *            the text to fit
	 * @param width
	 *            the width to fit the text in
	 * @return the truncated and modified text that fits in the passed widtg
	 */
	public static String getTruncatedString(Graphics2D g2, String s, int width) {
		String result = "" + s;
		String truncatedString = "" + s;
		while (true) {
			Rectangle r = g2.getFontMetrics().getStringBounds(result, g2).getBounds();
			if (r.width <= width)
				break;
			// nothing left to cut
			if (truncatedString.isEmpty())
				break;
			int lastIndex = truncatedString.length() - 1 >= 0 ? truncatedString.length() - 1 : 0;
			truncatedString = truncatedString.substring(0, lastIndex);
			result = truncatedString + "...";
		}
		return result;
	}

}
