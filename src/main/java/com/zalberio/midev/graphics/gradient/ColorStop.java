/*
 * Holds an immutable gradient stop, an offset with a color that must not be null; equality and
 * hash both use the offset's exact bits.
 */
package com.zalberio.midev.graphics.gradient;

import com.zalberio.midev.util.ArgumentValidator;

import java.awt.Color;
import java.io.Serializable;

/**
 * A color at an offset (0 to 1) along a gradient.
 */
public final class ColorStop implements Serializable
{
    private final double m_offset;
    private final Color m_color;

    public ColorStop(double offset, Color color)
    {
        ArgumentValidator.assertNotNullReference("color", color);
        m_offset = offset;
        m_color = color;
    }

    public double getOffset()
    {
        return m_offset;
    }

    public Color getColor()
    {
        return m_color;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ColorStop))
        {
            return false;
        }
        ColorStop that = (ColorStop) o;
        // Double.compare counts two NaN offsets equal but 0.0 and -0.0 different.
        return Double.compare(that.m_offset, m_offset) == 0 && m_color.equals(that.m_color);
    }

    @Override
    public int hashCode()
    {
        // Xors the high 32 offset bits onto the low ones to fold them into an int.
        long bits = Double.doubleToLongBits(m_offset);
        return 31 * (int) (bits ^ (bits >>> 32)) + m_color.hashCode();
    }
}
