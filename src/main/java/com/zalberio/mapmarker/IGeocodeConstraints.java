package com.zalberio.mapmarker;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * An interface for imposing constraints on the behavior of
 * geocoders during the geocoding process.
 */

public interface IGeocodeConstraints {

    // geocode match type constants
    public static final int
         TYPE_GEOCODE_MATCH_ADDRESS = 0
        ,TYPE_GEOCODE_MATCH_POSTCODE = 1
        ,TYPE_GEOCODE_MATCH_POI = 2
        ,TYPE_GEOCODE_MATCH_CITIES = 3
        ,TYPE_GEOCODE_MATCH_GEOGRAPHIC = 4
        ,TYPE_GEOCODE_MATCH_STANDARDIZE_ONLY = 5
        ,TYPE_GEOCODE_MATCH_BROWSE = 6
        ,TYPE_GEOCODE_MATCH_UNKNOWN = -1;


    /*---------------------------------------------------------------------------
                                                 GETTER/SETTER methods
    ---------------------------------------------------------------------------*/

    /**
     * get the client locale
     * @return  locale to be used for parsing if parsing is done through the Geocoder API
     */
    public Locale getClientLocale();

    /**
     * set the client locale
     * @param clientLocale  locale to be used for parsing if parsing is done through the
     * Geocoder API
     */
    public void setClientLocale(String clientLocale);

    /**
     * set the client locale
     * @param clientLocale  locale to be used for parsing if parsing is done through the
     * Geocoder API
     */
    public void setClientLocale(Locale clientLocale);

    /**
     * obtain the coordinate system that is used for determining streetOffset and cornerOffset
     * @return CoordSys
     */
    public CoordSys getClientCoordinateSystem();

    /**
     * set the client coordinate system which is used to
     * determine offset calculation.
     * @param clientCoordinateSystem  the coordinate system
     */
    public void setClientCoordinateSystem(String clientCoordinateSystem);

    /**
     * set the client coordinate system which is used to
     * determine offset calculation.
     * @param clientCoordinateSystem  the coordinate system
     */
    public void setClientCoordinateSystem(CoordSys clientCoordinateSystem);

    /*---------------------------------------------------------------------------
                                                 GETTER/SETTER methods
                                                 Match Mode: Geographic
    ---------------------------------------------------------------------------*/


    /**
     * Is the match mandatory for area 1 (country).
     * If true only return candidates that match input area 1 value, if false perform exhaustive search
     * @return  true if mandatory, false if not
     */
    public boolean isMustMatchArea1();

    /**
     * Is the match mandatory for area 2 (district/state/province).
     * If true only return candidates that match input area 2 value, if false perform exhaustive search
     * @return  true if mandatory, false if not
     */
    public boolean isMustMatchArea2();

    /**
     * Is the match mandatory for area 3 (city).
     * If true only return candidates that match input area 3 value, if false perform exhaustive search
     * @return  true if mandatory, false if not
     */
    public boolean isMustMatchArea3();

    /**
     * is the match mandatory for area 4 (cityzone).
     *  If true only return candidates that match input area 4 value, if false perform exhaustive search
     * @return true if mandatory, false if not
     */
    public boolean isMustMatchArea4();

    /**
     * Sets whether to enforce a match for area 1
     * @param isMustMatchArea1  true if there is to be an enforced match, otherwise false
     */
    public void setMustMatchArea1(boolean isMustMatchArea1) ;

    /**
     * Sets whether to enforce a match for area 2
     * @param isMustMatchArea2  true if there is to be an enforced match, otherwise false
     */
    public void setMustMatchArea2(boolean isMustMatchArea2) ;

    /**
     * Sets whether to enforce a match for area 3
     * @param isMustMatchArea3  true if there is to be an enforced match, otherwise false
     */
    public void setMustMatchArea3(boolean isMustMatchArea3);

    /**
     * Sets whether to enforce a match for area 4
     * @param isMustMatchArea4  true if there is to be an enforced match, otherwise false
     */
    public void setMustMatchArea4(boolean isMustMatchArea4);


    /*---------------------------------------------------------------------------
                                                 GETTER/SETTER methods
                                                 Match Mode: Address
    ---------------------------------------------------------------------------*/


