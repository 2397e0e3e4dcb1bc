/*
 * Read-only access to the intersection helper and to the intersection and single-address street
 * geocoders.
 */
package com.zalberio.mapmarker.core.address;

public interface ICoreStreetIntersectionGeocoder
{

    IIntersectionHelper getIntersectionHelper();

    IStreetIntersectionGeocoder getStreetIntersectionGeocoder();

    IStreetSingleAddressGeocoder getStreetSingleAddressGeocoder();
}
