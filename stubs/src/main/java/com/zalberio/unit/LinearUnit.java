/*
 * Stand-in for com.zalberio.unit.LinearUnit of the older geometry library (not available).
 * The old constants are backed by the project's own com.zalberio.midev.unit.LinearUnit, which
 * holds the conversion factors.
 */
package com.zalberio.unit;

public final class LinearUnit {

    public static final LinearUnit inch = new LinearUnit(com.zalberio.midev.unit.LinearUnit.INCH);
    public static final LinearUnit foot = new LinearUnit(com.zalberio.midev.unit.LinearUnit.FOOT);
    public static final LinearUnit yard = new LinearUnit(com.zalberio.midev.unit.LinearUnit.YARD);
    public static final LinearUnit mile = new LinearUnit(com.zalberio.midev.unit.LinearUnit.MILE);
    public static final LinearUnit millimeter = new LinearUnit(com.zalberio.midev.unit.LinearUnit.MILLIMETER);
    public static final LinearUnit centimeter = new LinearUnit(com.zalberio.midev.unit.LinearUnit.CENTIMETER);
    public static final LinearUnit meter = new LinearUnit(com.zalberio.midev.unit.LinearUnit.METER);
    public static final LinearUnit kilometer = new LinearUnit(com.zalberio.midev.unit.LinearUnit.KILOMETER);

    private static final LinearUnit[] s_units = {inch, foot, yard, mile, millimeter, centimeter, meter, kilometer};

    private final com.zalberio.midev.unit.LinearUnit m_unit;

    private LinearUnit(com.zalberio.midev.unit.LinearUnit unit) {
        m_unit = unit;
    }

    /**
     * @return the old-library unit for a midev unit, one instance per unit
     */
    static LinearUnit valueOf(com.zalberio.midev.unit.LinearUnit unit) {
        if (unit == null) {
            return null;
        }
        for (int i = 0; i < s_units.length; i++) {
            if (s_units[i].m_unit == unit) {
                return s_units[i];
            }
        }
        return new LinearUnit(unit);
    }

    com.zalberio.midev.unit.LinearUnit getMidevUnit() {
        return m_unit;
    }

    public double getMetersPerUnit() {
        return m_unit.getMetersPerUnit();
    }

    public boolean equals(Object o) {
        return o instanceof LinearUnit && ((LinearUnit) o).m_unit == m_unit;
    }

    public int hashCode() {
        return m_unit.hashCode();
    }

    public String toString() {
        return com.zalberio.midev.unit.LinearUnitUtil.getMapBasicAbbreviation(m_unit);
    }
}
