package com.zalberio.midev.coordsys.transform;

import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * Moves long/lat positions (degrees, Greenwich) from the datum of one datum operation to the
 * datum of another.
 */
public interface IGeographicTransform {

	GeodeticDatumOperation getSource();

	GeodeticDatumOperation getDestination();

	/**
	 * Transforms source into destination; the two may be the same object.
	 *
	 * @return false if the position lies outside what this transform covers, in which case
	 *         destination is not to be used
	 */
	boolean transform(DirectPosition source, DirectPosition destination);
}
