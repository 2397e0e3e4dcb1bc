package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable measure (M) value of a position. {@link #NaN} stands for "no measure".
 */
@PublicAPI
public final class MValue implements Serializable {

    /** No measure. */
    public static final MValue NaN = new MValue(Double.NaN);

    private final double m_value;

    /**
     * @param value the measure
     */
    public MValue(final double value) {
        m_value = value;
    }

    public double getValue() {
        return m_value;
    }

    /**
     * @return true if this is no measure
     */
    public boolean isNaN() {
        return Double.isNaN(m_value);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        return Double.compare(m_value, ((MValue) o).m_value) == 0;
    }

    @Override
    public int hashCode() {
        final long temp = Double.doubleToLongBits(m_value);
        return (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return String.valueOf(m_value);
    }
}
