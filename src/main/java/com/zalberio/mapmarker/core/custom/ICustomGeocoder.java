/*
 * Takes an int custom type with the constraints and returns a GeocodeResult; declares only
 * MapMarkerInternalException.
 */
package com.zalberio.mapmarker.core.custom;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

public interface ICustomGeocoder
{

    GeocodeResult geocodeCustom(int iCustomType, IConstraints oConstraints) throws MapMarkerInternalException;
}
