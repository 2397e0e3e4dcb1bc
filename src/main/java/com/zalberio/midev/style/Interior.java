package com.zalberio.midev.style;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class represent the interior style of a filled shape, consisting of a
 * background pattern/color/brush, a list of {@link IFillRendition} describing 
 * vector patterns rendered over the filled shape.
 */
public final class Interior implements IInterior
{
    /** Construct a transparent interior. All properties are initially set to null. */
    public Interior ()
    {
    }

    /**
     * Construct an interior with the given list of {@link IFillRendition}. All 
     * other properties are initially set to null.
     * 
     * @param fillRenditions list of IFill renditions
     * @throws NullPointerException if fillRenditions is null
     */
    public Interior (IFillRendition... fillRenditions)
    {
        // Arrays.asList wraps the varargs array, and the list constructor copies its elements, so
        // later changes to the caller's array do not reach this interior. A null array throws
        // NullPointerException. A call with no arguments selects the no-arg constructor instead.
        this (Arrays.asList (fillRenditions));
    }

    /**
     * Construct an interior with the given list of {@link IFillRendition}. All 
     * other properties are initially set to null.
     * 
     * @param fillRenditions list of IFill renditions
     * @throws NullPointerException if fillRenditions is null
     */
    public Interior (List<IFillRendition> fillRenditions)
    {
        // Only the elements are taken, not the list itself. Null entries are kept as they are.
        m_fillRenditions.addAll (fillRenditions);
    }

    /**
     * Deep copy: each rendition is copied through getCopy, and null entries stay null. Color,
     * Integer and Boolean are immutable, so they are shared.
     */
    private Interior (Interior interior)
    {
        m_pattern = interior.m_pattern;
        m_foreground = interior.m_foreground;
        m_background = interior.m_background;
        m_backgroundTransparent = interior.m_backgroundTransparent;
        for (IFillRendition fill : interior.m_fillRenditions)
            m_fillRenditions.add (fill == null ? null : fill.getCopy ());
    }

    // IInterior

    public Integer getPattern ()
    {
        return m_pattern;
    }

    public void setPattern (Integer pattern)
    {
        m_pattern = pattern;
    }

    public Color getForeground ()
    {
        return m_foreground;
    }

    public void setForeground (Color foreground)
    {
        m_foreground = foreground;
    }

    public Color getBackground ()
    {
        return m_background;
    }

    public void setBackground (Color background)
    {
        m_background = background;
    }

    public Boolean isBackgroundTransparent ()
    {
        return m_backgroundTransparent;
    }

    public void setBackgroundTransparent (Boolean backgroundTransparent)
    {
        m_backgroundTransparent = backgroundTransparent;
    }

    // List

    public IFillRendition get (int index)
    {
        return m_fillRenditions.get (index);
    }

    public IFillRendition set (int index, IFillRendition element)
    {
        return m_fillRenditions.set (index, element);
    }

    public boolean add (IFillRendition element)
    {
        return m_fillRenditions.add (element);
    }

    public void add (int index, IFillRendition element)
    {
        m_fillRenditions.add (index, element);
    }

    public IFillRendition remove (int index)
    {
        return m_fillRenditions.remove (index);
    }

    public void clear ()
    {
        m_fillRenditions.clear ();
    }

    /**
     * The iterator is read-only and its remove throws UnsupportedOperationException. All edits go
     * through add, set, remove and clear.
     */
    public Iterator<IFillRendition> iterator ()
    {
        return Collections.unmodifiableList (m_fillRenditions).iterator ();
    }

    public int size ()
    {
        return m_fillRenditions.size ();
    }

    public boolean isEmpty ()
    {
        return m_fillRenditions.isEmpty ();
    }

    // Object

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass () != o.getClass ())
            return false;

        Interior that = (Interior) o;

        if (m_background != null ? !m_background.equals (that.m_background) : that.m_background != null)
            return false;
        if (m_backgroundTransparent != null ? !m_backgroundTransparent.equals (that.m_backgroundTransparent) : that.m_backgroundTransparent != null)
            return false;
        // List equality is element by element in order, so the same renditions in a different
        // order make two interiors unequal.
        if (m_fillRenditions != null ? !m_fillRenditions.equals (that.m_fillRenditions) : that.m_fillRenditions != null)
            return false;
        if (m_foreground != null ? !m_foreground.equals (that.m_foreground) : that.m_foreground != null)
            return false;
        if (m_pattern != null ? !m_pattern.equals (that.m_pattern) : that.m_pattern != null)
            return false;

        return true;
    }

    @Override
    public int hashCode ()
    {
        int result;
        result = m_fillRenditions != null ? m_fillRenditions.hashCode () : 0;
        result = 31 * result + (m_pattern != null ? m_pattern.hashCode () : 0);
        result = 31 * result + (m_foreground != null ? m_foreground.hashCode () : 0);
        result = 31 * result + (m_background != null ? m_background.hashCode () : 0);
        result = 31 * result + (m_backgroundTransparent != null ? m_backgroundTransparent.hashCode () : 0);
        return result;
    }

    // ICopiable

    public IInterior getCopy ()
    {
        return new Interior (this);
    }

    // variables

    private List<IFillRendition> m_fillRenditions = new ArrayList<IFillRendition> ();

    private Integer m_pattern;

    private Color m_foreground;
    private Color m_background;

    private Boolean m_backgroundTransparent;
}
