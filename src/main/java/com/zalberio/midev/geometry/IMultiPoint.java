package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

/**
 * The class IMultiPoint holds a collection of points.
 *
 */
@PublicAPI
public interface IMultiPoint extends IFeatureGeometry, Iterable<IPoint> {

    /**
     * Returns the number of points in the multi point.
     *
     * @return a int of the point count
     */
    public int getPointCount();

    /**
     * Returns a copy of the array of positions contained in this MultiPoint.
     *
     * @return the points of this MultiPoint
     */
    public IDirectPositionList getPositions();

    /**
     * returns an <code>IDirectPositionIterator</code> of this MultiPoint.
     *
     * @return a <code>IDirectPositionIterator</code> of this MultiPoint.
     */
    public IDirectPositionIterator getDirectPositionIterator();

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public IMultiPoint getCopy();

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public IMultiPoint getCopy(CoordSys coordSys);
}
