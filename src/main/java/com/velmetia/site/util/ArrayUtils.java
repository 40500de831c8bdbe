package com.velmetia.site.util;

public class ArrayUtils {

    /**
     * True for null and for an array of length 0.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
