package com.velvefen.util;

public class ArrayUtils {

    /** The array's length, 0 for null. */
    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