    /**
     * Is the match mandatory for the house number.
     * If true only return candidates that match the input house number, if false perform exhaustive search
     * @return true if mandatory, false if not
     */
    public boolean isMustMatchAddressNumber();

    /**
     * Sets whether to enforce a match for address number
     * @param isMustMatchAddressNumber  true if there is to be an enforced match, otherwise false
     */
    public void setMustMatchAddressNumber(boolean isMustMatchAddressNumber);


    /**
     *  Is the match mandatory for the main input address.
     * If true only return candidates that match the main input address, if false perform exhaustive search
     * @return true if mandatory, false if not
     */
    public boolean isMustMatchMainAddress();

    /**
     * Sets whether to enforce a match for the main address
     * @param isMustMatchMainAddress  true if there is to be an enforced match, otherwise false
     */
    public void setMustMatchMainAddress(boolean isMustMatchMainAddress);

    /**
     * Is the match mandatory for the postal code input.
     * If true only return candidates that match the postal code input, if false perform exhaustive search
     * @return true if mandatory, false if not
     */
    public boolean isMustMatchPostalCode();

    /**
     * Sets whether to enforce a match for the postal code
     * @param isMustMatchPostalCode  true if there is to be an enforced match, otherwise false
     */
    public void setMustMatchPostalCode(boolean isMustMatchPostalCode);


    /**
     * Is the exact input required to match the returned candidate, otherwise return no candidates
     * @return true if mandatory, false if not
     */
    public boolean isMustMatchInput();

    /**
     * Sets whether to enforce a match for the input.
     * @param isMustMatchInput  true if there is to be an enforced match, otherwise false
     */
    public void setMustMatchInput(boolean isMustMatchInput)  ;

    /**
     * Is the country required to match the returned candidate, otherwise return no candidates
     * @return true if mandatory, false if not
     */
    public boolean isMustMatchCountry();

    /**
     * Sets whether to enforce a match for the country.
     * @param isMustMatchCountry  true if there is to be an enforced match, otherwise false
     */
    public void setMustMatchCountry(boolean isMustMatchCountry);

    /*---------------------------------------------------------------------------
                                                        GETTER/SETTER methods
                                                        Matching Options
    ---------------------------------------------------------------------------*/

    /**
     * Set the current match mode.
     *
     * @param matchMode  the match mode to use
     */
    public void setMatchMode (String matchMode) ;

    /**
     * Get the current match mode.
     *
     * @return  match mode to be returned in the response
     */
    public String getMatchMode () ;

    /**
     * Get the maximum number of ranges a segment may contain and still be matched
     * @return  maximum number of ranges
     */
    public int getMaxRanges();

    /**
     * Set the maximum number of ranges a segment may contain and still be matched
     * @param maxRanges  maximum number of ranges
     */
    public void setMaxRanges(int maxRanges);

    /**
     * Get the maximum number of units between ranges to count as a single range
     * @return  maximum number of units
     */
    public int getMaxRangeUnits();

    /**
     * Set the maximum number of units between ranges to count as a single range
     * @param maxRangeUnits  maximum number of units
     */
    public void setMaxRangeUnits(int maxRangeUnits);

    /**
     * Get the maximum total number of candidates to be returned.
     * @return maximum number of candidates to be returned.
     */
    public int getMaxCandidates();

    /**
     * Set the maximum total number of candidates to be returned.
     * @param maxCandidates  the maximum number of candidates to be returned
     */
    public void setMaxCandidates(int maxCandidates);

    /**
     * Returns a close match locator if set to true
     * (e.g. 28 Baker St. for 18 Baker St. would be a close match)
     * @return  true if close match locator is on, false otherwise
     */
    public boolean isReturnCloseCandidatesOnly();


    /**
     * Set whether only close candidates should be returned
     * (e.g. 28 Baker St. for 18 Baker St. would be a close match)
     * @param returnCloseCandidatesOnly  true to return close candidates, otherwise false
     */
    public void setReturnCloseCandidatesOnly(boolean returnCloseCandidatesOnly);

