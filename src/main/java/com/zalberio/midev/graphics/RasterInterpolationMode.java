package com.zalberio.midev.graphics;

/**
 * How a raster is resampled when it is drawn at another scale.
 */
public enum RasterInterpolationMode
{
    /** Each target pixel takes the nearest source pixel. */
    NEAREST,
    /** Each target pixel blends the four nearest source pixels. */
    BILINEAR
}
