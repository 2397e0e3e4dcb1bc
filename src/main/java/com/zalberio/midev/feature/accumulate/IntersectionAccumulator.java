/*
 * Supplies an Intersection operation; AbstractGeometryAccumulator builds it on the first non-empty
 * geometry and adds each later geometry to it.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;
import com.zalberio.midev.geometry.operations.Intersection;

/**
 * The intersection of all the geometries accumulated.
 */
public class IntersectionAccumulator extends AbstractGeometryAccumulator {

	@Override
	protected IAggregatedOperation constructGeometryAccumulator(GeometryFactory geoFactory) {
		return new Intersection(geoFactory);
	}
}
