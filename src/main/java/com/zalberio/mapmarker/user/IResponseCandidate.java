/*
 * Declares what one geocode candidate exposes on top of Address: formatted street and location
 * text, its candidate ranges, where it came from in the dictionaries, its location in two point
 * types with a precision code and a coordinate system string. The int constants form one run of
 * precision codes from 0 to 18, and MAX_PRECISION_LEVEL aliases the highest of them. The string
 * constants are attribute keys and attribute values.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

/**
 * This iterface is the response from a call to <code>MapMarkerJavaAPI.geocode</code>
 */
public interface IResponseCandidate extends Address {
	/**
	 * The precision codes are consecutive, so a check against 0 through MAX_PRECISION_LEVEL covers
	 * every code declared here.
	 */
	public static final int NO_COORDINATES_AVAILABLE = 0;
	public static final int STREET_LEVEL_INTERPOLATED = 1;
	public static final int STREET_LEVEL_SHAPE_PATH = 2;
	public static final int POSTAL_LEVEL_POSTAL_CODE_1 = 3;
	public static final int POSTAL_LEVEL_POSTAL_CODE_2_PARTIAL = 4;
	public static final int POSTAL_LEVEL_POSTAL_CODE_2 = 5;
	public static final int STREET_LEVEL_INTERSECTION = 6;
	public static final int POINT_OF_INTEREST = 7;
	public static final int GEOGRAPHIC_AREANAME1 = 8;
	public static final int GEOGRAPHIC_AREANAME2 = 9;
	public static final int GEOGRAPHIC_AREANAME3 = 10;
	public static final int GEOGRAPHIC_AREANAME4 = 11;
	public static final int LOCAL_CUSTOM_POINT_PRECISION_1 = 12;
	public static final int LOCAL_CUSTOM_POINT_PRECISION_2 = 13;
	public static final int LOCAL_CUSTOM_POINT_PRECISION_3 = 14;
	public static final int LOCAL_CUSTOM_POINT_PRECISION_4 = 15;
	public static final int ADDRESS_POINT_PRECISION = 16;
	public static final int ADDRESS_POINT_INTERPOLATED = 17;
	public static final int ADDRESS_POINT_PROJECTED = 18;

	/**
	 * This is tied to ADDRESS_POINT_PROJECTED, so a code added above 18 falls outside this bound
	 * unless the alias is moved.
	 */
	public static final int MAX_PRECISION_LEVEL = ADDRESS_POINT_PROJECTED;

	public static final String LANGUAGE = "LANGUAGE";

	/**
	 * The constant's name and its key string differ, so the stored key is "RESULT_CODE", not
	 * "PRECISION_CODE".
	 */
	public static final String KEY_PRECISION_CODE = "RESULT_CODE";
	public static final String KEY_INPUT_MATCH_SCORE = "INPUT_MATCH_SCORE";
	public static final String KEY_SEGMENT_ID = "SEGMENT_ID";
	public static final String KEY_NEAR_BY_STREET = "NEAR_BY_STREET";
    public static final String KEY_CIS_OR = "CIS_OR";
    public static final String KEY_PIS_OR = "PIS_OR";
    public static final String KEY_CIS_DOM = "CIS_DOM";
    /**
     * Unlike the upper-case keys around it, this key string is mixed case, so lookups must use
     * this exact spelling.
     */
    public static final String KEY_VENDOR_CODE = "StreetDataType";

	public static final String PO_BOX_GENERAL = "PO_BOX_GENERAL";
	public static final String PO_BOX_VALIDATED = "PO_BOX_VALIDATED";
	public static final String LEGACY_RESULT_CODE = "LEGACY_RESULT_CODE";
        public static final String POBOX_B1 = "B1";
        public static final String POBOX_B2 = "B2";

    public String getFormattedStreetAddress();

    public String getFormattedLocationAddress();

	public int getNumberOfCandidateRangesFound();

	public int getNumberOfCandidateRanges();

	public ICandidateRangeIterator rangeIterator();

	public boolean fromUserDictionary();

	public int getConfiguredDictionaryNumber();

	/**
	 * The location is offered in two types, a DoublePoint here and a DirectPosition from
	 * getLocationPoint.
	 */
	public DoublePoint getLocation();

	public DirectPosition getLocationPoint();

	public int getLocationPrecision();

	public String getCoordSysString();

}
