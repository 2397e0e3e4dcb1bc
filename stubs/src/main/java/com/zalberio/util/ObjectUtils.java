/*
 * Stand-in for com.zalberio.util.ObjectUtils of the older geometry library (not available).
 */
package com.zalberio.util;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
