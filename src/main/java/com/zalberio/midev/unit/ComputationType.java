package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

/**
 * How a length or an area is computed: on the sphere of the earth, or in the plane of the
 * coordinate system.
 */
@PublicAPI
public enum ComputationType {
    /** On the surface of a sphere. */
    SPHERICAL,
    /** In the plane of the coordinate system. */
    CARTESIAN
}
