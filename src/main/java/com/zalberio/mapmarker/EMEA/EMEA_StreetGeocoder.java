package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.generic.GenericStreetGeocoder;

/**
 * The street geocoder base of the European countries (the generic one).
 */
public abstract class EMEA_StreetGeocoder extends GenericStreetGeocoder
{
    public EMEA_StreetGeocoder(com.zalberio.mapmarker.IHandler handler)
    {
        super(handler);
    }
}
