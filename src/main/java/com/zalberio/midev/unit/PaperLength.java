package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable length on paper or screen: a value and its paper unit.
 */
@PublicAPI
public final class PaperLength implements Serializable {

    private final double m_value;

    private final PaperUnit m_unit;

    /**
     * @param value the value
     * @param unit the unit of the value
     */
    public PaperLength(final double value, final PaperUnit unit) {
        ArgumentValidator.assertNotNullReference("unit", unit);
        m_value = value;
        m_unit = unit;
    }

    public double getValue() {
        return m_value;
    }

    /**
     * @param targetUnit the unit of the result
     * @param dpi the dots per inch, needed when either unit is PIXEL
     * @return the value in <code>targetUnit</code>
     */
    public double getValue(final PaperUnit targetUnit, final Integer dpi) {
        return PaperUnit.convert(m_value, m_unit, targetUnit, dpi);
    }

    public PaperUnit getUnit() {
        return m_unit;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final PaperLength other = (PaperLength) o;
        return Double.compare(other.m_value, m_value) == 0 && m_unit == other.m_unit;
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
