package com.zalberio.midev.unit;

import com.zalberio.midev.geometry.GeometryConstants;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable angle: a value and its angular unit.
 */
@PublicAPI
public final class Angle implements Serializable {

    private final double m_value;

    private final AngularUnit m_unit;

    /**
     * @param value the value
     * @param unit the unit of the value
     */
    public Angle(final double value, final AngularUnit unit) {
        ArgumentValidator.assertNotNullReference("unit", unit);
        m_value = value;
        m_unit = unit;
    }

    public double getValue() {
        return m_value;
    }

    /**
     * @param targetUnit the unit of the result
     * @return the value in <code>targetUnit</code>
     */
    public double getValue(final AngularUnit targetUnit) {
        return AngularUnit.convert(m_value, m_unit, targetUnit);
    }

    public AngularUnit getUnit() {
        return m_unit;
    }

    /**
     * Converts an angle at the centre of the earth sphere to the length of the arc that it spans
     * on the surface ({@link GeometryConstants#EARTH_ONE_DEGREE} per degree).
     *
     * @param angle the angle
     * @return the arc length, in meters, computed on the sphere
     */
    public static Length convert(final Angle angle) {
        ArgumentValidator.assertNotNullReference("angle", angle);
        final double meters = angle.getValue(AngularUnit.DEGREE)
                * GeometryConstants.EARTH_ONE_DEGREE.getValue(LinearUnit.METER);
        return new Length(meters, LinearUnit.METER, ComputationType.SPHERICAL);
    }

    /**
     * @param other another angle, or null
     * @return true if both angles are the same number of degrees
     */
    public boolean equivalent(final Angle other) {
        return other != null && Double.compare(getValue(AngularUnit.DEGREE), other.getValue(AngularUnit.DEGREE)) == 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final Angle angle = (Angle) o;
        return Double.compare(angle.m_value, m_value) == 0 && m_unit == angle.m_unit;
    }

    @Override
    public int hashCode() {
        final long temp = (m_value != +0.0d) ? Double.doubleToLongBits(m_value) : 0L;
        return 29 * (29 * 17 + m_unit.hashCode()) + (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return m_value + " " + m_unit;
    }
}
