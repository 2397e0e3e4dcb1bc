package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The color adjustments of a bitmap symbol: for each source color the adjustment applied to it,
 * and the color that replaces every non-white pixel (<code>null</code> to keep them).
 */
@PublicAPI
public final class ColorAdjustmentSet implements Serializable
{
    public ColorAdjustmentSet ()
    {
    }

    /**
     * Sets the adjustment of a source color, replacing the one it had.
     */
    public void add (Color sourceColor, ColorAdjustment adjustment)
    {
        m_adjustments.put (sourceColor, adjustment);
    }

    /**
     * @return the adjustment of the source color, or <code>null</code> when it has none
     */
    public ColorAdjustment get (Color sourceColor)
    {
        return m_adjustments.get (sourceColor);
    }

    public Color getNonWhite ()
    {
        return m_nonWhite;
    }

    public void setNonWhite (Color nonWhite)
    {
        m_nonWhite = nonWhite;
    }

    public ColorAdjustmentSet getCopy ()
    {
        // ColorAdjustment and Color are immutable, so the entries can be shared.
        ColorAdjustmentSet copy = new ColorAdjustmentSet ();
        copy.m_adjustments.putAll (m_adjustments);
        copy.m_nonWhite = m_nonWhite;
        return copy;
    }

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass () != o.getClass ())
            return false;
        ColorAdjustmentSet that = (ColorAdjustmentSet) o;
        return m_adjustments.equals (that.m_adjustments)
            && (m_nonWhite == null ? that.m_nonWhite == null : m_nonWhite.equals (that.m_nonWhite));
    }

    @Override
    public int hashCode ()
    {
        return 31 * m_adjustments.hashCode () + (m_nonWhite == null ? 0 : m_nonWhite.hashCode ());
    }

    private final Map<Color, ColorAdjustment> m_adjustments = new LinkedHashMap<Color, ColorAdjustment> ();
    private Color m_nonWhite;
}
