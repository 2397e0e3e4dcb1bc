package com.zalberio.midev.coordsys.xmlprot;

/**
 * Element and attribute names of the coordinate system protocol. Values are case-sensitive, and
 * their casing varies, for example "codeSpace", "version" and "scaleX" against "CodeSet".
 */
public interface Constants {
    /**
     * Namespace URI that qualifies the names below.
     */
    public static final String COORD_SYS_NAMESPACE = "http://www.csys-vendor.example/mxp/csys"; //$NON-NLS-1$

    // CodeSet constants
    public static final String CODE_SET = "CodeSet";  //$NON-NLS-1$
    /**
     * A Code inside a CodeSet is tied to a naming scheme through CODE_SPACE.
     */
    public static final String CODE = "Code"; //$NON-NLS-1$
    public static final String CODE_SPACE = "codeSpace"; //$NON-NLS-1$

    // CoordSys constants
    public static final String COORD_SYS_CONFIG = "CoordSysConfig"; //$NON-NLS-1$
    public static final String VERSION = "version"; //$NON-NLS-1$
    public static final String COORD_SYS_SET = "CoordSysSet"; //$NON-NLS-1$
    public static final String GEOGRAPHIC_COORD_SYS = "GeographicCoordSys"; //$NON-NLS-1$
    public static final String ENGINEERING_COORD_SYS = "EngineeringCoordSys"; //$NON-NLS-1$
    
    // GeographicCoordSys constants
    public static final String ELLIPSOID_SET = "EllipsoidSet"; //$NON-NLS-1$
    public static final String GEODETIC_DATUM_OPERATION_SET = "GeodeticDatumOperationSet"; //$NON-NLS-1$
    public static final String GEODETIC_DATUM_SET = "GeodeticDatumSet"; //$NON-NLS-1$

    // Ellipsoid constants
    public static final String ELLIPSOID = "Ellipsoid"; //$NON-NLS-1$
    public static final String ELLIPSOID_REF = "EllipsoidRef"; //$NON-NLS-1$

    // GeodeticDatum constants
    public static final String GEODETIC_DATUM = "GeodeticDatum"; //$NON-NLS-1$
    public static final String GEODETIC_DATUM_REF = "GeodeticDatumRef"; //$NON-NLS-1$
    
    // GeodeticDatumOperation constants
    public static final String GEODETIC_DATUM_OPERATION     = "GeodeticDatumOperation"; //$NON-NLS-1$
    public static final String GEODETIC_DATUM_OPERATION_REF = "GeodeticDatumOperationRef"; //$NON-NLS-1$

    // Common type for GeodeticDatumOperation and GeodeticDatum
    public static final String DISPLAY_NAME_KEY   = "DisplayNameKey"; //$NON-NLS-1$
    /**
     * The three shifts, three rotations and scale adjustment are shared by datum operations and
     * datums. MapBasicUtilities treats zero rotations with a scale of exactly 1.0 as the
     * shift-only case.
     */
    public static final String SHIFT_X            = "ShiftX"; //$NON-NLS-1$
    public static final String SHIFT_Y            = "ShiftY"; //$NON-NLS-1$
    public static final String SHIFT_Z            = "ShiftZ"; //$NON-NLS-1$
    public static final String ROTATE_X           = "RotateX"; //$NON-NLS-1$
    public static final String ROTATE_Y           = "RotateY"; //$NON-NLS-1$
    public static final String ROTATE_Z           = "RotateZ"; //$NON-NLS-1$
    public static final String SCALE_ADJUST       = "ScaleAdjust"; //$NON-NLS-1$

    // Common type for Ellipsoid and GeodeticDatum
    public static final String SEMI_MAJOR_AXIS    = "SemiMajorAxis"; //$NON-NLS-1$
    public static final String INVERSE_FLATTENING = "InverseFlattening"; //$NON-NLS-1$
    	
    // EngineeringCoordSys constants
    public static final String LINEAR_UNIT = "LinearUnit"; //$NON-NLS-1$
    public static final String ANGULAR_UNIT = "AngularUnit"; //$NON-NLS-1$

    // Common type for GeographicCoordSys and EngineeringCoordSys constants
    public static final String PROJECTION_REF = "ProjectionRef"; //$NON-NLS-1$

    // ProjectionParams and type
    public static final String PROJECTION_PARAMETERS = "ProjectionParameters"; //$NON-NLS-1$
    /**
     * One name per projection parameter, matching the ProjectionParamType values handled in
     * MapBasicUtilities.
     */
    public static final String ORIGIN_LONGITUDE = "OriginLongitude"; //$NON-NLS-1$
    public static final String ORIGIN_LATITUDE = "OriginLatitude"; //$NON-NLS-1$
    public static final String STANDARD_PARALLEL_1 = "StandardParallel1"; //$NON-NLS-1$
    public static final String STANDARD_PARALLEL_2 = "StandardParallel2"; //$NON-NLS-1$
    public static final String AZIMUTH = "Azimuth"; //$NON-NLS-1$
    public static final String SCALE_FACTOR = "ScaleFactor"; //$NON-NLS-1$
    public static final String FALSE_EASTING = "FalseEasting"; //$NON-NLS-1$
    public static final String FALSE_NORTHING = "FalseNorthing"; //$NON-NLS-1$
    public static final String RANGE = "Range"; //$NON-NLS-1$

    /**
     * The prime meridian is given by its longitude from Greenwich.
     */
    public static final String PRIME_MERIDIAN = "PrimeMeridian"; //$NON-NLS-1$
    public static final String GREENWICH_LONGITUDE = "GreenwichLongitude"; //$NON-NLS-1$

    // EngineeringCoordSys constants
    public static final String AFFINE_TRANSFORM = "AffineTransform"; //$NON-NLS-1$
    /**
     * Affine coefficient names start in lower case, unlike most names here.
     */
    public static final String SCALE_X = "scaleX"; //$NON-NLS-1$
    public static final String SHEAR_X = "shearX"; //$NON-NLS-1$
    public static final String TRANSLATE_X = "translateX"; //$NON-NLS-1$
    public static final String SHEAR_Y = "shearY"; //$NON-NLS-1$
    public static final String SCALE_Y = "scaleY"; //$NON-NLS-1$
    public static final String TRANSLATE_Y = "translateY"; //$NON-NLS-1$

    // Miscelaneous
    public static final String PROJECTION_CONFIG = "ProjectionConfig"; //$NON-NLS-1$

    // Projection constants
    public static final String PROJECTION_SET = "ProjectionSet"; //$NON-NLS-1$
    public static final String PROJECTION = "Projection"; //$NON-NLS-1$
    public static final String PROJECTION_FACTORY_STRING = "ProjectionFactoryString";

    /**
     * Code space used by MapBasicUtilities for lookups. Its codes carry the prefixes "projection",
     * "ellipsoid" and "geodeticdatumoperation", which are stripped by length to leave the number.
     */
    public static final String MAPINFO_CODE_SPACE = "mapinfo";
}
