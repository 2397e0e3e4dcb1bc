package com.zalberio.mapmarker.common;

public interface IReverseGeocodeCandidate
{
}
