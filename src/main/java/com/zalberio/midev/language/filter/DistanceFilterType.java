package com.zalberio.midev.language.filter;

/**
 * How a distance (or nearest) filter relates the geometries to the search geometry buffered by
 * the distance.
 */
public enum DistanceFilterType
{
    CENTROID_BEYOND,
    CENTROID_WITHIN,
    ENTIRELY_BEYOND,
    ENTIRELY_WITHIN,
    ENVELOPES_INTERSECT,
    INTERSECTS;

    /**
     * All the types, for a capability that supports each of them.
     */
    public static final DistanceFilterType[] ALL = values();
}
