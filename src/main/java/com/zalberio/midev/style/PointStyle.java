/*
 * Holds a point style as an ordered list of symbols plus an offset, a rotation and an optional box
 * background. List access goes through the IMultiPass methods, which delegate to an internal
 * ArrayList. getCopy runs through the private copy constructor, which copies the symbols and the
 * background. equals and hashCode both cover the list and the four other fields.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The plain {@link IPointStyle}: a list of symbols drawn one over another, with an offset, a
 * rotation and an optional box background.
 */
@PublicAPI
public final class PointStyle implements IPointStyle
{
    public PointStyle ()
    {
    }

    /**
     * Arrays.asList throws NullPointerException for a null array; null entries inside the array
     * are added as they are.
     */
    public PointStyle (ISymbol[] symbols)
    {
        m_symbols.addAll (Arrays.asList (symbols));
    }

    /**
     * Copies the symbols in order through their getCopy and keeps null entries null so that
     * indexes line up. The offsets and rotation are shared with the source, and the background is
     * copied.
     */
    private PointStyle (PointStyle style)
    {
        for (ISymbol symbol : style.m_symbols)
            m_symbols.add (symbol == null ? null : symbol.getCopy ());
        m_xOffset = style.m_xOffset;
        m_yOffset = style.m_yOffset;
        m_rotation = style.m_rotation;
        m_background = style.m_background == null ? null : style.m_background.getCopy ();
    }

    public IPointStyle getCopy ()
    {
        return new PointStyle (this);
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

    public BoxBackground getBackground ()
    {
        return m_background;
    }

    public void setBackground (BoxBackground background)
    {
        m_background = background;
    }

    // IMultiPass

    public ISymbol get (int index)
    {
        // Index checks come from ArrayList: an index outside 0 to size minus 1 throws
        // IndexOutOfBoundsException.
        return m_symbols.get (index);
    }

    public ISymbol set (int index, ISymbol element)
    {
        return m_symbols.set (index, element);
    }

    public boolean add (ISymbol element)
    {
        return m_symbols.add (element);
    }

    public void add (int index, ISymbol element)
    {
        m_symbols.add (index, element);
    }

    public ISymbol remove (int index)
    {
        return m_symbols.remove (index);
    }

    public void clear ()
    {
        m_symbols.clear ();
    }

    public Iterator<ISymbol> iterator ()
    {
        // The unmodifiable view makes Iterator.remove throw UnsupportedOperationException, so the
        // list changes only through set, add, remove and clear.
        return Collections.unmodifiableList (m_symbols).iterator ();
    }

    public int size ()
    {
        return m_symbols.size ();
    }

    public boolean isEmpty ()
    {
        return m_symbols.isEmpty ();
    }

    // Object

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass () != o.getClass ())
            return false;
        PointStyle that = (PointStyle) o;
        // List.equals compares the symbols in order, so the same symbols in a different order are
        // not equal.
        return m_symbols.equals (that.m_symbols)
            && Arrays.equals (new Object[] {m_xOffset, m_yOffset, m_rotation, m_background},
                              new Object[] {that.m_xOffset, that.m_yOffset, that.m_rotation, that.m_background});
    }

    @Override
    public int hashCode ()
    {
        return Arrays.hashCode (new Object[] {m_symbols, m_xOffset, m_yOffset, m_rotation, m_background});
    }

    /**
     * Starts with capacity 1; ArrayList grows it as symbols are added.
     */
    private final List<ISymbol> m_symbols = new ArrayList<ISymbol> (1);
    private Double m_xOffset;
    private Double m_yOffset;
    private Angle m_rotation;
    private BoxBackground m_background;
}
