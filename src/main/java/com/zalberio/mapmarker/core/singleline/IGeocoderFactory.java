/*
 * SingleLineGeocoder calls this for an address spread over several fields and, for a single line,
 * once for the whole line and once per parsing it tries, always with the stored geocode
 * constraints.
 */
package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IGeocoder;

/**
 * Creates the country geocoder for an address.
 */
public interface IGeocoderFactory
{
    IGeocoder createGeocoder(Address address, IGeocodeConstraints constraints)
        throws GeocodableAddressCreationException;
}
