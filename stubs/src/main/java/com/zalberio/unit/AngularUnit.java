/*
 * Stand-in for com.zalberio.unit.AngularUnit of the older geometry library (not available).
 * Backed by the project's own com.zalberio.midev.unit.AngularUnit.
 */
package com.zalberio.unit;

public final class AngularUnit {

    public static final AngularUnit degree = new AngularUnit(com.zalberio.midev.unit.AngularUnit.DEGREE);

    private final com.zalberio.midev.unit.AngularUnit m_unit;

    private AngularUnit(com.zalberio.midev.unit.AngularUnit unit) {
        m_unit = unit;
    }

    /**
     * @return value, given in fromUnit, in this unit
     */
    public double convert(double value, AngularUnit fromUnit) {
        return com.zalberio.midev.unit.AngularUnit.convert(value, fromUnit.m_unit, m_unit);
    }

    public boolean equals(Object o) {
        return o instanceof AngularUnit && ((AngularUnit) o).m_unit == m_unit;
    }

    public int hashCode() {
        return m_unit.hashCode();
    }
}
