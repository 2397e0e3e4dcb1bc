package com.zalberio.mapmarker.server;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;

/**
 * A country's hook for the country-specific elements of a geocode request: it copies them into
 * the constraints of the address being geocoded.
 */
public interface ICountryParametersHandler
{
	void applyCountryParameters(RequestParameters params, Address address, IGeocodeConstraints constraints);
}
