package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IGeocoder;

public interface IGeocodeInputFilter
{

    double scoreAddressForCountry(Address address, String concatenatedFields);

    IGeocoder createGeocoder(Address address, IGeocodeConstraints constraints) throws GeocodableAddressCreationException;
}
