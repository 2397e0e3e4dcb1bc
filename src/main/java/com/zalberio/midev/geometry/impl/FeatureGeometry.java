package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;

/**
 * The base class of the geometries that can be the value of a feature's geometry attribute
 * (points, multi-geometries, rectangles and the legacy types).
 */
public abstract class FeatureGeometry extends GeometryImpl implements IFeatureGeometry
{
    protected FeatureGeometry(SpatialInfo si)
    {
        super(si);
    }
}
