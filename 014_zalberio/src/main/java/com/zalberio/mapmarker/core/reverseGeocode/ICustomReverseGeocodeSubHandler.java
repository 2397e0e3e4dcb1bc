package com.zalberio.mapmarker.core.reverseGeocode;

public interface ICustomReverseGeocodeSubHandler
{
}
