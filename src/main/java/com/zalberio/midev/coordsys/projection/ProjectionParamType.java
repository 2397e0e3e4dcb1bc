package com.zalberio.midev.coordsys.projection;

/**
 * The type of a "projection parameter". Parameter types are identified in a
 * method-dependent manner.
 */

public enum ProjectionParamType {

    /**
     * The center meridian (reference meridian, central meridian). Represent the
     * longitude of the origin of a projection.
     */
    ORIGIN_LONGITUDE,

    /**
     * The origin latitude. Represent the latitude of the origin of a
     * projection.
     */
    ORIGIN_LATITUDE,

    /**
     * The standard parallel 1. For one-parallel cone projection, it represent
     * the latitude where the scale factor is equal to 1.
     */
    STANDARD_PARALLEL_1,

    /**
     * The standard parallel 2. For two-parallel cone projection, it represent
     * the latitude where the parallel used to define the projection cone
     * intersects the central meridian.
     */
    STANDARD_PARALLEL_2,

    /**
     * The azimuth of the initial orientation of the projection.
     */
    AZIMUTH,

    /**
     * The scale factor. This parameter represent all distances reductions
     * along the coordinates axes.
     */
    SCALE_FACTOR,

    /**
     * The false easting (easting assigned to the origin of projection).
     */
    FALSE_EASTING,

    /**
     * The false northing (northing assigned to the origin of projection).
     */
    FALSE_NORTHING,

    /**
     * The conical range parameter.
     */
    RANGE
}
