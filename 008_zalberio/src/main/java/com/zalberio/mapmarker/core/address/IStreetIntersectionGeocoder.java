package com.zalberio.mapmarker.core.address;

public interface IStreetIntersectionGeocoder
{
}
