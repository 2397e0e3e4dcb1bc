/*
 * Geographic entry point: turns the constraints into a GeocodeResult and may throw either the
 * fatal or the non-fatal internal exception.
 */
package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;

public interface IGeographicGeocoder
{

    GeocodeResult geocodeGeographic(IConstraints constraints) throws MMInternalFatalException, MapMarkerInternalException;
}
