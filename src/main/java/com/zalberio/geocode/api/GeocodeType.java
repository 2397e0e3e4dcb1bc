package com.zalberio.geocode.api;

/**
 * The kind of geocoding asked for: to the address, to the postal code or to the place.
 */
public enum GeocodeType
{
    ADDRESS, POSTAL, GEOGRAPHIC
}
