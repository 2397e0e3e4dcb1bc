package com.zalberio.geocode.api;

import com.zalberio.midev.geometry.IPoint;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Abstracts the preferences that can be set on the geocoding system.
 * <p/>
 * The user of any kind of geocoder will need to change some default settings for various reasons. E.g. supported level will vary based on the geography and search criteria, maximum number
 * of candidates returned for the search will need tuning for performance.
 */
public interface

Preferences {
    /*
    These preferences are based on data manipulation preferences in GeoStan. More preferences can be added based on TextMatcher and related classes as necessary
     */

    /**
     * Search only custom dictionaries; look no farther.
     */
    public static final String USE_CUSTOM_DICTIONARIES_ONLY = "USE_CUSTOM_DICTIONARIES_ONLY";
    /**
     * Search only standard dictionaries; look no farther.
     */
    public static final String USE_STANDARD_DICTIONARIES_ONLY = "USE_STANDARD_DICTIONARIES_ONLY";
    /**
     * Search only custom dictionaries first; if nothing is found, search standard dictionaries as well.
     */
    public static final String PREFER_CUSTOM_DICTIONARIES = "PREFER_CUSTOM_DICTIONARIES";
    /**
     * Search only standard dictionaries first; if nothing is found, search custom dictionaries as well.
     */
    public static final String PREFER_STANDARD_DICTIONARIES = "PREFER_STANDARD_DICTIONARIES";
    /**
     * A query parameter key used to specify a custom dictionary group to use for a particular search, if such a group has been defined using the @link
     * IDictionaryAPI, and custom dictionaries have been enabled. The query will use only the dictionaries associated with the custom group; you cannot specify both a dictionary group ID and
     * an explicit list of dictionaries, you must either specify just the group ID or just the list of dictionaries.
     */
    public static final String KEY_CUSTOM_DICTIONARY_USAGE = "KEY_CUSTOM_DICTIONARY_USAGE";

    /*
    This preference is based on our geocoder requirements, which is not preffered dictionary order. Is specified as a value to the DATA_DICTIONARY_USAGE
    corresponding to the ordered look-up
    */
    public static final String RETURN_PARSED_INPUT = "RETURN_PARSED_INPUT";
    /**
     * Return a street interpretation instead of a PO Box interpretation, when PO Boxes are found in data.
     */
    public static final String PREFER_POBOX_OVER_STREET = "PREFER_POBOX_OVER_STREET";

    /**
     * Return the client locale which is used to set Geocoder's locale
     * @return client locale
     */
    Locale getClientLocale() ;

    /**
     * Return the coordinate system name for the client output geocodes
     * @return coordinate system name
     */
    String getClientCoordSysName();

    /**
     * Return max range to expand to.  Only valid for matchAddress.
     * @return Maximum number of units to expand the range
     */
    int getMaxReturnedRangeUnits();

    /**
     * Bounding box to use for matching.  If not specified null is returned.
     * @return BoundingBox
     */
    BoundingBox getBoundingBox();

    /**
     * Get the center point for matching.  If not specified null is returned.
     * @return IPoint
     */
    IPoint getPoint();

    /**
     * When matching in the bounding box specified by getPoint method, maximum distance from the center in all
     * directions in which the match will be sought. If not specified 0 is returned.
     * @return Distance
     */
    double getDistance();

    /**
     * Distance from the street segment. If not specified 0 is returned.
     * @return StreetOffset
     */
    double getStreetOffset();

    /**
     * Distance from the street corner. If not specified 0 is returned.
     * @return CornerOffset
     */
    double getCornerOffset();

    /**
     * Get the units for distance from the center point when matching in circle specified by getPoint method. If not specified NONE is returned
     * @return DistanceUnits
     */
    DistanceUnit getDistanceUnits();

    /**
     * Units for distance from street segment. If not specified NONE is returned.
     * @return StreetOffsetUnits
     */
    DistanceUnit getStreetOffsetUnits();

    /**
     * Units for distance from street corner. If not specified NONE is returned.
     * @return CornerOffsetUnits
     */
    DistanceUnit getCornerOffsetUnits();

    /**
     * Flag to get all the candidate info for the matched address which came in the candidate list for the matchAdress operation
     * @return true if all the candidate information is required
     */
    boolean isReturnAllCandidateInfo();

    /**
     * Get the ReturnFieldDescriptor used to return the match fields
     * @return ReturnFieldDescriptor
     */
    ReturnFieldsDescriptor getReturnFieldsDescriptor();

    /*
        This preference is based on our geocoder requirement and not preferred dictionary order. These values can be used with the DATA_DICTIONARY_USAGE value to specify a dictionary look-up order
     */
    /**
     * Get an ordered list of dictionaries to use to interpret data. If not specified, null is returned.
     * Note the list may contain the values USE_CUSTOM_DICTIONARIES_ONLY, USE_STANDARD_DICTIONARIES_ONLY,
     * PREFER_CUSTOM_DICTIONARIES and PREFER_STANDARD_DICTIONARIES to specify common dictionary lookup orders.
     * This preference is retrieved if the KEY_CUSTOM_DICTIONARY_USAGE is specified, this value needs to be null to delete the custom dictionary usage preference.
     * @return PreferredDictionaryOrder
     */
    List<String> getPreferredDictionaryOrder();

    /**
     * Set the client locale which is used to set Geocoder's locale
     * @param clientLocale client locale
     */
    void setClientLocale(Locale clientLocale);

    /**
     * Set the coordinate system name in which the address matching results are needed
     * @param clientCoordSysName coordinate system name
     */
    void setClientCoordSysName(String clientCoordSysName);

    /**
     * Set the maximum number of units to expand the range.  Only valid for matchAddress.
     * @param maxReturnedRangeUnits maximum number of units to expand
     */
    void setMaxReturnedRangeUnits(int maxReturnedRangeUnits);

    /**
     * BoundingBox to use for matching, if not specified set to null
     * @param boundingBox
     */
    void setBoundingBox(BoundingBox boundingBox);

    /**
     * Set the center point for matching, if not specified set to null
     * @param point
     */
    void setPoint(IPoint point);
    /**
     * Set the maximum distance for the center point specified by setPoint method, from which the building can be specified to match
     * @param distance
     */
    void setDistance(double distance);

    /**
     * Set distance from the street segment.
     * @param streetOffset
     */
    void setStreetOffset(double streetOffset);

    /**
     * Set distance from the street corner.
     * @param cornerOffset
     */
    void setCornerOffset(double cornerOffset);

    /**
     * Set the units for distance specified by setPoint method, from which the building can be specified to match
     * @param distanceUnits
     */
    void setDistanceUnits(DistanceUnit distanceUnits);

    /**
     * Insert buildings that are a particular distance away from a street segment or corner into the reference
     * set of buildings.
     * @param streetOffsetUnits
     */
    void setStreetOffsetUnits(DistanceUnit streetOffsetUnits);

    /**
     * Insert buildings that are a particular distance away from a street segment or corner into the reference
     * set of buildings.
     * @param cornerOffsetUnits
     */
    void setCornerOffsetUnits(DistanceUnit cornerOffsetUnits);

    /**
     * Set the flag to get all the candidate info for the matched address
     * @param returnAllCandidateInfo
     */
    public void setReturnAllCandidateInfo(boolean returnAllCandidateInfo);

    /**
     * Set the return field descriptor to return the match fields
     * @param returnFieldsDescriptor
     */
    void setReturnFieldsDescriptor(ReturnFieldsDescriptor returnFieldsDescriptor);

    /**
     * Sets the order in which to resolve dictionary look ups when interpreting data. If set to null, the preference is deleted.
     * In addition to specific dictionary names, the list may contain the values USE_CUSTOM_DICTIONARIES_ONLY, USE_STANDARD_DICTIONARIES_ONLY,
     * PREFER_CUSTOM_DICTIONARIES and PREFER_STANDARD_DICTIONARIES to specify common dictionary lookup orders
     * @param preferredDictOrder dictionary look up order
     */
    void setPreferredDictionaryOrder(List<String> preferredDictOrder);
    /**
     * Registers a custom preference. Either adds a new one or replaces the existing one based on the key
     * @param key name of the preference to register
     * @param value value to store
     */
    void addCustomPreference(String key, String value);

    /**
     * returns a map of custom preferences used by implementations of geocoder for specific feature set or data lookup.
     * This method is an escape hatch to set any new preferences that are added to support specific features of geocoder.
     * @return all the custom preferences
     */
    Map<String, String> getCustomPreferences();

    /**
     * registers a bunch of custom preferences. Note this will override any preferences set earlier using
     * the custom preferences escape hatch. Use with discretion.
     * @param customPreferences a set of custom preferences
     */
    void setCustomPreferences(Map<String, String> customPreferences);

    /**
     * number of ranges are placed in order of preference and the top specified number is returned as array in Candidate
     * key GC_RANGES.
     * @return
     */
    public int getMaxReturnedRanges();

    /**
     * Sets the limit read by getMaxReturnedRanges: how many ranges, taken in order of preference,
     * are returned in the Candidate GC_RANGES array. No range check is declared here.
     */
    public void setMaxReturnedRanges(int maxReturnedRanges);

    /**
     * return the best match regardless of whether it passes all of the test
     * @return
     */
    public boolean isFallbackToGeographic();

    /**
     * Setter for isFallbackToGeographic. When true, the best match is returned even if it does not
     * pass every test.
     */
    public void setFallbackToGeographic(boolean fallbackToGeographic);

    /**
     * try to fallback to postal match working the same as the fallback to geographic to go from geographic to postal.
     * @return
     */
    public boolean isFallbackToPostal();

    /**
     * Setter for isFallbackToPostal, the postal counterpart of the geographic fallback. The two
     * flags have separate setters, so both can be set at once.
     */
    public void setFallbackToPostal(boolean fallbackToPostal);

    /**
     * maximum number of candidates considered, valid only to address match.
     * @return
     */
    public int getMaxReturnedCandidates();

    /**
     * Sets the maximum number of candidates considered, which getMaxReturnedCandidates limits to
     * address matching. It is separate from getMaxReturnedRanges, which limits ranges rather than
     * candidates.
     */
    public void setMaxReturnedCandidates(int maxReturnedCandidates);

    /**
     * Must match fields specified in a reference set are not considered when selecting transactions in the SQL select statement that retrieves results from the database.
     * State is the default option that is offered. To change fields that must be matched, first close the database and the set of Must Match fields (AddrMustMatchFields), then reopen the database and
     * set a different option.
     * @return
     */
    public FieldsMatching getMustMatchFields();

    /**
     * Setter for getMustMatchFields; see that method for when a changed option takes effect.
     */
    public void setMustMatchFields(FieldsMatching mustMatchFields);

    /**
     * The mode may be a StandardMatchMode or a USAMatchMode. The shared USAMatchMode constants map
     * to StandardMatchMode through getMode, so compare modes through getMode rather than with ==
     * on the returned value.
     */
    public MatchMode getMatchMode();

    /**
     * Accepts any MatchMode. INTERACTIVE and CASS exist only in USAMatchMode, and their getMode
     * returns themselves rather than a StandardMatchMode constant, so code expecting the standard
     * set must handle them.
     */
    public void setMatchMode(MatchMode matchMode);

    /**
     * String form of the client locale. It has no setter in this interface; the locale is set
     * through setClientLocale.
     */
    public String getClientLocaleString();

}
