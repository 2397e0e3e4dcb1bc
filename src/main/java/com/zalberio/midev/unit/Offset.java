package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;

import java.io.Serializable;

/**
 * Class to represent an offset
 */
public final class Offset implements Serializable {

    /**
     * Immutable; the unit is never null.
     */
    private final LinearUnit m_unit;
    private final double m_value;

    /**
     * Constructor for Offset
     *
     * @param value the value of the Offset
     * @param unit  the offset's units
     */
    public Offset(final double value, final LinearUnit unit) {
        ArgumentValidator.assertNotNullReference("unit", unit);
        m_value = value;
        m_unit = unit;
    }

    /**
     * Get the offset's units
     *
     * @return units
     */
    public LinearUnit getUnit() {
        return m_unit;
    }

    /**
     * Get the offset's value
     *
     * @return offset value
     */
    public double getValue() {
        return m_value;
    }

    /**
     * Get the offset's value in the units specified.
     *
     * @param targetUnit target units for result
     * @return offset value in target units
     */
    public double getValue(final LinearUnit targetUnit) {
        return LinearUnit.convert(m_value, m_unit, targetUnit);
    }

    /**
     * Tests the equality of this offset with another offset.
     *
     * @param otherOffset the other offset
     * @return true if the two offsets are equal
     */
    public boolean equivalent(final Offset otherOffset) {
        // With zero tolerance, the offsets are equivalent only if both convert to exactly the same
        // number of meters.
        return this.equivalent(otherOffset, 0.0);
    }

    /**
     * Tests the equality of this offset with another offset.
     *
     * @param otherOffset the other offset
     * @param tolerance   the number of metres that the two offsets can differ by to be considered
     *                    equivalent.
     * @return true if the two offsets are equal
     */
    public boolean equivalent(final Offset otherOffset, final double tolerance) {
        // Null is never equivalent, whatever the tolerance.
        if (otherOffset == null) {
            return false;
        }
        // Both sides are compared in meters, so offsets in different units, such as 12 in and 1
        // ft, can be equivalent. A negative tolerance makes the result always false.
        final double mOffset = otherOffset.m_unit.getMetersPerUnit() * otherOffset.m_value;
        final double mThisOffset = m_unit.getMetersPerUnit() * m_value;

        return Math.abs(mOffset - mThisOffset) <= tolerance;
    }

    /**
     * Determines whether this offset is equal to another offset.
     *
     * @param o other object
     * @return true of equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final Offset offset = (Offset) o;

        // Unlike equivalent, equals needs the same unit and an identical value, so 12 in never
        // equals 1 ft. Double.compare treats 0.0 and -0.0 as different and NaN as equal to itself.
        if (Double.compare(offset.m_value, m_value) != 0) {
            return false;
        }
        return m_unit == offset.m_unit;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = 17;
        result = 29 * result + m_unit.hashCode();
        // 0.0 and -0.0 both hash as 0. That stays consistent with equals, since unequal objects
        // may share a hash.
        temp = (m_value != +0.0d) ? Double.doubleToLongBits(m_value) : 0L;
        result = 29 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Converts the specified offset to the specified unit
     *
     * @param offset the offset to convert
     * @param unit the units to convert to
     * @return the offset in the new units
     */
    public static Offset convert(final Offset offset, final LinearUnit unit) {
        ArgumentValidator.assertNotNullReference("offset", offset);
        ArgumentValidator.assertNotNullReference("unit", unit);

        if (unit == offset.getUnit()) {
            // Returns the argument itself when no conversion is needed. Offset has no setters, so
            // sharing the instance changes nothing.
            return offset;
        }
        return new Offset(offset.getValue(unit), unit);
    }
}
