package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of geometry, and the groups of kinds that the geometry code tests against.
 */
@PublicAPI
public enum GeometryType {
    POINT,
    MULTI_POINT,
    LINE_STRING,
    CURVE,
    RING,
    POLYGON,
    MULTI_CURVE,
    MULTI_POLYGON,
    MULTI_FEATURE_GEOMETRY,
    RECTANGLE,
    ROUNDED_RECTANGLE,
    ELLIPSE,
    LEGACY_ARC,
    LEGACY_TEXT;

    /** The curve segment types. */
    public static final Set<GeometryType> ALL_CURVE_SEGMENT_TYPE =
            Collections.unmodifiableSet(EnumSet.of(LINE_STRING));

    /** The types that are not feature geometries: segments, curves, rings and polygons. */
    public static final Set<GeometryType> ALL_NON_FEATURE_GEOMETRY_TYPE =
            Collections.unmodifiableSet(EnumSet.of(LINE_STRING, CURVE, RING, POLYGON));

    /** The feature geometry types. */
    public static final Set<GeometryType> ALL_FEATURE_GEOMETRY_TYPE =
            Collections.unmodifiableSet(EnumSet.complementOf(EnumSet.of(LINE_STRING, CURVE, RING, POLYGON)));

    /** The types that a multi feature geometry may hold: any feature geometry but another one. */
    public static final Set<GeometryType> MULTI_FEATURE_GEOMETRY_CONTENTS_TYPE =
            Collections.unmodifiableSet(EnumSet.complementOf(EnumSet.of(LINE_STRING, CURVE, RING, POLYGON, MULTI_FEATURE_GEOMETRY)));

    /** The types that enclose an area. */
    public static final Set<GeometryType> ALL_GEOMETRY_WITH_AREA_TYPE =
            Collections.unmodifiableSet(EnumSet.of(RING, POLYGON, MULTI_POLYGON, RECTANGLE, ROUNDED_RECTANGLE, ELLIPSE));
}
