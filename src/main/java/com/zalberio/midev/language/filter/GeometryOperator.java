package com.zalberio.midev.language.filter;

/**
 * The relation that a geometry filter tests between a geometry column and a geometry.
 */
public enum GeometryOperator
{
    ENVELOPES_INTERSECT,
    CONTAINS_CENTROID,
    CENTROID_WITHIN,
    CONTAINS,
    WITHIN,
    INTERSECTS_ENVELOPE,
    INTERSECTS,
    TOUCHES,
    CROSSES,
    EQUALS,
    OVERLAPS,
    DISJOINT;

    /**
     * All the operators, for a capability that supports each of them.
     */
    public static final GeometryOperator[] ALL = values();
}
