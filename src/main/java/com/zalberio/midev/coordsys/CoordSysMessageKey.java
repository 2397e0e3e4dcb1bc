/*
 * String constants, each a CsysEx_-prefixed key meant as the messageKey argument of
 * CoordSysRuntimeException, which resolves it through its resource bundle chain rather than using
 * it as message text.
 */
package com.zalberio.midev.coordsys;

public final class CoordSysMessageKey {
	/**
	 * Private constructor so the class only holds constants and is never instantiated.
	 */
	private CoordSysMessageKey(){}
	
	/**
	 * A lookup matches the key string, not the field name, so changing a value breaks the message
	 * unless the bundle entry carrying that key changes with it.
	 */
	public static final String MISSING_COORDSYS_XML_FILE            = "CsysEx_MissingCoordSysXML";
	public static final String INVALID_COORDSYS_XML_FILE            = "CsysEx_InvalidCoordSysXML";
	public static final String MISSING_EXTRACOORDSYS_PRJ_FILE       = "CsysEx_MissingExtraCoordSysPRJ";
	public static final String FAILED_TO_EXTRACT_DATA_FILE          = "CsysEx_FailedToExtractDataFile";
	public static final String FAILED_TO_CREATE_DATA_DIR            = "CsysEx_FailedToCreateDataDir";
	public static final String INVALID_SRS_NAME                     = "CsysEx_InvalidSRSName";
	public static final String INVALID_COORDSYS_TYPE                = "CsysEx_InvalidCoordSysType";
	public static final String INVALID_INDEX                        = "CsysEx_InvalidIndex";
	public static final String INVALID_PROJECTION_PARAM             = "CsysEx_InvalidProjectionParam";
	public static final String UNKNOWN_PROJECTION_CODE              = "CsysEx_UnknownProjectionCode";
	public static final String UNKNOWN_COORDSYS_CODE                = "CsysEx_UnknownCoordSysCode";
	public static final String EMPTY_CODE_SET                       = "CsysEx_EmptyCodeSet";
	/**
	 * The MapBasic keys separate a rejected coordsys string from a rejected affine transform or
	 * bounds string, so each kind of input failure gets its own message.
	 */
	public static final String INVALID_MAPBASIC_COORDSYS_STRING     = "CsysEx_InvalidMapBasicCoordSysString";	
	public static final String INVALID_MAPBASIC_AFFINE_TRANSFORM_STRING     = "CsysEx_InvalidMapBasicAffineTransformString";	
	
	public static final String INVALID_MAPBASIC_BOUNDS_STRING       = "CsysEx_InvalidMapBasicBoundsString";	
	/**
	 * The remaining keys cover datum shift data and transformations between coordinate systems.
	 */
	public static final String INCONSISTENT_NADCON_HEADERS          = "CsysEx_InconsistentNADCONHeaders";
	public static final String UNSUITABLE_COORDSYS                  = "CsysEx_UnsuitableCoordSys";
	public static final String INVALID_DATUMS_FOR_TRANSFORMATION    = "CsysEx_InvalidDatumsForTransformation";
	public static final String MULTIPLE_SHIFT_VALUES_FOUND          = "CsysEx_MultipleShiftValuesFound";
}
