package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.Buffer;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * A class that implements a buffer operation
 * over a set of geometries.
 */
public final class BufferAccumulator 
 extends AbstractGeometryAccumulator {
	private final Offset m_bufferDistance;
	private final int m_resolution;
	private final ComputationType m_computationType;

	/**
	 * Create a new Buffer accumulator.
	 * @param bufferDistance the buffer distance.
	 * @param resolution the buffer resolution.
	 * @param computationType the type of buffer algorithm to use.
	 */
	public BufferAccumulator(final Offset bufferDistance,
	                         final int resolution,
	                         final ComputationType computationType) {
		// Both references are checked here so a missing distance or computation type fails when
		// the accumulator is built, not later when the operation is built. Resolution is stored as
		// given.
		ArgumentValidator.assertNotNullReference("bufferDistance", bufferDistance);
		ArgumentValidator.assertNotNullReference("computationType", computationType);
		m_bufferDistance = bufferDistance;
		m_resolution = resolution;
		m_computationType = computationType;
	}

	@Override
	@SuppressWarnings("unused")
    protected IAggregatedOperation constructGeometryAccumulator(GeometryFactory geoFactory) {
		// Each call builds a new Buffer from the same stored settings, bound to the factory
		// supplied.
		return new Buffer(geoFactory, m_bufferDistance, m_resolution, m_computationType);
	}


}
