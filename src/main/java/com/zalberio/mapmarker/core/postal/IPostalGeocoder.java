/*
 * Geocodes a postal request under constraints; a failure comes as either a fatal or a non-fatal
 * internal exception.
 */
package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;

public interface IPostalGeocoder
{

    GeocodeResult geocodePostal(IConstraints constraints) throws MMInternalFatalException, MapMarkerInternalException;
}
