package com.zalberio.midev.style;

import com.zalberio.midev.util.ISeries;
import com.zalberio.midev.util.SeriesIterator;

import java.util.Iterator;
import java.util.List;

/**
 * This class represents a series of styles. This list may be used
 * with features styled with a CompositeStyle.
 */
public final class StyleSeries implements ISeries<IStyle>
{

    /**
     * Constructor.
     *
     * @param styleList a non-empty list of styles
     */
    public StyleSeries (List<? extends IStyle> styleList)
    {
        // The list is copied at construction, so later changes to it are not seen. An empty list
        // is accepted here, and get then throws ArrayIndexOutOfBoundsException for any index.
        m_styleList = styleList.toArray (new IStyle[styleList.size ()]);
    }

    /**
     * Constructor.
     *
     * @param styleList a non-empty list of styles.
     */
    public StyleSeries (IStyle[] styleList)
    {
        // Shallow copy: the array is copied, so the caller can reuse it, but the style objects are
        // shared.
        m_styleList = new IStyle[styleList.length];
        System.arraycopy (styleList, 0, m_styleList, 0, styleList.length);
    }

    /**
     * Returns the style indexed by given index.
     *
     * @param index the index of style to return.
     * @return The style indexed by given index.
     */
    public IStyle get (int index)
    {
        return m_styleList[index];
    }

    /**
     * Returns the number of styles within this series.
     *
     * @return The number of styles within this series.
     */
    public int size ()
    {
        return m_styleList.length;
    }

    /**
     * Returns a new Iterator over the styles.
     *
     * @return A new Iterator over the styles.
     */
    public Iterator<IStyle> iterator ()
    {
        return new SeriesIterator (this);
    }

    private final IStyle[] m_styleList;
}
