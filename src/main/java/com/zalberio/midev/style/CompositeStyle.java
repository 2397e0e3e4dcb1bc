/*
 * Bundles six optional styles, one each for lines, areas, points, text, rasters and grids, which a
 * caller sets independently through paired getters and setters. getCopy, equals and hashCode each
 * cover all six fields. A null field stays null in the copy and is equal only to another null.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.util.Objects;

/**
 * The plain {@link ICompositeStyle}: one style for each kind of feature, each may be
 * <code>null</code>.
 */
@PublicAPI
public final class CompositeStyle implements ICompositeStyle
{
    public CompositeStyle ()
    {
    }

    /**
     * Each non-null style is copied by its own getCopy, so how deep the copy goes depends on each
     * style's implementation; a null style stays null.
     */
    public ICompositeStyle getCopy ()
    {
        CompositeStyle copy = new CompositeStyle ();
        copy.m_lineStyle = m_lineStyle == null ? null : m_lineStyle.getCopy ();
        copy.m_areaStyle = m_areaStyle == null ? null : m_areaStyle.getCopy ();
        copy.m_pointStyle = m_pointStyle == null ? null : m_pointStyle.getCopy ();
        copy.m_textStyle = m_textStyle == null ? null : m_textStyle.getCopy ();
        copy.m_rasterStyle = m_rasterStyle == null ? null : m_rasterStyle.getCopy ();
        copy.m_gridStyle = m_gridStyle == null ? null : m_gridStyle.getCopy ();
        return copy;
    }

    public ILineStyle getLineStyle ()
    {
        return m_lineStyle;
    }

    public void setLineStyle (ILineStyle lineStyle)
    {
        m_lineStyle = lineStyle;
    }

    public IAreaStyle getAreaStyle ()
    {
        return m_areaStyle;
    }

    public void setAreaStyle (IAreaStyle areaStyle)
    {
        m_areaStyle = areaStyle;
    }

    public IPointStyle getPointStyle ()
    {
        return m_pointStyle;
    }

    public void setPointStyle (IPointStyle pointStyle)
    {
        m_pointStyle = pointStyle;
    }

    public ITextStyle getTextStyle ()
    {
        return m_textStyle;
    }

    public void setTextStyle (ITextStyle textStyle)
    {
        m_textStyle = textStyle;
    }

    public IRasterStyle getRasterStyle ()
    {
        return m_rasterStyle;
    }

    public void setRasterStyle (IRasterStyle rasterStyle)
    {
        m_rasterStyle = rasterStyle;
    }

    public IGridStyle getGridStyle ()
    {
        return m_gridStyle;
    }

    public void setGridStyle (IGridStyle gridStyle)
    {
        m_gridStyle = gridStyle;
    }

    /**
     * Objects.equals treats two nulls as equal and otherwise calls equals on the left field, so
     * every one of the six comparisons is null-safe.
     */
    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass () != o.getClass ())
            return false;
        CompositeStyle that = (CompositeStyle) o;
        return Objects.equals (m_lineStyle, that.m_lineStyle) && Objects.equals (m_areaStyle, that.m_areaStyle)
            && Objects.equals (m_pointStyle, that.m_pointStyle) && Objects.equals (m_textStyle, that.m_textStyle)
            && Objects.equals (m_rasterStyle, that.m_rasterStyle) && Objects.equals (m_gridStyle, that.m_gridStyle);
    }

    /**
     * Objects.hash combines the six values in the order listed, with null contributing 0, so
     * styles that are equal under equals get the same hash.
     */
    @Override
    public int hashCode ()
    {
        return Objects.hash (m_lineStyle, m_areaStyle, m_pointStyle, m_textStyle, m_rasterStyle, m_gridStyle);
    }

    /**
     * Every field stays null until its setter is called.
     */
    private ILineStyle m_lineStyle;
    private IAreaStyle m_areaStyle;
    private IPointStyle m_pointStyle;
    private ITextStyle m_textStyle;
    private IRasterStyle m_rasterStyle;
    private IGridStyle m_gridStyle;
}
