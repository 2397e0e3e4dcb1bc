/*
 * Holds an optional replacement color and an optional opacity, either of which may be null, and
 * compares instances by both values. The constructor computes the hash once from the two final
 * fields, so hashCode only returns the stored value.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.io.Serializable;

/**
 * <p>
 * An adjustment made to a color, given as a destination color and/or an opacity.
 * <p>
 * Immutable.
 */
@PublicAPI
public final class ColorAdjustment implements Serializable
{
    public ColorAdjustment(Color destColor, Number opacity)
    {
        m_destinationColor = destColor;
        m_opacity = opacity;
        // This must run after both fields are assigned, because computeHashCode reads them.
        m_hash = computeHashCode();
    }
    
    public ColorAdjustment(Color destColor)
    {
        this(destColor, null);
    }
    
    public ColorAdjustment(Number opacity)
    {
        this(null, opacity);
    }
    
    /*****************************************************************************************
     * Methods
     *****************************************************************************************/
    
    public Color getDestinationColor()
    {
        return m_destinationColor;
    }
    
    public Number getOpacity()
    {
        return m_opacity;
    }

    @Override
	public boolean equals(Object o)
    {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        final ColorAdjustment that = (ColorAdjustment) o;

        // Two null colors count as equal; a null on only one side makes the objects unequal.
        if (m_destinationColor != null ? !m_destinationColor.equals(that.m_destinationColor) : that.m_destinationColor != null)
        {
            return false;
        }
        // Number.equals also compares boxed types, so Integer 1 and Double 1.0 are unequal here.
        if (m_opacity != null ? !m_opacity.equals(that.m_opacity) : that.m_opacity != null)
        {
            return false;
        }

        return true;
    }

    @Override
	public int hashCode()
    {
        return m_hash;
    }

    private int computeHashCode()
    {
        int result = (m_destinationColor != null ? m_destinationColor.hashCode() : 0);
        // Example: a null color gives 0, then an opacity hashing to h gives 29 * 0 + h = h.
        result = 29 * result + (m_opacity != null ? m_opacity.hashCode() : 0);
        return result;
    }
    
    /*****************************************************************************************
     * Fields
     *****************************************************************************************/
    
    private final Color m_destinationColor;
    private final Number m_opacity;
    /**
     * Stays valid because both fields it is computed from are final.
     */
    private final int m_hash;
}
