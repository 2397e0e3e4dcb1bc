/*
 * Stand-in for com.zalberio.util.Verify of the older geometry library (not available).
 * Argument checks that throw IllegalArgumentException.
 */
package com.zalberio.util;

public final class Verify {

    private Verify() {
    }

    /**
     * Fails unless value is greater than limit.
     */
    public static void greaterThan(double value, double limit, String name) {
        if (!(value > limit)) {
            throw new IllegalArgumentException(name + " must be greater than " + limit + ", was " + value);
        }
    }
}
