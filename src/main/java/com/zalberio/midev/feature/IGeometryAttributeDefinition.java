package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.util.PublicAPI;

/**
 * The definition of a {@link AttributeType#FEATURE_GEOMETRY FEATURE_GEOMETRY} attribute.
 */
@PublicAPI
public interface IGeometryAttributeDefinition extends IAttributeDefinition
{
    /**
     * @return the coordinate system and units of the geometries
     */
    SpatialInfo getSpatialInfo();

    /**
     * @return the style used when a feature gives none, possibly null
     */
    IStyle getDefaultStyle();

    /**
     * @return the name of the style attribute that goes with the geometries, possibly null
     */
    String getDefaultStyleAttribute();
}
