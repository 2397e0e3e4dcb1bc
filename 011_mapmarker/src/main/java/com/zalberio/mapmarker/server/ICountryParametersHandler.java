package com.zalberio.mapmarker.server;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;

/**
 * A country's hook for the parameters of a geocode request that only that country knows: it
 * copies them into the address or the constraints of the request.
 */
public interface ICountryParametersHandler {

    void applyCountryParameters(RequestParameters params, Address address, IGeocodeConstraints constraints);
}
