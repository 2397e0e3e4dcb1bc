package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * An enumeration of units of linear measure.
 * <p>
 * This class defines a number of units of linear measure language independently. Support
 * ID strings are provided using static utility methods {@link
 * com.zalberio.midev.unit.LinearUnitUtil#getDisplayName(LinearUnit, java.util.Locale)}
 * and {@link com.zalberio.midev.unit.LinearUnitUtil#getFromDisplayName(String,
 * java.util.Locale)}.
 * <p>
 * Conversion factors for many common units of length have been stored to aid in the
 * conversion of linear units.
 */
@PublicAPI
public enum LinearUnit {
    /** Inch */
    INCH(0.0254),

    /** Foot */
    FOOT(0.3048),

    /** Yard */
    YARD(0.9144),

    /** Mile */
    MILE(1609.344),

    /** Millimeter */
    MILLIMETER(1E-3),

    /** Centimeter */
    CENTIMETER(0.01),

    /** Meter */
    METER(1D),

    /** Kilometer */
    KILOMETER(1000D),

    /** Survey Foot */
    SURVEY_FOOT(1200D / 3937D),

    /** Nautical Mile */
    NAUTICAL_MILE(1852D),

    /** Link */
    LINK(0.201168),

    /** Chain */
    CHAIN(20.1168),

    /** Rod */
    ROD(5.0292),

    /**
     * Twip (1/20 point, 1/1440 inch).
     */
    TWIP(1.763888888888889E-5),

    /**
     * Point (1/72 inch, used in typography).
     */
    POINT(0.00035277777777777776),

    /**
     * Pica (1/6 inch, 12 points, used in typography).
     */
    PICA(0.004233333333333333);

    /**
     * Meters in one unit. Every conversion passes through meters, and AreaUnit squares these
     * values for its SQUARE_ units, so changing one factor changes both enums.
     */
    private final double m_metersPerUnit;

    private LinearUnit(double metersPerUnit) {
        m_metersPerUnit = metersPerUnit;
    }

    /**
     * Returns the equivalent number of meters per unit.
     *
     * @return The number of meters per unit of length
     */
    public double getMetersPerUnit() {
        return m_metersPerUnit;
    }

    /**
     * Converts an length value between different units of linear measure. If <code>fromUnit ==
     * toUnit</code>, then the <code>length</code> value is not changed. Otherwise the
     * <code>length</code> value is multiplied by <code>(fromUnit.getMetersPerUnit() /
     * toUnit.getMetersPerUnit())</code> to get the equivalent <code>length</code> value
     * in the <code>toUnit</code> unit of linear measure.
     *
     * @param length the value to convert from <code>fromUnit</code> to
     * <code>toUnit</code>
     * @param fromUnit the unit to convert from
     * @param toUnit the unit to convert to
     * @return The length value in the <code>toUnit</code> unit
     */
    public static double convert(double length, LinearUnit fromUnit, LinearUnit toUnit) {
        // A null unit is rejected here, before any factor is read.
        ArgumentValidator.assertNotNullReference("fromUnit", fromUnit);
        ArgumentValidator.assertNotNullReference("toUnit", toUnit);

        double result = length;
        // When both units are the same, the input is returned unchanged, with no multiplication.
        if (fromUnit != toUnit) {
            // For example, 3 FOOT to INCH is 3 * (0.3048 / 0.0254), about 36. One SURVEY_FOOT is
            // 1200 / 3937, about 0.3048006 m, slightly longer than FOOT.
            result = length * (fromUnit.m_metersPerUnit / toUnit.m_metersPerUnit);
        }
        return result;
    }
}
