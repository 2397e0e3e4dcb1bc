package com.zalberio.mapmarker.core.geographic;

public interface IGeographicMatcher
{
}
