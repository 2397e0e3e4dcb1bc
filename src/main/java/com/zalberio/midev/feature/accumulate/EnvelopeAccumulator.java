package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * The bounding rectangle of all the geometries accumulated (of a raster value, its geographic
 * bounds), in the SpatialInfo of the first one. Null and empty values are skipped.
 */
public class EnvelopeAccumulator implements ISingleInputAccumulator {
	private Envelope m_envelope = null;

	@Override
	public void initialize() {
		m_envelope = null;
	}

	@Override
	public boolean isNull() {
		return m_envelope == null;
	}

	@Override
	public void accumulate(IAttributeValue value) {
		if ((value == null) || value.isNull()) {
			return;
		}
		final IGeometry geometry = value.getDataType() == AttributeType.RASTER
				? RasterUtilities.calculateGeographicBounds(value.getRasterDataset())
				: value.getFeatureGeometry();
		if ((geometry == null) || geometry.isEmpty()) {
			return;
		}
		if (m_envelope == null) {
			m_envelope = geometry.getEnvelope();
		} else {
			m_envelope.extend(GeometryUtilities.convertIfNecessary(geometry.getEnvelope(), m_envelope.getSpatialInfo()));
		}
	}

	/**
	 * Writes the envelope as a rectangle into result, or null when nothing was accumulated.
	 */
	public void getEnvelope(IAttributeValue result) {
		if (m_envelope == null) {
			result.setNull();
		} else {
			result.setFeatureGeometry(new GeometryFactory(m_envelope.getSpatialInfo()).newRectangle(m_envelope));
		}
	}
}
