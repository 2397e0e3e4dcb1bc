package com.zalberio.midev.coordsys.transform;

import com.zalberio.midev.coordsys.GeodeticDatumOperation;

/**
 * Creates the geographic transforms of one method (grid shift, Bursa-Wolf ...) for the pairs of
 * datum operations it can serve.
 */
public interface IGeographicTransformFactory {

	/**
	 * @return true if {@link #newInstance} can transform from source to destination
	 */
	boolean isSuitable(GeodeticDatumOperation source, GeodeticDatumOperation destination);

	IGeographicTransform newInstance(GeodeticDatumOperation source, GeodeticDatumOperation destination);

	/**
	 * Releases what the factory holds (grids, caches); it is not suitable for new transforms
	 * afterwards.
	 */
	void dispose();
}
