package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

import java.util.Iterator;

/**
 * The class IMultiFeatureGeometry holds a collection of feature geometry objects. The multi feature
 * geometry is immutable once made.
 *
 */
@PublicAPI
public interface IMultiFeatureGeometry extends IFeatureGeometry, Iterable<IFeatureGeometry> {

    /**
     * returns the number of sub feature geometries managed by this multi feature geometry.
     *
     * @return the number of sub feature geometries.
     */
    public int getFeatureGeometryCount();

    /**
     * returns an IMultiPoint object that copies all the point objects from this
     * IMultiFeatureGeometry. This method iterates through its contents and returns a MultiPoint
     * object.
     *
     * @return a MultiPoint object of all points from this IMultiFeatureGeometry.
     */
    public IMultiPoint getAllPoints();

    /**
     * returns a MultiCurve object that copies all the curve objects from this
     * IMultiFeatureGeometry. This method iterates through its contents and returns a MultiCurve object.
     *
     * @return a MultiCurve object of all curves from this IMultiFeatureGeometry.
     */
    public IMultiCurve getAllCurves();

    /**
     * returns a MultiPolygon object that copies all the polygon objects from this
     * IMultiFeatureGeometry. This method iterates through its contents and returns a MultiPolygon object.
     *
     * @return a MultiPolygon object of all polygons from this IMultiFeatureGeometry.
     */
    public IMultiPolygon getAllPolygons();

    /**
     * returns the count for the given IFeatureGeometry subclass.
     *
     * @return the count of the specified type
     */
    public int getCount(GeometryType geometryType);

    /**
     * returns an iterator over the points.
     *
     * @return IPoint iterator
     */
    public Iterator<IPoint> getPointIterator();

    /**
     * returns an iterator over the multi points.
     *
     * @return IMultiPoint iterator
     */
    public Iterator<IMultiPoint> getMultiPointIterator();

    /**
     * returns an iterator over the multi curves.
     *
     * @return IMultiCurve iterator
     */
    public Iterator<IMultiCurve> getMultiCurveIterator();

    /**
     * returns an iterator over the multi polygons.
     *
     * @return IMultiPolygon iterator
     */
    public Iterator<IMultiPolygon> getMultiPolygonIterator();

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public IMultiFeatureGeometry getCopy();

    /**
     * returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public IMultiFeatureGeometry getCopy(CoordSys coordSys);

}
