package com.zalberio.midev.dp.tab.map.styles;

import java.awt.Color;
import java.io.Serializable;

/**
 * Pen used to draw lines and borders, defined by a width (in pixels or points), a pattern and a
 * color.
 */
public final class Pen implements TABStyle, Serializable {

    /** Hollow (invisible) line pattern. */
    public static final int PATTERN_HOLLOW = 1;

    /** Solid line pattern. */
    public static final int PATTERN_SOLID = 2;

    /** Default pen -- predefined: one pixel, solid, black. */
    public static final Pen DEFAULT_PEN = new Pen(1, true, PATTERN_SOLID, Color.BLACK);

    private final float m_width;
    private final boolean m_bPixel;
    private final int m_pattern;
    private final Color m_color;
    /**
     * The use count is left out of equals and hashCode, as for the other TAB styles.
     */
    private int m_useCount;

    /**
     * Constructs a new pen.
     *
     * @param width the width, in pixels when bPixel is true, else in points.
     * @param bPixel true if the width is in pixels.
     * @param pattern the line pattern, in the range 0-255.
     * @param color the color; black if null.
     */
    public Pen(final float width, final boolean bPixel, final int pattern, final Color color) {
        m_width = width;
        m_bPixel = bPixel;
        m_pattern = pattern;
        m_color = color != null ? color : Color.BLACK;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Pen pen = (Pen) obj;
        return Float.compare(m_width, pen.m_width) == 0 && m_bPixel == pen.m_bPixel && m_pattern == pen.m_pattern
                && m_color.equals(pen.m_color);
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(m_width);
        result = 31 * result + (m_bPixel ? 1 : 0);
        result = 31 * result + m_pattern;
        result = 31 * result + m_color.hashCode();
        return result;
    }

    public float getWidth() {
        return m_width;
    }

    public boolean isPixel() {
        return m_bPixel;
    }

    public int getPattern() {
        return m_pattern;
    }

    public Color getColor() {
        return m_color;
    }

    @Override
    public final StyleType getType() {
        return StyleType.PEN;
    }

    @Override
    public int getUseCount() {
        return m_useCount;
    }

    public void setUseCount(final int useCount) {
        m_useCount = useCount;
    }
}
