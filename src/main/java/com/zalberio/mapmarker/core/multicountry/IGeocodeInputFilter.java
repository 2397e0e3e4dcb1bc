package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.common.Address;

/**
 * Scores how well an address fits one country, so that the multi-country geocoder can try the
 * likeliest countries first.
 */
public interface IGeocodeInputFilter
{

    /**
     * @param address the input address
     * @param concatenatedFields the address fields joined into one string
     * @return the score of the address for this filter's country; higher is likelier
     */
    double scoreAddressForCountry(Address address, String concatenatedFields);
}
