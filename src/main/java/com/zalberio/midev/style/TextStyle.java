/*
 * Holds a text style's font and box background as two mutable fields. getCopy builds a new
 * instance from each part's own getCopy. equals and hashCode use the same two fields, and a null
 * part matches only a null part.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

/**
 * The plain {@link ITextStyle}: a font and an optional box background.
 */
@PublicAPI
public final class TextStyle implements ITextStyle
{
    public TextStyle ()
    {
    }

    public ITextStyle getCopy ()
    {
        TextStyle copy = new TextStyle ();
        // A null part stays null in the copy; a set part is replaced by the result of its own
        // getCopy rather than shared.
        copy.m_font = m_font == null ? null : m_font.getCopy ();
        copy.m_background = m_background == null ? null : m_background.getCopy ();
        return copy;
    }

    public IFont getFont ()
    {
        return m_font;
    }

    public void setFont (IFont font)
    {
        m_font = font;
    }

    public BoxBackground getBackground ()
    {
        return m_background;
    }

    public void setBackground (BoxBackground background)
    {
        m_background = background;
    }

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        // Uses getClass instead of instanceof, so only another object of exactly this class can be
        // equal.
        if (o == null || getClass () != o.getClass ())
            return false;
        TextStyle that = (TextStyle) o;
        return (m_font == null ? that.m_font == null : m_font.equals (that.m_font))
            && (m_background == null ? that.m_background == null : m_background.equals (that.m_background));
    }

    @Override
    public int hashCode ()
    {
        // Hashes as 29 * font hash + background hash, with 0 for a null part; a style with both
        // parts null hashes to 0.
        return 29 * (m_font == null ? 0 : m_font.hashCode ()) + (m_background == null ? 0 : m_background.hashCode ());
    }

    private IFont m_font;
    private BoxBackground m_background;
}
