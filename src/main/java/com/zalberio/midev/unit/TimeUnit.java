package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * This enumeration contains values that designate a time unit.
 * <p/>
 * Additionally, the <code>convert()</code> method can be used to convert values expressed with one unit to another.
 *
 */
@PublicAPI
public enum TimeUnit {

    /**
     * Represents 0.001 second.
     */
    MILLISECOND(0.001),

    /**
     * Represents 1 second.
     */
    SECOND(1.0),

    /**
     * Represents 1 minute = 60 seconds.
     */
    MINUTE(60.0),

    /**
     * Represents 1 hour = 60 minutes.
     */
    HOUR(3600.0),

    /**
     * Represents 1 day = 24 hours.
     */
    DAY(86400.0),

    /**
     * Represents 1 week = 7 days.
     */
    WEEK(604800.0);

    // the number of seconds in the unit;
    private final double m_secondsPerUnit;

    /**
     * Creates instance.
     *
     * @param secondsPerUnit seconds per unit
     */
    private TimeUnit(final double secondsPerUnit) {
        // The unit's length in seconds, which serves as the conversion factor.
        m_secondsPerUnit = secondsPerUnit;
    }

    /**
     * Returns the seconds in this unit. The seconds returned can be used to perform conversions.
     *
     * @return the seconds per unit in this unit
     */
    public double getSecondsPerUnit() {
        return m_secondsPerUnit;
    }

    /**
     * Converts the specified time in {@code fromUnit} to {@code toUnit} and returns the result.
     *
     * @param time     the time to convert
     * @param fromUnit the current unit
     * @param toUnit   the unit to convert to
     * @return the converted time value
     */
    public static double convert(final double time, final TimeUnit fromUnit, final TimeUnit toUnit) {
        ArgumentValidator.assertNotNullReference("fromUnit", fromUnit);
        ArgumentValidator.assertNotNullReference("toUnit", toUnit);

        double result = time;

        // The same unit returns the input untouched, avoiding rounding from the factor ratio.
        if (fromUnit != toUnit) {
            // For example, 90 MINUTE to HOUR is 90 * (60 / 3600) = 1.5.
            result = time * (fromUnit.m_secondsPerUnit / toUnit.m_secondsPerUnit);
        }

        return result;
    }
}
