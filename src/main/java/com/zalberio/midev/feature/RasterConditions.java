package com.zalberio.midev.feature;

/**
 * The raster drawing conditions held by a {@link MapView}. It carries no settings of its own.
 */
public class RasterConditions
{
}
