package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * An enumeration of units of angular measure.
 * <p>
 * This class defines a number of units of angular measure language independently. Support
 * ID strings are provided using static utility methods {@link
 * com.zalberio.midev.unit.AngularUnitUtil#getDisplayName(AngularUnit, java.util.Locale)}
 * and {@link com.zalberio.midev.unit.AngularUnitUtil#getFromDisplayName(String,
 * java.util.Locale)}.
 * <p>
 * Conversion factors for many common units of angular measure have been stored to aid in
 * the conversion of angular units.
 */
@PublicAPI
public enum AngularUnit {
    /** Degree */
    DEGREE(1),
    /** Minute */
    MINUTE(1D / 60D),
    /** Second */
    SECOND(1D / (60D * 60D)),
    /** Radian */
    RADIAN(180D / Math.PI),
    /** Gradian */
    GRADIAN(0.9D);

    /**
     * Degrees in one unit. Every conversion goes through degrees, so DEGREE must stay exactly 1.
     */
    private final double m_degreesPerUnit;

    private AngularUnit(double degreesPerUnit) {
        m_degreesPerUnit = degreesPerUnit;
    }

    /**
     * Returns the equivalent number of degrees per unit.
     *
     * @return The number of degrees per unit of angular measure
     */
    public double getDegreesPerUnit() {
        return m_degreesPerUnit;
    }

    /**
     * Converts an angle between different units of angular measure. If <code>fromUnit ==
     * toUnit</code>, then the <code>angle</code> value is not changed. Otherwise the
     * <code>angle</code> value is multiplied by <code>(fromUnit.getDegreesPerUnit() /
     * toUnit.getDegreesPerUnit())</code> to get the equivalent <code>angle</code> value
     * in the <code>toUnit</code> unit of angular measure.
     *
     * @param angle the number to convert from <code>fromUnit</code> to
     * <code>toUnit</code>
     * @param fromUnit the unit to convert from
     * @param toUnit the unit to convert to
     * @return The angle value in the <code>toUnit</code> unit
     */
    public static double convert(double angle, AngularUnit fromUnit, AngularUnit toUnit) {
        // A null unit is rejected here, before any factor is read.
        ArgumentValidator.assertNotNullReference("fromUnit", fromUnit);
        ArgumentValidator.assertNotNullReference("toUnit", toUnit);

        double result = angle;
        if (fromUnit != toUnit) {
            // For example, 1 RADIAN to DEGREE is 1 * (57.29578 / 1), about 57.29578, and 90 DEGREE
            // to GRADIAN is 90 * (1 / 0.9) = 100.
            result = angle * (fromUnit.m_degreesPerUnit / toUnit.m_degreesPerUnit);
        }
        
        return result;
    }
}
