package com.zalberio.midev.data;

import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.util.PublicAPI;

/**
 * One legend entry: a style, the geometry type drawn with it, how many features use it, and a
 * description.
 */
@PublicAPI
public final class LegendAggregate
{
    private final IStyle m_style;
    private final GeometryType m_geometryType;
    private final long m_count;
    private final String m_description;

    public LegendAggregate(final IStyle style, final GeometryType geometryType, final long count, final String description)
    {
        m_style = style;
        m_geometryType = geometryType;
        m_count = count;
        m_description = description;
    }

    public IStyle getStyle()
    {
        return m_style;
    }

    public GeometryType getGeometryType()
    {
        return m_geometryType;
    }

    public long getCount()
    {
        return m_count;
    }

    public String getDescription()
    {
        return m_description;
    }
}
