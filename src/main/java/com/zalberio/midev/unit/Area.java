package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable area: a value, its area unit, and how it was computed.
 */
@PublicAPI
public final class Area implements Serializable {

    private final double m_value;

    private final AreaUnit m_unit;

    private final ComputationType m_computationType;

    /**
     * @param value the value
     * @param unit the unit of the value
     * @param computationType how the area was computed
     */
    public Area(final double value, final AreaUnit unit, final ComputationType computationType) {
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
    public double getValue(final AreaUnit targetUnit) {
        return AreaUnit.convert(m_value, m_unit, targetUnit);
    }

    public AreaUnit getUnit() {
        return m_unit;
    }

    public ComputationType getComputationType() {
        return m_computationType;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final Area area = (Area) o;
        return Double.compare(area.m_value, m_value) == 0 && m_unit == area.m_unit
                && m_computationType == area.m_computationType;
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
