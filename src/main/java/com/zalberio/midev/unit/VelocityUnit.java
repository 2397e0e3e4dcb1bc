package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;

/**
 * Units of velocity, each with its equivalent in meters per second.
 */
public enum VelocityUnit {
    METERS_PER_SECOND(1D),
    KILOMETERS_PER_HOUR(1000D / 3600D),
    MILES_PER_HOUR(1609.344 / 3600D),
    KNOT(1852D / 3600D);

    private final double m_metersPerSecondPerUnit;

    private VelocityUnit(final double metersPerSecondPerUnit) {
        m_metersPerSecondPerUnit = metersPerSecondPerUnit;
    }

    /**
     * @return the number of meters per second in one unit
     */
    public double getMetersPerSecondPerUnit() {
        return m_metersPerSecondPerUnit;
    }

    /**
     * Converts a velocity between units.
     *
     * @param velocity the value in <code>fromUnit</code>
     * @param fromUnit the unit to convert from
     * @param toUnit the unit to convert to
     * @return the value in <code>toUnit</code>
     */
    public static double convert(final double velocity, final VelocityUnit fromUnit, final VelocityUnit toUnit) {
        ArgumentValidator.assertNotNullReference("fromUnit", fromUnit);
        ArgumentValidator.assertNotNullReference("toUnit", toUnit);

        double result = velocity;
        if (fromUnit != toUnit) {
            result = velocity * (fromUnit.m_metersPerSecondPerUnit / toUnit.m_metersPerSecondPerUnit);
        }
        return result;
    }
}
