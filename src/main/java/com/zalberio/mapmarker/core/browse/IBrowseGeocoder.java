/*
 * Browse entry point: returns a GeocodeResult for the constraints and may throw either internal
 * exception type.
 */
package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;

public interface IBrowseGeocoder
{

    GeocodeResult browse(IConstraints constraints) throws MMInternalFatalException, MapMarkerInternalException;
}
