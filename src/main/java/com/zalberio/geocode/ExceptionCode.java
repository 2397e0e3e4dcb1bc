package com.zalberio.geocode;

/**
 * The kind of a {@link GeocodingException}; the fault bean of the geocoding service.
 */
public enum ExceptionCode
{
	COUNTRY_NOT_SUPPORTED,
	GEOSTAN_FATAL_EXCEPTION,
	INTERNAL_ERROR,
	INVALID_CLIENT_INPUT,
	INVALID_CONFIGURATION,
	MAPMARKER_EXCEPTION,
	MAPMARKER_FATAL_EXCEPTION,
	REQUIRED_PARAMETER_MISSING
}