    /**
     * Offsets are plain doubles with no unit of their own. Each one is read together with its
     * units string, and both go with the client coordinate system, which the javadoc above names
     * as the one used for street and corner offsets.
     */
    public double getStreetOffset();
    public void setStreetOffset(double streetOffset);
    /**
     * The corner offset is held apart from the street offset, so setting one leaves the other
     * unchanged.
     */
    public double getCornerOffset();
    public void setCornerOffset(double cornerOffset);
    /**
     * Units are free-form strings that this interface does not restrict. Callers must pass names
     * the implementation accepts.
     */
    public String getCornerOffsetUnits();
    public void setCornerOffsetUnits(String cornerOffsetUnits);
    public String getStreetOffsetUnits();
    public void setStreetOffsetUnits(String streetOffsetUnits);

    /*---------------------------------------------------------------------------
                                                         GETTER/SETTER methods
                                                         Fallback Options
    ---------------------------------------------------------------------------*/

    public int getGeocodeType();

    /**
     * Meant for the TYPE_GEOCODE_MATCH_* values above. Zero means ADDRESS, not "unset"; an unknown
     * type is declared as -1.
     */
    public void setGeocodeType(int geocodeType);

    /**
     * This flag is independent of the geographic fallback flag, so both may be true at the same
     * time.
     */
    public boolean isFallbackToPostal();

    public void setFallbackToPostal(boolean fallbackToPostal);

    public boolean isFallbackToGeographic();

    public void setFallbackToGeographic(boolean fallbackToGeographic);

    /*---------------------------------------------------------------------------
                                                                    Dictionary Options
    ---------------------------------------------------------------------------*/

    public void setDictionaryUsage(DictionaryUsagePreference dictionaryUsage);

    /**
     * Returns the preference object as it was set.
     */
    public DictionaryUsagePreference getDictionaryUsage();

    /**
     * Custom strings are an open key/value store that sits alongside the typed settings.
     * loadAsCustomStrings fills the same store from a properties-style stream.
     */
    public String setCustomString(String key, String value);

    /**
     * Single-argument form; it takes no fallback for a key that has no entry.
     */
    public String getCustomString(String key);

    /**
     * Two-argument form lets the caller pass the value to use when the key has no entry.
     */
    public String getCustomString(String key, String defaultValue);

    /**
     * Raw, untyped HashMap of the custom strings, keyed by name; entries have to be cast by the
     * caller.
     */
    public HashMap getCustomValues();

    /**
     * This method is used to load key value pairs into the GeocodeConstraints
     * object from a java properties style file.
     *
     * @param input InputStream for reading in the GeocodeConstraints input file. This
     * method will read in key value pairs from the file and put them into the
     * GeocodeConstraints object.
     */
    public void loadAsCustomStrings(InputStream input) throws IOException;

    /**
     * Search order is passed in as a handler object, not as a list of dictionaries.
     */
    public void setDictionarySearchOrder(IDictionarySearchOrder dictionaryOrderHandler);

    public IDictionarySearchOrder getDictionarySearchOrder();

    /**
     * this sets the value to be used for using address point interpolation
     * If true, this will enable address point interpolation
     * if unset or false, it will disable address point interpolation
     */
    public void setUseAddressPointInterpolation(boolean useIt);

    /**
     * this gets the value which is used for using address point interpolation
     * returns the value the caller set previously
     * If true it will enable address point interpolation
     * if false, it will disable address point interpolation
     */
    public boolean getUseAddressPointInterpolation();


    /**
     * The centerline offset moves a street candidate from the street's centerline towards the
     * side of its address; it applies only when getUseCenterlineOffset is true.
     */
    public boolean getUseCenterlineOffset();
    public void setUseCenterlineOffset(boolean useCenterlineOffset);
    public double getCenterlineOffset();
    public void setCenterlineOffset(double centerlineOffset);
    /**
     * @return the MapBasic abbreviation of the centerline offset's unit, such as "ft" or "m"
     */
    public String getCenterlineOffsetUnit();
    public void setCenterlineOffsetUnit(String centerlineOffsetUnit);

    /**
     * Whether the response carries the input address as the geocoder parsed it.
     */
    public boolean isReturnParsedInputAddress();
    public void setReturnParsedInputAddress(boolean returnParsedInputAddress);
}
