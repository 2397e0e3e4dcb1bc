/*
 * Standardizes the request carried by the constraints into a GeocodeResult, raising
 * MapMarkerInternalException on internal failure.
 */
package com.zalberio.mapmarker.core.standardize;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

public interface IStandardizeGeocoder
{

    GeocodeResult standardize(IConstraints constraints) throws MapMarkerInternalException;
}
