package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * An enumeration of units of area.
 * <p>
 * The square units are derived from the corresponding units of linear measure; the
 * remaining units are stored as fixed numbers of square meters per unit.
 */
@PublicAPI
public enum AreaUnit {
    /** Square Inch */
    SQUARE_INCH(Math.pow(LinearUnit.INCH.getMetersPerUnit(), 2)),

    /** Square Foot */
    SQUARE_FOOT(Math.pow(LinearUnit.FOOT.getMetersPerUnit(), 2)),

    /** Square Yard */
    SQUARE_YARD(Math.pow(LinearUnit.YARD.getMetersPerUnit(), 2)),

    /** Square Mile */
    SQUARE_MILE(Math.pow(LinearUnit.MILE.getMetersPerUnit(), 2)),

    /** Square Millimeter */
    SQUARE_MILLIMETER(Math.pow(LinearUnit.MILLIMETER.getMetersPerUnit(), 2)),

    /** Square Centimeter*/
    SQUARE_CENTIMETER(Math.pow(LinearUnit.CENTIMETER.getMetersPerUnit(), 2)),

    /** Square Meter */
    SQUARE_METER(Math.pow(LinearUnit.METER.getMetersPerUnit(), 2)),

    /** Square Kilometer */
    SQUARE_KILOMETER(Math.pow(LinearUnit.KILOMETER.getMetersPerUnit(), 2)),

    /** Square Survey Foot */
    SQUARE_SURVEY_FOOT(Math.pow(LinearUnit.SURVEY_FOOT.getMetersPerUnit(), 2)),

    /** Square Nautical Mile */
    SQUARE_NAUTICAL_MILE(Math.pow(LinearUnit.NAUTICAL_MILE.getMetersPerUnit(), 2)),

    /** Square Link */
    SQUARE_LINK(Math.pow(LinearUnit.LINK.getMetersPerUnit(), 2)),

    /** Square Chain */
    SQUARE_CHAIN(Math.pow(LinearUnit.CHAIN.getMetersPerUnit(), 2)),

    /** Square Rod */
    SQUARE_ROD(Math.pow(LinearUnit.ROD.getMetersPerUnit(), 2)),

    /** Acre */
    ACRE(4046.8564224D),

    /** Are */
    ARE(100D),

    /** Hectare */
    HECTARE(10000D),

    /** Perch */
    PERCH(25.29285264D),

    /** Rood */
    ROOD(1011.7141056D),

    /**
     * This semicolon ends the constant list; the comma after ROOD is legal. The fields and methods
     * must come after it.
     */
    ;
    /**
     * Square meters in one unit. The SQUARE_ units are the squares of LinearUnit factors, so
     * SQUARE_FOOT is 0.3048 * 0.3048 = 0.09290304. The others are literal values. These factors
     * are read from LinearUnit while this enum initializes, so LinearUnit must not depend on
     * AreaUnit during its own initialization.
     */
    private final double m_squareMetersPerUnit;

    private AreaUnit(double squareMetersPerUnit) {
        m_squareMetersPerUnit = squareMetersPerUnit;
    }

    /**
     * Returns the equivalent number of square meters per unit.
     *
     * @return The number of square meters per unit area
     */
    public double getSquareMetersPerUnit() {
        return m_squareMetersPerUnit;
    }

    /**
     * Converts a value between different units of area. If <code>fromUnit ==
     * toUnit</code>, then the <code>area</code> value is not changed. Otherwise the
     * <code>area</code> value is multiplied by <code>(fromUnit.getSquareMetersPerUnit() /
     * toUnit.getSquareMetersPerUnit())</code> to get the equivalent <code>area</code>
     * value in the <code>toUnit</code> unit of area.
     *
     * @param area the number to convert from <code>fromUnit</code> to
     * <code>toUnit</code>
     * @param fromUnit the unit to convert from
     * @param toUnit the unit to convert to
     * @return The area value in the <code>toUnit</code> unit
     */
    public static double convert(double area, AreaUnit fromUnit, AreaUnit toUnit) {
        ArgumentValidator.assertNotNullReference("fromUnit", fromUnit);
        ArgumentValidator.assertNotNullReference("toUnit", toUnit);

        double result = area;
        if (fromUnit != toUnit) {
            // For example, 1 HECTARE to ACRE is 10000 / 4046.8564224, about 2.471. A SQUARE_MILE
            // is 1609.344 squared, which is 2589988.110336 square meters.
            result = area * (fromUnit.m_squareMetersPerUnit / toUnit.m_squareMetersPerUnit);
        }

        return result;
    }
}
