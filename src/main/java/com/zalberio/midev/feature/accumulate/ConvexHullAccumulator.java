package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.ConvexHull;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;

/**
 * Using the given geometry factory, implements a convex hull operation
 * on a set of inputs.
 */
public class ConvexHullAccumulator extends AbstractGeometryAccumulator {

	@SuppressWarnings("unused")
    @Override
    protected IAggregatedOperation constructGeometryAccumulator(GeometryFactory geoFactory) {
		// Each call builds a new ConvexHull bound to the factory supplied.
		return new ConvexHull(geoFactory);
	}

}
