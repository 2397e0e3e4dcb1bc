package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.style.IStyle;

/**
 * The definition of a feature geometry attribute: its values are in the given SpatialInfo and are
 * drawn with the default style, or with the style held in the default style attribute.
 */
public class GeometryAttributeDefinition extends AttributeDefinition implements IGeometryAttributeDefinition
{
    private static final long serialVersionUID = 1L;

    private final SpatialInfo m_spatialInfo;
    private final IStyle m_defaultStyle;
    private final String m_defaultStyleAttribute;

    public GeometryAttributeDefinition(String name, SpatialInfo spatialInfo, IStyle defaultStyle,
            String defaultStyleAttribute, boolean nullable, boolean readonly, Metadata dataSourceAttributeMetadata)
    {
        super(name, AttributeType.FEATURE_GEOMETRY, nullable, false, 0, 0, readonly, dataSourceAttributeMetadata);
        m_spatialInfo = spatialInfo;
        m_defaultStyle = defaultStyle;
        m_defaultStyleAttribute = defaultStyleAttribute;
    }

    public SpatialInfo getSpatialInfo()
    {
        return m_spatialInfo;
    }

    public IStyle getDefaultStyle()
    {
        return m_defaultStyle;
    }

    public String getDefaultStyleAttribute()
    {
        return m_defaultStyleAttribute;
    }
}
