package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;

/**
 * This class is intended to represent a velocity.
 *
 */
public class Velocity {

    /**
     * Immutable pair of a value and a non-null unit. No equals or hashCode is defined, so two
     * Velocity objects compare by identity.
     */
    private final VelocityUnit m_unit;

    private final double m_value;

    /**
     * Constructor for Velocity
     *
     * @param value the value of the Velocity
     * @param unit  the velocity's units
     */
    public Velocity(final double value, final VelocityUnit unit) {
        ArgumentValidator.assertNotNullReference("unit", unit);

        m_value = value;
        m_unit = unit;
    }

    /**
     * Get the velocity's units
     *
     * @return units
     */
    public VelocityUnit getUnit() {
        return m_unit;
    }

    /**
     * Get the velocity's value
     *
     * @return velocity value
     */
    public double getValue() {
        return m_value;
    }

    /**
     * Get the velocity's value in the units specified.
     *
     * @param targetUnit target units for result
     * @return velocity value in target units
     */
    public double getValue(final VelocityUnit targetUnit) {
        // The conversion is left entirely to VelocityUnit.convert.
        return VelocityUnit.convert(m_value, m_unit, targetUnit);
    }
}
