package com.velmetia.site.util;

public class ObjectUtils {

    /**
     * Null-safe equals: two nulls are equal, null and an object are not.
     */
    public static boolean isEquals(Object actual, Object expected) {
        return actual == null ? expected == null : actual.equals(expected);
    }
}
