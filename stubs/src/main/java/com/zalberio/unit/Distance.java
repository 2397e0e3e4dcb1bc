/*
 * Stand-in for com.zalberio.unit.Distance of the older geometry library (not available).
 * A value with its linear unit; the project's successor is com.zalberio.midev.unit.Length.
 */
package com.zalberio.unit;

public class Distance {

    private final double m_value;

    private final LinearUnit m_unit;

    public Distance(double value, LinearUnit unit) {
        m_value = value;
        m_unit = unit;
    }

    public Distance(Distance distance) {
        this(distance.m_value, distance.m_unit);
    }

    public double getScalarValue() {
        return m_value;
    }

    public LinearUnit getLinearUnit() {
        return m_unit;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Distance)) {
            return false;
        }
        Distance d = (Distance) o;
        return Double.compare(m_value, d.m_value) == 0 && m_unit.equals(d.m_unit);
    }

    public int hashCode() {
        return Double.valueOf(m_value).hashCode() * 31 + m_unit.hashCode();
    }

    public String toString() {
        return m_value + " " + m_unit;
    }
}
