/*
 * Stand-in for com.zalberio.unit.UnitUtil of the older geometry library (not available).
 * Unit indexes come from the project's com.zalberio.midev.unit.LinearUnitUtil; linear and
 * angular values are converted along the WGS84 equator.
 */
package com.zalberio.unit;

import com.zalberio.midev.unit.LinearUnitUtil;

public final class UnitUtil {

    /** Unit index of degrees. */
    private static final int DEGREE_INDEX = 13;

    /** Meters in one degree of arc on the WGS84 semi-major axis (6378137 m). */
    private static final double METERS_PER_DEGREE = 6378137.0 * Math.PI / 180.0;

    private UnitUtil() {
    }

    public static int getLinearUnitIndex(LinearUnit unit) {
        return LinearUnitUtil.getMapInfoProIndex(unit == null ? null : unit.getMidevUnit());
    }

    /**
     * @return the index of the unit, or -1 when it has none
     */
    public static int getAngularUnitIndex(AngularUnit unit) {
        return AngularUnit.degree.equals(unit) ? DEGREE_INDEX : -1;
    }

    /**
     * @return the distance value, in linear units, as an angle in toUnit
     */
    public static double convert(double value, LinearUnit fromUnit, AngularUnit toUnit) {
        double degrees = value * fromUnit.getMetersPerUnit() / METERS_PER_DEGREE;
        return toUnit.convert(degrees, AngularUnit.degree);
    }

    /**
     * @return the angle value, in angular units, as a distance in toUnit
     */
    public static double convert(double value, AngularUnit fromUnit, LinearUnit toUnit) {
        double degrees = AngularUnit.degree.convert(value, fromUnit);
        return degrees * METERS_PER_DEGREE / toUnit.getMetersPerUnit();
    }
}
