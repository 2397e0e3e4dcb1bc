package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;

/**
 * Folds feature geometry values with an aggregated geometry operation. The operation is built on
 * the first non-empty geometry, in that geometry's SpatialInfo; null and empty geometries are
 * skipped.
 */
public abstract class AbstractGeometryAccumulator implements ISingleInputAccumulator {
	private IAggregatedOperation m_operation = null;

	/**
	 * @return a new operation whose results are built with geoFactory.
	 */
	protected abstract IAggregatedOperation constructGeometryAccumulator(GeometryFactory geoFactory);

	@Override
	public void initialize() {
		m_operation = null;
	}

	@Override
	public boolean isNull() {
		return m_operation == null;
	}

	@Override
	public void accumulate(IAttributeValue value) {
		if ((value == null) || value.isNull()) {
			return;
		}
		final IFeatureGeometry geometry = value.getFeatureGeometry();
		if ((geometry == null) || geometry.isEmpty()) {
			return;
		}
		if (m_operation == null) {
			m_operation = constructGeometryAccumulator(new GeometryFactory(geometry.getSpatialInfo()));
		}
		m_operation.add(geometry);
	}

	/**
	 * Writes the result geometry into result, or null when no geometry was accumulated.
	 */
	public void getResult(IAttributeValue result) {
		if (m_operation == null) {
			result.setNull();
		} else {
			result.setFeatureGeometry(m_operation.result());
		}
	}
}
