package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * A mutable position: X and Y, an optional Z (NaN when not set) and an optional measure
 * ({@link MValue#NaN} when not set).
 */
@PublicAPI
public final class DirectPosition implements Serializable {

    private double m_x;

    private double m_y;

    private double m_z = Double.NaN;

    private MValue m_m = MValue.NaN;

    /**
     * A position at (0, 0) with no Z and no measure.
     */
    public DirectPosition() {
    }

    public DirectPosition(final double x, final double y) {
        m_x = x;
        m_y = y;
    }

    public DirectPosition(final double x, final double y, final double z) {
        m_x = x;
        m_y = y;
        m_z = z;
    }

    public DirectPosition(final double x, final double y, final MValue m) {
        m_x = x;
        m_y = y;
        setM(m);
    }

    public DirectPosition(final double x, final double y, final double z, final MValue m) {
        m_x = x;
        m_y = y;
        m_z = z;
        setM(m);
    }

    /**
     * A copy of another position, Z and measure included.
     */
    public DirectPosition(final DirectPosition dp) {
        set(dp);
    }

    public double getX() {
        return m_x;
    }

    public double getY() {
        return m_y;
    }

    /**
     * @return Z, or NaN when not set
     */
    public double getZ() {
        return m_z;
    }

    /**
     * @return the measure, or {@link MValue#NaN} when not set
     */
    public MValue getM() {
        return m_m;
    }

    public void setX(final double x) {
        m_x = x;
    }

    public void setY(final double y) {
        m_y = y;
    }

    public void setZ(final double z) {
        m_z = z;
    }

    /**
     * @param m the measure; null clears it
     */
    public void setM(final MValue m) {
        m_m = (m == null) ? MValue.NaN : m;
    }

    public void setXY(final double x, final double y) {
        m_x = x;
        m_y = y;
    }

    public void setXYZ(final double x, final double y, final double z) {
        m_x = x;
        m_y = y;
        m_z = z;
    }

    /**
     * Moves the position by the given offsets.
     */
    public void offsetXY(final double dx, final double dy) {
        m_x += dx;
        m_y += dy;
    }

    /**
     * Copies every ordinate of another position, Z and measure included.
     */
    public void set(final DirectPosition dp) {
        m_x = dp.m_x;
        m_y = dp.m_y;
        m_z = dp.m_z;
        m_m = dp.m_m;
    }

    /**
     * Sets every ordinate.
     *
     * @param m the measure; null clears it
     */
    public void set(final double x, final double y, final double z, final MValue m) {
        m_x = x;
        m_y = y;
        m_z = z;
        setM(m);
    }

    /**
     * @return true if Z is set
     */
    public boolean zSet() {
        return !Double.isNaN(m_z);
    }

    /**
     * @return true if the measure is set
     */
    public boolean mSet() {
        return !m_m.isNaN();
    }

    public DirectPosition getCopy() {
        return new DirectPosition(this);
    }

    /**
     * @return true if the X and Y of both positions are equal; Z and measure are ignored
     */
    public boolean equalsXY(final DirectPosition dp) {
        return dp != null && Double.compare(m_x, dp.m_x) == 0 && Double.compare(m_y, dp.m_y) == 0;
    }

    /**
     * @return true if X, Y and Z of both positions are equal; the measure is ignored
     */
    public boolean equalsXYZ(final DirectPosition dp) {
        return equalsXY(dp) && Double.compare(m_z, dp.m_z) == 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DirectPosition)) {
            return false;
        }
        final DirectPosition dp = (DirectPosition) o;
        return equalsXYZ(dp) && m_m.equals(dp.m_m);
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(m_x);
        h = 31 * h + Double.doubleToLongBits(m_y);
        h = 31 * h + Double.doubleToLongBits(m_z);
        return (int) (h ^ (h >>> 32)) * 31 + m_m.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("(").append(m_x).append(", ").append(m_y);
        if (zSet()) {
            sb.append(", z=").append(m_z);
        }
        if (mSet()) {
            sb.append(", m=").append(m_m);
        }
        return sb.append(')').toString();
    }
}
