/*
 * Holds the string keys that geometry exceptions carry as their message key; the exceptions'
 * getResourceBundleChain returns a chain naming the Geometry bundle first and then Common. Per the
 * exception constructors' docs, each key is used to obtain the message, so a changed value has to
 * match an entry in those bundles. The envelope code passes the keys below together with format
 * arguments in a fixed order.
 */
package com.zalberio.midev.geometry;

/**
 * This class contains the message keys for localizing messages.
 */
public final class GeometryMessageKey
{
    /**
     * Thrown by getExtentX, getExtentY and getExtentZ on an empty envelope, with one argument
     * naming the axis as "x", "y" or "z".
     */
    public static final String ENVELOPE_EMPTY_EXTENT = "GeoEx_EnvelopeEmptyExtent";
    /**
     * Thrown by getCenter on an empty envelope, with no arguments.
     */
    public static final String ENVELOPE_EMPTY_CENTER = "GeoEx_EnvelopeEmptyCenter";
    /**
     * Raised when the Z range is inverted (upper Z below lower Z), as after setEmpty or when only
     * 2D or NaN-Z points were added.
     */
    public static final String ENVELOPE_NO_Z_EXTENT = "GeoEx_EnvelopeNoZExtent";
    /**
     * Takes the parameter name and its Double value; for example, an X extent of 10 with deltaX -6
     * fails because 10/2 = 5 is less than 6.
     */
    public static final String ENVELOPE_INVALID_DELTA = "GeoEx_EnvelopeInvalidDelta";
    /**
     * Used by EnvelopeUtilities.assertNotEmpty, with the caller's parameter name as the only
     * argument.
     */
    public static final String ENVELOPE_EMPTY = "GeoEx_EnvelopeEmpty";
    public static final String RECTANGLE_EMPTY_ENVELOPE = "GeoEx_RectangleEmptyEnvelope";
    public static final String REP_POINT_GET = "GeoEx_RepPointGet";
    public static final String REP_POINT_SET = "GeoEx_RepPointSet";
    public static final String REP_POINT_INIT = "GeoEx_RepPointInit";
    public static final String REP_POINT_NOT_CONTAINED = "GeoEx_RepPointNotContained";
    public static final String REP_POINT_NO_DIRECT_POSITIONS = "GeoEx_RepPointNoDirectPositions";
    public static final String CURVE_SEGMENT_NOT_CLOSED = "GeoEx_CurveSegNotClosed";
    public static final String CURVE_SEGMENT_LIST_NOT_CLOSED = "GeoEx_CurveSegListNotClosed";
    public static final String CURVE_SEG_LIST_EMPTY = "GeoEx_CurveSegListEmpty";
    public static final String CURVE_SEG_NOT_CONTIGUOUS = "GeoEx_CurveSegNotContiguous";
    public static final String LINE_STRING_EMPTY = "GeoEx_LineStringEmpty";
    public static final String INVALID_GEOMETRY_TYPE = "GeoEx_InvalidGeometryType";
    public static final String INVALID_GEOMETRY = "GeoEx_InvalidGeometry";
    public static final String INVALID_COMPUTATION_TYPE = "GeoEx_InvalidComputationType";
    public static final String INVALID_COMPUTATION_TYPE_CARTESIAN = "GeoEx_InvalidComputationTypeCartesian";
    public static final String INVALID_COMPUTATION_TYPE_SPHERICAL = "GeoEx_InvalidComputationTypeSpherical";
    public static final String INVALID_LENGTH_CARTESIAN = "GeoEx_InvalidLengthCartesian";
    public static final String INVALID_LENGTH_SPHERICAL = "GeoEx_InvalidLengthSpherical";
    public static final String EMPTY_DIRECT_POSITION_LIST = "GeoEx_EmptyDirectPositionList";
    public static final String DIRECT_POSITION_LIST_NOT_CLOSED = "GeoEx_DirectPositionListNotClosed";
    public static final String UNSUPPORTED_ORACLE_JGEOMETRY_TYPE = "GeoEx_UnsupportedOracleJGeometryType";
    public static final String UNSUPPORTED_FEATURE_GEOMETRY_TYPE = "GeoEx_UnsupportedFeatureGeometryType";
    public static final String CANNOT_SAVE_EMPTY_GEOMETRY_TO_ORACLE = "GeoEx_CannotSaveEmptyGeometryToOracle";
    public static final String UNIFIED_ORACLE_MULTI_FEATURE_GEOMETRY = "GeoEx_UnifiedOracleMultiFeature";
    public static final String UNSUPPORTED_MVALUE = "SpwGeoEx_UnsupportedMValue";
    public static final String INVALID_GEOMETRY_SIGNATURE = "SpwGeoEx_InvalidSignature";
    public static final String INVALID_GEOMETRY_CENTROID = "SpwGeoEx_InvalidGeometryCentroid";
    public static final String INVALID_GEOMETRY_ORIENTATION = "SpwGeoEx_InvalidGeometryOrientation";
    public static final String INVALID_GEOMETRY_ENVELOPE = "SpwGeoEx_InvalidGeometryEnvelope";
    public static final String UNSUPPORTED_ZVALUE = "SpwGeoEx_UnsupportedZValue";
    public static final String UNSUPPORTED_SPATIALWARE_GEOMETRY_TYPE = "SpwGeoEx_UnsupportedFeatureGeometryType";
    public static final String INCOMPATIBLE_POSITIONS = "GeoEx_IncompatibleDirectPositions";
    public static final String IMPOSSIBLE_DISTANCE = "GeoEx_ImpossibleDistance";
    public static final String EMPTY_GEOMETRY_ILLEGAL = "GeoEx_EmptyGeometryIllegal";
    public static final String MISMATCHED_COORDINATE_SYSTEMS = "GeoEx_MissmatchedCoordinateSystems";
    public static final String UNABLE_TO_PARSE_WKT = "GeoEx_UnableToParseWKT";
    public static final String UNABLE_TO_DECODE_WKB = "GeoEx_UnableToDecodeWKB";
}
