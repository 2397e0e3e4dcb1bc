package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;

/**
 * An operation that folds a stream of geometries into one result geometry (union, buffer,
 * convex hull, intersection ...).
 */
public interface IAggregatedOperation
{
    /**
     * Add one geometry to the aggregation.
     */
    public void add(IGeometry geom);

    /**
     * Add each of the geometries to the aggregation, in order.
     */
    public void addMultiple(Iterable<? extends IGeometry> geoms);

    /**
     * @return the result of aggregating every geometry added so far.
     */
    public IFeatureGeometry result() throws UnsupportedOperationException;
}
