package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

/**
 * Interface for an address candidate.
 */
public interface IResponseCandidate extends Address {

    /*
     * Location precision values, as returned by getLocationPrecision().
     */

    final static int NO_COORDINATES_AVAILABLE = 0;

    /**
     * These values are a fixed numeric contract, 0 through 18. Their numeric order is not the
     * order used in the getLocationPrecision() list, and nothing ranks precision by comparing
     * these numbers.
     */
    final static int STREET_LEVEL_INTERPOLATED = 1;

    final static int STREET_LEVEL_SHAPE_PATH = 2;

    /**
     * The postal-level codes occupy 3 to 5, between the street-level values 2 and 6.
     */
    final static int POSTAL_LEVEL_POSTAL_CODE_1 = 3;

    final static int POSTAL_LEVEL_POSTAL_CODE_2_PARTIAL = 4;

    final static int POSTAL_LEVEL_POSTAL_CODE_2 = 5;

    /**
     * The intersection value comes after the postal codes numerically, although it is a
     * street-level result.
     */
    final static int STREET_LEVEL_INTERSECTION = 6;

    final static int POINT_OF_INTEREST = 7;

    /**
     * The four area-name levels are consecutive, 8 to 11, so the level number maps to 8 plus the
     * level minus 1. For example, AREANAME3 is 8 + 2 = 10.
     */
    final static int GEOGRAPHIC_AREANAME1 = 8;

    final static int GEOGRAPHIC_AREANAME2 = 9;

    final static int GEOGRAPHIC_AREANAME3 = 10;

    final static int GEOGRAPHIC_AREANAME4 = 11;

    /**
     * The four local custom precisions are consecutive, 12 to 15.
     */
    final static int LOCAL_CUSTOM_POINT_PRECISION_1 = 12;

    final static int LOCAL_CUSTOM_POINT_PRECISION_2 = 13;

    final static int LOCAL_CUSTOM_POINT_PRECISION_3 = 14;

    final static int LOCAL_CUSTOM_POINT_PRECISION_4 = 15;

    final static int ADDRESS_POINT_PRECISION = 16;

    final static int ADDRESS_POINT_INTERPOLATED = 17;

    /**
     * ADDRESS_POINT_PROJECTED is the largest value.
     * ReverseGeocodeCandidateAddress.setLocationPrecision uses it as its upper bound, so a new,
     * higher value would be stored as NO_COORDINATES_AVAILABLE unless that check changes too.
     */
    final static int ADDRESS_POINT_PROJECTED = 18;

    /**
     * Returns the formatted street address.
     * 
     * @return Formatted street address.
     */
    String getFormattedStreetAddress();

    /**
     * Returns the formatted location address.
     * 
     * @return Formatted location address.
     */
    String getFormattedLocationAddress();

    /**
     * Returns the number of candidate ranges found.
     * 
     * @see #getNumberOfCandidateRanges()
     */
    int getNumberOfCandidateRangesFound();

    /**
     * Returns the number of candidate ranges.
     * 
     * @return Number of candidate ranges to return.
     * @see IReverseGeocodeConstraints#setMaxRangeUnits(int)
     */
    int getNumberOfCandidateRanges();

    /**
     * Returns an iterator to the candidate ranges.
     */
    ICandidateRangeIterator rangeIterator();

    /**
     * Returns a boolean flag specifying whether this candidate was from a user dictionary.
     * 
     * @return True if this candidate was created from a user's dictionary.
     */
    boolean fromUserDictionary();

    /**
     * Returns the number of the configured dictionary that returned this candidate.
     * 
     * @return int The configured dictionary number.
     */
    int getConfiguredDictionaryNumber();

    /**
     * Gets the location represented by this Address. The coordinate system of the point can be obtained through the
     * <code>getCoordSysString()</code> method.
     * 
     * @return DoublePoint this address' location.
     * @see #getCoordSysString()
     */
    DoublePoint getLocation();

    /**
     * Gets the location represented by this Address. The coordinate system of the point can be obtained through the
     * <code>getCoordSysString()</code> method.
     * 
     * @return DirectPosition this address' location.
     * @see #getCoordSysString()
     */
    DirectPosition getLocationPoint();

    /**
     * Gets the precision of the location returned by this candidate. The possible values are:
     * 
     * <LI>NO_COORDINATES_AVAILABLE
     * <LI>ADDRESS_POINT_PRECISION
     * <LI>ADDRESS_POINT_INTERPOLATED
     * <LI>ADDRESS_POINT_PROJECTED
     * <LI>STREET_LEVEL_INTERPOLATED
     * <LI>STREET_LEVEL_SHAPE_PATH
     * <LI>POSTAL_LEVEL_POSTAL_CODE_1
     * <LI>POSTAL_LEVEL_POSTAL_CODE_2_PARTIAL
     * <LI>POSTAL_LEVEL_POSTAL_CODE_2
     * <LI>STREET_LEVEL_INTERSECTION
     * <LI>POINT_OF_INTEREST
     * <LI>GEOGRAPHIC_AREANAME1
     * <LI>GEOGRAPHIC_AREANAME2
     * <LI>GEOGRAPHIC_AREANAME3
     * <LI>GEOGRAPHIC_AREANAME4
     * <LI>LOCAL_CUSTOM_POINT_PRECISION_1
     * <LI>LOCAL_CUSTOM_POINT_PRECISION_2
     * <LI>LOCAL_CUSTOM_POINT_PRECISION_3
     * <LI>LOCAL_CUSTOM_POINT_PRECISION_4
     * 
     * @return The precision of the location.
     */
    int getLocationPrecision();

    /**
     * Gets the coord sys string for this Address.
     */
    String getCoordSysString();

    /**
     * Key of the language entry.
     */
    public final static String LANGUAGE = "LANGUAGE";

    /**
     * Key of the code indicating the precision of the given result.
     */
    public final static String KEY_PRECISION_CODE = "RESULT_CODE";
    /**
     * External Street ID of the segment belonging to the Street Data. Uniquely identifies the particular
     * 
     * <pre>
     * segment of the original Street Information Data that was matched with the address during the geocoding process. 
     * </pre>
     */
    public final static String KEY_SEGMENT_ID = "SEGMENT_ID";
    /**
     * The closest street info.
     */
    public final static String KEY_NEAR_BY_STREET = "NEAR_BY_STREET";
    /**
     * Concatenated string of originating Country ISO code, originating Dictionary ID and kind of output (string) encoded
     * for later retrieval of String Match Strategy representation.
     */
    public final static String KEY_CIS_OR = "CIS_OR";
    /**
     * Concatenated string of originating Country ISO code, originating Dictionary ID and kind of output (string) encoded
     */
    public final static String KEY_PIS_OR = "PIS_OR";
    /**
     * Concatenated string of originating Country ISO code, originating Dictionary ID and kind of input address (string)
     * encoded for later retrieval of DOM representation of the address.
     */
    public final static String KEY_CIS_DOM = "CIS_DOM";

    /**
     * String representing Vendor Code [String]
     */
    public final static String KEY_VENDOR_CODE = "StreetDataType";
}
