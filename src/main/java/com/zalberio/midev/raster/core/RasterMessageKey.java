package com.zalberio.midev.raster.core;

/**
 * This class is a central location for the message keys used by the raster package. Using this class ensures
 * that there are no name collisions for the message keys and enables compile time verification of the keys across packages.
 */
public class RasterMessageKey
{

	public static final String ERROR_READING_RASTER_FILE = "RasterEx_ErrorReadingRasterFile";
	public static final String ERROR_READING_RASTER = "RasterEx_ErrorReadingRaster";
	public static final String INVALID_REGISTRATION_POINTS = "RasterEx_InvalidRegistrationPoints";
	public static final String INVALID_PROTOCOL_FOR_FORMAT = "RasterEx_InvalidProtocolForFormat";
	
}
