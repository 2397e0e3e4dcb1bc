/*
 * Holds the thirteen attributes of a font, each nullable and null until set, behind plain getters
 * and setters. The private copy constructor shares every attribute value rather than copying it.
 * The private values array lists the same thirteen fields for both equals and hashCode, which
 * keeps the two consistent as long as every field appears there.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.PublicAPI;

import java.awt.Paint;
import java.util.Arrays;

/**
 * The plain {@link IFont}: each attribute is held as given, <code>null</code> until set.
 */
@PublicAPI
public final class FontImpl implements IFont
{
    public FontImpl ()
    {
    }

    /**
     * Assigns each field directly, calling no getCopy on any value, so the copy and this font
     * refer to the same size, paint and opacity objects.
     */
    private FontImpl (FontImpl font)
    {
        m_family = font.m_family;
        m_size = font.m_size;
        m_fontFaceStyle = font.m_fontFaceStyle;
        m_fontWeight = font.m_fontWeight;
        m_textCase = font.m_textCase;
        m_textDecoration = font.m_textDecoration;
        m_textEffect = font.m_textEffect;
        m_shadow = font.m_shadow;
        m_expanded = font.m_expanded;
        m_paint = font.m_paint;
        m_opacity = font.m_opacity;
        m_effectPaint = font.m_effectPaint;
        m_effectOpacity = font.m_effectOpacity;
    }

    public IFont getCopy ()
    {
        return new FontImpl (this);
    }

    public String getFamily ()
    {
        return m_family;
    }

    public void setFamily (String family)
    {
        m_family = family;
    }

    public PaperLength getSize ()
    {
        return m_size;
    }

    public void setSize (PaperLength size)
    {
        m_size = size;
    }

    /**
     * Sets the size in points.
     */
    public void setSize (double pointSize)
    {
        // A call of setSize(12) stores a PaperLength of 12 in PaperUnit.POINT; the IFont interface
        // has only the PaperLength overload.
        m_size = new PaperLength (pointSize, PaperUnit.POINT);
    }

    public FontFaceStyle getFontFaceStyle ()
    {
        return m_fontFaceStyle;
    }

    public void setFontFaceStyle (FontFaceStyle fontFaceStyle)
    {
        m_fontFaceStyle = fontFaceStyle;
    }

    public FontWeight getFontWeight ()
    {
        return m_fontWeight;
    }

    public void setFontWeight (FontWeight fontWeight)
    {
        m_fontWeight = fontWeight;
    }

    public TextCase getTextCase ()
    {
        return m_textCase;
    }

    public void setTextCase (TextCase textCase)
    {
        m_textCase = textCase;
    }

    public TextDecoration getTextDecoration ()
    {
        return m_textDecoration;
    }

    public void setTextDecoration (TextDecoration textDecoration)
    {
        m_textDecoration = textDecoration;
    }

    public TextEffect getTextEffect ()
    {
        return m_textEffect;
    }

    public void setTextEffect (TextEffect textEffect)
    {
        m_textEffect = textEffect;
    }

    /**
     * Returns a Boolean rather than a boolean, so a caller can tell an unset shadow (null) apart
     * from one that is turned off (FALSE).
     */
    public Boolean hasShadow ()
    {
        return m_shadow;
    }

    public void setShadow (Boolean shadow)
    {
        m_shadow = shadow;
    }

    public Boolean isExpanded ()
    {
        return m_expanded;
    }

    public void setExpanded (Boolean expanded)
    {
        m_expanded = expanded;
    }

    public Paint getPaint ()
    {
        return m_paint;
    }

    public void setPaint (Paint paint)
    {
        m_paint = paint;
    }

    /**
     * Opacity is compared with equals on the Number itself, so an Integer 1 and a Double 1.0 make
     * two fonts unequal.
     */
    public Number getOpacity ()
    {
        return m_opacity;
    }

    public void setOpacity (Number opacity)
    {
        m_opacity = opacity;
    }

    public Paint getEffectPaint ()
    {
        return m_effectPaint;
    }

    public void setEffectPaint (Paint effectPaint)
    {
        m_effectPaint = effectPaint;
    }

    public Number getEffectOpacity ()
    {
        return m_effectOpacity;
    }

    public void setEffectOpacity (Number effectOpacity)
    {
        m_effectOpacity = effectOpacity;
    }

    // Object

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass () != o.getClass ())
            return false;
        // Comparison is by the fields alone, through values(). Because getClass must match, a
        // different IFont implementation with the same attributes is never equal to this one.
        return Arrays.equals (values (), ((FontImpl) o).values ());
    }

    @Override
    public int hashCode ()
    {
        return Arrays.hashCode (values ());
    }

    /**
     * The order and content of this array must be the same for equals and hashCode to agree.
     * Arrays.equals compares it element by element with equals, and Arrays.hashCode counts null
     * elements as 0.
     */
    private Object[] values ()
    {
        return new Object[] {m_family, m_size, m_fontFaceStyle, m_fontWeight, m_textCase, m_textDecoration,
            m_textEffect, m_shadow, m_expanded, m_paint, m_opacity, m_effectPaint, m_effectOpacity};
    }

    /**
     * Every field starts as null, meaning the attribute is not set.
     */
    private String m_family;
    private PaperLength m_size;
    private FontFaceStyle m_fontFaceStyle;
    private FontWeight m_fontWeight;
    private TextCase m_textCase;
    private TextDecoration m_textDecoration;
    private TextEffect m_textEffect;
    private Boolean m_shadow;
    private Boolean m_expanded;
    private Paint m_paint;
    private Number m_opacity;
    private Paint m_effectPaint;
    private Number m_effectOpacity;
}
