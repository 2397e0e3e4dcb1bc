package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.SpatialInfo;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;

/**
 * A two-geometry operation run on JTS geometries, with a faster form for a prepared first
 * geometry. Used through PreparedGeometryOperationSupport.
 *
 * @param <T> the result type.
 */
public interface IPreparedGeometryOperation<T>
{
    /**
     * Run the operation with a prepared first geometry.
     */
    public T doOperation(PreparedGeometry first, Geometry second, SpatialInfo targetSpatialInfo);

    /**
     * Run the operation on two plain geometries.
     */
    public T doOperation(Geometry first, Geometry second, SpatialInfo targetSpatialInfo);
}
