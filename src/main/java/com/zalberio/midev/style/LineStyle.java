/*
 * Holds the pen pattern, width, colour, draw mode and an ordered list of line renditions for
 * drawing a line or boundary. Every property starts null and the list starts empty. getCopy goes
 * through the private copy constructor, which copies the references of the four single-valued
 * properties and asks each rendition for its own copy. The list methods pass straight through to
 * the backing list, except iteration, which goes through a read-only view. equals and hashCode
 * cover all five properties, with renditions compared in order.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperLength;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class representing the style of a line or polygon boundary,
 * including a list of {@link ILineRendition} describing vector patterns
 * rendered over the line.
 */
public final class LineStyle implements ILineStyle
{

    /** Construct a transparent line style. All properties are initially set to null. */
    public LineStyle ()
    {
        m_lineRenditions = new ArrayList<ILineRendition> (1);
    }

    private LineStyle (LineStyle style)
    {
        m_penPattern = style.m_penPattern;
        m_width = style.m_width;
        m_color = style.m_color;
        m_drawMode = style.m_drawMode;

        // The new list is sized to the source, and null entries are kept as null rather than
        // copied, so each rendition keeps its index in the copy.
        m_lineRenditions = new ArrayList<ILineRendition> (style.m_lineRenditions.size ());
        for (ILineRendition rend : style.m_lineRenditions)
            m_lineRenditions.add (rend == null ? null : rend.getCopy ());
    }

    // ICopiable

    public ILineStyle getCopy ()
    {
        return new LineStyle (this);
    }

    // ILineStyle

    public Integer getPattern ()
    {
        return m_penPattern;
    }

    /**
     * The parameter has the same name as the field, so the assignment needs this to reach the
     * field.
     */
    public void setPattern (Integer m_penPattern)
    {
        this.m_penPattern = m_penPattern;
    }

    public PaperLength getWidth ()
    {
        return m_width;
    }

    public void setWidth (PaperLength m_width)
    {
        this.m_width = m_width;
    }

    public Color getColor ()
    {
        return m_color;
    }

    public void setColor (Color m_color)
    {
        this.m_color = m_color;
    }

    // List

    public ILineRendition get (int index)
    {
        return m_lineRenditions.get (index);
    }

    public ILineRendition set (int index, ILineRendition rendition)
    {
        return m_lineRenditions.set (index, rendition);
    }

    public boolean add (ILineRendition rendition)
    {
        // Appending goes through the indexed add at index size(), so both add paths share one code
        // path; the result is always true.
        add (m_lineRenditions.size (), rendition);
        return true;
    }

    public void add (int index, ILineRendition rendition)
    {
        m_lineRenditions.add (index, rendition);
    }

    public ILineRendition remove (int index)
    {
        return m_lineRenditions.remove (index);
    }

    public void clear ()
    {
        m_lineRenditions.clear ();
    }

    public Iterator<ILineRendition> iterator ()
    {
        // The iterator comes from an unmodifiable view, so calling remove on it throws
        // UnsupportedOperationException; callers must use remove(int) instead.
        return Collections.unmodifiableList (m_lineRenditions).iterator ();
    }

    public int size ()
    {
        return m_lineRenditions.size ();
    }

    public boolean isEmpty ()
    {
        return m_lineRenditions.isEmpty ();
    }

    public ILineStyle.DrawMode getDrawMode ()
    {
        return m_drawMode;
    }

    public void setDrawMode (ILineStyle.DrawMode drawMode)
    {
        m_drawMode = drawMode;
    }

    // Object

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass () != o.getClass ())
            return false;

        LineStyle lineStyle = (LineStyle) o;

        if (m_penPattern != null ? !m_penPattern.equals (lineStyle.m_penPattern) : lineStyle.m_penPattern != null)
            return false;
        if (m_width != null ? !m_width.equals (lineStyle.m_width) : lineStyle.m_width != null)
            return false;
        if (m_color != null ? !m_color.equals (lineStyle.m_color) : lineStyle.m_color != null)
            return false;
        // Draw modes are compared with != rather than equals, so two styles match only if they
        // hold the same DrawMode reference or both hold null.
        if (m_drawMode != lineStyle.m_drawMode)
            return false;
        // List equality is order-sensitive, so styles holding the same renditions in a different
        // order are not equal.
        if (!m_lineRenditions.equals(lineStyle.m_lineRenditions))
            return false;
            
        return true;
    }

    @Override
    public int hashCode ()
    {
        int result;
        // A null pattern seeds the hash with 17, so a style whose properties are all null and
        // whose list is empty hashes to 17*29^4 plus the empty list's hash of 1.
        result = (m_penPattern != null ? m_penPattern.hashCode() : 17);
        result = 29 * result + (m_width != null ? m_width.hashCode() : 0);
        result = 29 * result + (m_color != null ? m_color.hashCode() : 0);
        result = 29 * result + (m_drawMode != null ? m_drawMode.hashCode() : 0);
        result = 29 * result + (m_lineRenditions != null ? m_lineRenditions.hashCode() : 0);
        return result;
    }

    private Integer m_penPattern;

    private PaperLength m_width;

    private Color m_color;

    private List<ILineRendition> m_lineRenditions;

    private ILineStyle.DrawMode m_drawMode;
}
