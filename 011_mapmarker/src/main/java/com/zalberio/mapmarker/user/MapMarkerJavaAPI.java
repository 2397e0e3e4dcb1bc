package com.zalberio.mapmarker.user;

public interface MapMarkerJavaAPI
{
}
