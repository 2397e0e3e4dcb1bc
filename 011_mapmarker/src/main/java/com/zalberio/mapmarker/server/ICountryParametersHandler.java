package com.zalberio.mapmarker.server;

public interface ICountryParametersHandler
{
}
