package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;

/**
 * The base class of every geometry implementation: it holds the SpatialInfo that the geometry is
 * defined in. The geometries of this package are never transient.
 */
public abstract class GeometryImpl implements IGeometry
{
    private final SpatialInfo m_spatialInfo;

    protected GeometryImpl(SpatialInfo si)
    {
        m_spatialInfo = si;
    }

    public SpatialInfo getSpatialInfo()
    {
        return m_spatialInfo;
    }

    public CoordSys getCoordSys()
    {
        return m_spatialInfo.getCoordSys();
    }

    public boolean isTransient()
    {
        return false;
    }
}
