/*
 * Describes a point symbol drawn as characters of a font, with an offset and a rotation that stay
 * null until set. getCopy runs through the private copy constructor, and equals and hashCode both
 * compare the five fields listed by values().
 */
package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.util.PublicAPI;

import java.util.Arrays;

/**
 * A symbol drawn as one or more characters of a font.
 */
@PublicAPI
public final class FontSymbol implements IFontSymbol
{
    public FontSymbol (String chars, IFont font)
    {
        m_chars = chars;
        m_font = font;
    }

    /**
     * Only the font is copied, through its getCopy, with null kept as null; the characters,
     * offsets and rotation are shared with the source.
     */
    private FontSymbol (FontSymbol symbol)
    {
        m_chars = symbol.m_chars;
        m_font = symbol.m_font == null ? null : symbol.m_font.getCopy ();
        m_xOffset = symbol.m_xOffset;
        m_yOffset = symbol.m_yOffset;
        m_rotation = symbol.m_rotation;
    }

    public IFontSymbol getCopy ()
    {
        return new FontSymbol (this);
    }

    public IFont getFont ()
    {
        return m_font;
    }

    public void setFont (IFont font)
    {
        m_font = font;
    }

    public String getChars ()
    {
        return m_chars;
    }

    public void setChars (String chars)
    {
        m_chars = chars;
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
        return Arrays.equals (values (), ((FontSymbol) o).values ());
    }

    @Override
    public int hashCode ()
    {
        return Arrays.hashCode (values ());
    }

    /**
     * Listing every field here keeps equals and hashCode in step; a field left out would be
     * ignored by both.
     */
    private Object[] values ()
    {
        return new Object[] {m_chars, m_font, m_xOffset, m_yOffset, m_rotation};
    }

    /**
     * Fields that are set only by the setters start as null.
     */
    private String m_chars;
    private IFont m_font;
    private Double m_xOffset;
    private Double m_yOffset;
    private Angle m_rotation;
}
