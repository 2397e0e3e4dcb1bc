/*
 * Describes a point symbol drawn from an image: its source URI, height, unit and color
 * adjustments, plus offsets and a rotation that stay null until set. getCopy runs through the
 * private copy constructor. The private values array feeds both equals and hashCode, so the two
 * always compare the same seven fields in the same order.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.PublicAPI;

import java.net.URI;
import java.util.Arrays;

/**
 * A symbol drawn from an image named by a URI, at a given height (or {@link IBitmapSymbol.Length#NATIVE}),
 * with color adjustments.
 */
@PublicAPI
public final class BitmapSymbol implements IBitmapSymbol
{
    public BitmapSymbol (URI uri, Length height, PaperUnit unit, ColorAdjustmentSet adjustments)
    {
        m_uri = uri;
        m_height = height;
        m_unit = unit;
        m_colorAdjustments = adjustments;
    }

    /**
     * Chains to the public constructor and copies the color adjustments through their getCopy,
     * keeping null as null. The URI, height, unit and rotation are shared with the source. The
     * offsets and rotation are set afterwards because the public constructor does not take them.
     */
    private BitmapSymbol (BitmapSymbol symbol)
    {
        this (symbol.m_uri, symbol.m_height, symbol.m_unit,
              symbol.m_colorAdjustments == null ? null : symbol.m_colorAdjustments.getCopy ());
        m_xOffset = symbol.m_xOffset;
        m_yOffset = symbol.m_yOffset;
        m_rotation = symbol.m_rotation;
    }

    public IBitmapSymbol getCopy ()
    {
        return new BitmapSymbol (this);
    }

    public URI getURI ()
    {
        return m_uri;
    }

    public void setURI (URI uri)
    {
        m_uri = uri;
    }

    public Length getHeight ()
    {
        return m_height;
    }

    /**
     * Wraps a plain number in a new Length, replacing any earlier height.
     */
    public void setHeight (double heightInUnits)
    {
        m_height = new Length (heightInUnits);
    }

    public void setHeight (Length height)
    {
        m_height = height;
    }

    public PaperUnit getUnit ()
    {
        return m_unit;
    }

    public void setUnit (PaperUnit unit)
    {
        m_unit = unit;
    }

    public ColorAdjustmentSet getColorAdjustments ()
    {
        return m_colorAdjustments;
    }

    public void setColorAdjustments (ColorAdjustmentSet adjustments)
    {
        m_colorAdjustments = adjustments;
    }

    public Double getXOffset ()
    {
        return m_xOffset;
    }

    public void setXOffset (Double xOffset)
    {
        m_xOffset = xOffset;
    }

    public Double getYOffset ()
    {
        return m_yOffset;
    }

    public void setYOffset (Double yOffset)
    {
        m_yOffset = yOffset;
    }

    public Angle getRotation ()
    {
        return m_rotation;
    }

    public void setRotation (Angle rotation)
    {
        m_rotation = rotation;
    }

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass () != o.getClass ())
            return false;
        return Arrays.equals (values (), ((BitmapSymbol) o).values ());
    }

    @Override
    public int hashCode ()
    {
        return Arrays.hashCode (values ());
    }

    /**
     * Lists every field once; a field added to the class but left out here would be ignored by
     * both equals and hashCode.
     */
    private Object[] values ()
    {
        return new Object[] {m_uri, m_height, m_unit, m_colorAdjustments, m_xOffset, m_yOffset, m_rotation};
    }

    private URI m_uri;
    private Length m_height;
    private PaperUnit m_unit;
    private ColorAdjustmentSet m_colorAdjustments;
    private Double m_xOffset;
    private Double m_yOffset;
    private Angle m_rotation;
}
