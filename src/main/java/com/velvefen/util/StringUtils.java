/*
 * Upper-cases only the first character and leaves the rest; null and empty text come back
 * unchanged.
 */
package com.velvefen.util;

public class StringUtils {

    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
