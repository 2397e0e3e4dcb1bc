package com.zalberio.midev.util;

/**
 * Rounds numbers to multiples of a step size, either through the static
 * methods with an explicit step or through an instance whose step is computed
 * from a range.
 */
public final class RoundOff {

    /**
     * The step size values are rounded to.
     */
    private double m_roundTo;

    private RoundOff() {
    }

    /**
     * Instances come only from compute.
     */
    private RoundOff(double roundTo) {
        m_roundTo = roundTo;
    }

    /**
     * Computes a step size for the specified range: one thousandth of the
     * smallest power of ten that is not below the range, but at least 1.
     * 
     * @param range
     *            The range for which a round off value is required.
     * @return The <a>RoundOff</a> with which to perform the roundDown
     *         operation.
     */
    public static RoundOff compute(double range) {

        double roundTo = 1;
        // For example, range 2500 gives 10000 and then a step of 10. A range of exactly 1000 stays
        // at 1000 and gives 1. Any range up to 1000, including zero, negative or NaN, gives step
        // 1.
        while (range > roundTo) {
            roundTo *= 10;
        }

        roundTo = Math.max(roundTo / 1000, 1);

        return new RoundOff(roundTo);
    }

    /**
     * Returns the largest multiple of this instance's step size that is on or
     * below the specified value.
     * 
     * @param value
     *            The value to round down.
     */
    public double roundDown(double value) {

        // Math.floor rounds toward negative infinity, so -2.5 with step 1 gives -3.
        return Math.floor(value / m_roundTo) * m_roundTo;
    }

    /**
     * Returns the largest multiple of <tt>roundTo</tt> that is on or below
     * the specified value.
     * 
     * @param value
     *            Value to round down.
     * @param roundTo
     *            The step size; 0 returns the value unchanged.
     * @return The round down value.
     */
    public static double roundDown(double value, double roundTo) {

        // Guards against dividing by zero.
        if (roundTo == 0) {
            return value;
        }
        return Math.floor(value / roundTo) * roundTo;
    }

    /**
     * Returns the smallest multiple of <tt>roundTo</tt> that is on or above
     * the specified value.
     * 
     * @param value
     *            Value to roundUp.
     * @param roundTo
     *            The step size; 0 returns the value unchanged.
     * @return The round up value.
     */
    public static double roundUp(double value, double roundTo) {

        if (roundTo == 0) {
            return value;
        }

        return Math.ceil(value / roundTo) * roundTo;
    }

    /**
     * Returns the multiple of <tt>roundTo</tt> nearest to the specified
     * value, by rounding down after adding half a step.
     * 
     * @param value
     *            Value to round.
     * @param roundTo
     *            The step size.
     * @return The round nearest value.
     */
    public static double roundNearest(double value, double roundTo) {

        // Halfway values go up. With step 1, 2.5 gives 3 and -2.5 gives -2. A step of 0 returns
        // the value unchanged.
        return roundDown(value + roundTo / 2, roundTo);
    }

}
