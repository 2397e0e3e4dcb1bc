package com.zalberio.midev.unit;

import com.zalberio.midev.geometry.GeometryConstants;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable length: a value, its linear unit, and how it was computed.
 */
@PublicAPI
public final class Length implements Serializable, Comparable<Length> {

    private final double m_value;

    private final LinearUnit m_unit;

    private final ComputationType m_computationType;

    /**
     * A length computed on the sphere, the default computation of every coordinate system but
     * the engineering ones.
     *
     * @param value the value
     * @param unit the unit of the value
     */
    public Length(final double value, final LinearUnit unit) {
        this(value, unit, ComputationType.SPHERICAL);
    }

    /**
     * @param value the value
     * @param unit the unit of the value
     * @param computationType how the length was computed
     */
    public Length(final double value, final LinearUnit unit, final ComputationType computationType) {
        ArgumentValidator.assertNotNullReference("unit", unit);
        ArgumentValidator.assertNotNullReference("computationType", computationType);
        m_value = value;
        m_unit = unit;
        m_computationType = computationType;
    }

    public double getValue() {
        return m_value;
    }

    /**
     * @param targetUnit the unit of the result
     * @return the value in <code>targetUnit</code>
     */
    public double getValue(final LinearUnit targetUnit) {
        return LinearUnit.convert(m_value, m_unit, targetUnit);
    }

    public LinearUnit getUnit() {
        return m_unit;
    }

    public ComputationType getComputationType() {
        return m_computationType;
    }

    /**
     * @param targetUnit the unit of the result
     * @return this length in <code>targetUnit</code>, with the same computation type
     */
    public Length convert(final LinearUnit targetUnit) {
        return (targetUnit == m_unit) ? this : new Length(getValue(targetUnit), targetUnit, m_computationType);
    }

    /**
     * Converts a distance in meters to a length in another unit.
     *
     * @param meters the distance in meters
     * @param unit the unit of the result
     * @return the length in <code>unit</code>
     */
    public static Length convert(final double meters, final LinearUnit unit) {
        return new Length(LinearUnit.convert(meters, LinearUnit.METER, unit), unit);
    }

    /**
     * Converts a length on the surface of the earth to the angle that it spans at the centre of
     * the earth sphere ({@link GeometryConstants#EARTH_ONE_DEGREE} per degree).
     *
     * @param length the length
     * @return the angle, in degrees
     */
    public static Angle convert(final Length length) {
        ArgumentValidator.assertNotNullReference("length", length);
        final double degrees = length.getValue(LinearUnit.METER)
                / GeometryConstants.EARTH_ONE_DEGREE.getValue(LinearUnit.METER);
        return new Angle(degrees, AngularUnit.DEGREE);
    }

    /**
     * Compares the two lengths in meters; the computation type is ignored.
     */
    @Override
    public int compareTo(final Length other) {
        return Double.compare(getValue(LinearUnit.METER), other.getValue(LinearUnit.METER));
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final Length length = (Length) o;
        return Double.compare(length.m_value, m_value) == 0 && m_unit == length.m_unit
                && m_computationType == length.m_computationType;
    }

    @Override
    public int hashCode() {
        final long temp = (m_value != +0.0d) ? Double.doubleToLongBits(m_value) : 0L;
        int result = 17;
        result = 29 * result + m_unit.hashCode();
        result = 29 * result + m_computationType.hashCode();
        result = 29 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return m_value + " " + m_unit + " (" + m_computationType + ")";
    }
}
