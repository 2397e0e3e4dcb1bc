/*
 * Supplies a Union operation, built on the given geometry factory, as the aggregated operation
 * that the base accumulator uses over its geometries.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;
import com.zalberio.midev.geometry.operations.Union;

/**
 * A class that implements the union operation on geometries.
 */
public class UnionAccumulator extends AbstractGeometryAccumulator{

    @SuppressWarnings("unused")
    @Override
    protected IAggregatedOperation constructGeometryAccumulator( GeometryFactory geoFactory ) {
        return new Union(geoFactory);
    }

}
