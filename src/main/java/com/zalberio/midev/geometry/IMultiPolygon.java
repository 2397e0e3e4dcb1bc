package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

/**
 * An IMultiPolygon object is a Collection of Polygon objects.
 *
 */
@PublicAPI
public interface IMultiPolygon extends IFeatureGeometry, Iterable<IPolygon> {

    /**
     * Returns the number of polygons this multipolygon iterates over.
     */
    public int getPolygonCount();

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public IMultiPolygon getCopy();

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public IMultiPolygon getCopy(CoordSys coordSys);

}
