package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * The common interface of every geometry.
 */
@PublicAPI
public interface IGeometry {

    public GeometryType getType();

    public boolean isEmpty();

    /**
     * @return the coordinate system, Z unit and tolerance of the geometry
     */
    public SpatialInfo getSpatialInfo();

    public CoordSys getCoordSys();

    /**
     * @return 0 for points, 1 for curves, 2 for surfaces
     */
    public int getDimension();

    public Envelope getEnvelope();

    /**
     * @return true if the geometry may change or be reused after it was handed out, so that it
     *         must not be cached
     */
    public boolean isTransient();

    public boolean contains(DirectPosition dp);

    public boolean zSet();

    public boolean zAllSet();

    public boolean mSet();

    public boolean mAllSet();

    public Area getArea(ComputationType ct);

    public Length getPerimeter(ComputationType ct);

    public IGeometry getCopy();

    public IGeometry getCopy(CoordSys coordSys);
}
