package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.generic.Generic_Geocoder;

/**
 * The geocoder of the European countries: the generic geocoder, which hands each request to the handler's sub-geocoders.
 */
public class EMEA_Geocoder extends Generic_Geocoder
{
    public EMEA_Geocoder(com.zalberio.mapmarker.IHandler handler)
    {
        super(handler);
    }
}
