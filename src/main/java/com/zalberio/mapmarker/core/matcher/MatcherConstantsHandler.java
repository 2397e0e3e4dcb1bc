/*
 * Turns matcher properties into score tables: each extractor fills the matched and blank
 * FieldScores of a new InternalMatcherConstants, or a single FieldScores of browse thresholds,
 * with one lookup per field. Every lookup goes through getMatcherConstant or
 * getMatcherConstantString, which look for the key prefixed with MAT. in the passed properties
 * first and, if it is absent there, for the key prefixed with WOR.MAT. in
 * CountryMatcherConstants.WORLDWIDE_PROPERTIES, so a country file need only list the values it
 * overrides. The address, postal and geographic extractors differ in their key names and in which
 * fields they fill.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;

import java.util.Properties;

/** MatcherConstantsHandler has methods to return internal match constants
 */
public class MatcherConstantsHandler
{
    /**
     *  This function fetches the field thresholds for the purpose of browsing
     * @return FieldScores
     */
    public static FieldScores getFieldBrowseThresholds(Properties matcherProperties)
    {
        // Only the four area names and the two postal codes receive browse thresholds; any other
        // field of the returned FieldScores keeps the value it had on construction. A null
        // matcherProperties is allowed and makes every value come from the worldwide file or
        // default to 0.0.
        FieldScores browseThresholds = new FieldScores();

        // For example, BROWSE_AREA1_SCORE is looked up as MAT.BROWSE_AREA1_SCORE in
        // matcherProperties, then as WOR.MAT.BROWSE_AREA1_SCORE in the worldwide properties, and
        // becomes 0.0 if neither holds it.
        browseThresholds.setAreaName1(MatcherConstantsHandler.getMatcherConstant("BROWSE_AREA1_SCORE", matcherProperties) );
        browseThresholds.setAreaName2(MatcherConstantsHandler.getMatcherConstant("BROWSE_AREA2_SCORE", matcherProperties) );
        browseThresholds.setAreaName3(MatcherConstantsHandler.getMatcherConstant("BROWSE_AREA3_SCORE", matcherProperties) );
        browseThresholds.setAreaName4(MatcherConstantsHandler.getMatcherConstant("BROWSE_AREA4_SCORE", matcherProperties) );
        browseThresholds.setPostalCode1(MatcherConstantsHandler.getMatcherConstant("BROWSE_POSTCODE1_SCORE", matcherProperties) );
        browseThresholds.setPostalCode2(MatcherConstantsHandler.getMatcherConstant("BROWSE_POSTCODE2_SCORE", matcherProperties) );

        return browseThresholds;
    }

    /**
     * Extract Address specific Matcher Constants from the given properties.
     * @param addressProperties Properties containing Address Matcher Constants
     * @return InternalMatcherConstants
     */
    public static InternalMatcherConstants getAddressInternalMatcherConstants(Properties addressProperties)
    {
        // A new InternalMatcherConstants is built on every call and nothing here caches it, so a
        // caller that wants to reuse the result must keep it.
        InternalMatcherConstants constants = new InternalMatcherConstants();
        // matchScores receives the MATCH_ keys below and blankScores the BLANK_ keys; each setter
        // call is independent of the others, so their order does not matter.
        FieldScores matchScores = constants.getMatched();
        FieldScores blankScores = constants.getBlank();

        // Each value is parsed with Double.parseDouble; a property whose text is not a number
        // throws NumberFormatException out of this method and no constants are returned.
        matchScores.setGenericField1( MatcherConstantsHandler.getMatcherConstant("MATCH_GENERIC_FIELD1_SCORE", addressProperties));
        matchScores.setGenericField2( MatcherConstantsHandler.getMatcherConstant("MATCH_GENERIC_FIELD2_SCORE", addressProperties));
        matchScores.setGenericField3( MatcherConstantsHandler.getMatcherConstant("MATCH_GENERIC_FIELD3_SCORE", addressProperties));
        matchScores.setGenericField4( MatcherConstantsHandler.getMatcherConstant("MATCH_GENERIC_FIELD4_SCORE", addressProperties));
        // The place name score is set only by this address extractor; the postal and geographic
        // extractors leave it unset.
        matchScores.setPlaceName( MatcherConstantsHandler.getMatcherConstant("MATCH_PLACENAME_SCORE", addressProperties));
        matchScores.setAddressNumber( MatcherConstantsHandler.getMatcherConstant("MATCH_ADDRESS_NUMBER_SCORE", addressProperties));
        matchScores.setPreDirectional( MatcherConstantsHandler.getMatcherConstant("MATCH_PRE_DIRECTIONAL_SCORE", addressProperties));
        // Pre and post thoroughfare types both read the single key MATCH_THOROUGHFARE_TYPE_SCORE
        // (see the post setter below), so one property value sets both.
        matchScores.setPreThoroughfareType( MatcherConstantsHandler.getMatcherConstant("MATCH_THOROUGHFARE_TYPE_SCORE", addressProperties));
        matchScores.setPreAddress( MatcherConstantsHandler.getMatcherConstant("MATCH_PREADDRESS_SCORE", addressProperties));
        matchScores.setMainAddress( MatcherConstantsHandler.getMatcherConstant("MATCH_MAINADDRESS_SCORE", addressProperties));
        matchScores.setPostAddress( MatcherConstantsHandler.getMatcherConstant("MATCH_POSTADDRESS_SCORE", addressProperties));
        matchScores.setPostThoroughfareType( MatcherConstantsHandler.getMatcherConstant("MATCH_THOROUGHFARE_TYPE_SCORE", addressProperties));
        matchScores.setPostDirectional( MatcherConstantsHandler.getMatcherConstant("MATCH_POST_DIRECTIONAL_SCORE", addressProperties));
        matchScores.setAreaName1( MatcherConstantsHandler.getMatcherConstant("MATCH_AREA1_SCORE", addressProperties));
        matchScores.setAreaName2( MatcherConstantsHandler.getMatcherConstant("MATCH_AREA2_SCORE", addressProperties));
        matchScores.setAreaName3( MatcherConstantsHandler.getMatcherConstant("MATCH_AREA3_SCORE", addressProperties));
        matchScores.setAreaName4( MatcherConstantsHandler.getMatcherConstant("MATCH_AREA4_SCORE", addressProperties));
        matchScores.setPostalCode1( MatcherConstantsHandler.getMatcherConstant("MATCH_POSTCODE1_SCORE", addressProperties));
        matchScores.setPostalCode2( MatcherConstantsHandler.getMatcherConstant("MATCH_POSTCODE2_SCORE", addressProperties));
        // Unit type is filled only by this address extractor, in both the matched and the blank
        // sets.
        matchScores.setUnitType( MatcherConstantsHandler.getMatcherConstant("MATCH_UNIT_TYPE_SCORE", addressProperties));
        // Additional fields get a matched score only; none of the three extractors sets an
        // additional-fields blank score.
        matchScores.setAdditionalFields( MatcherConstantsHandler.getMatcherConstant("ADDITIONAL_PARSER_FIELDS_SCORE", addressProperties));
        blankScores.setGenericField1( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_GENERIC_FIELD1_SCORE", addressProperties));
        blankScores.setGenericField2( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_GENERIC_FIELD2_SCORE", addressProperties));
        blankScores.setGenericField3( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_GENERIC_FIELD3_SCORE", addressProperties));
        blankScores.setGenericField4( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_GENERIC_FIELD4_SCORE", addressProperties));
        blankScores.setPlaceName( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_PLACENAME_SCORE", addressProperties));
        blankScores.setAddressNumber( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_ADDRESS_NUMBER_SCORE", addressProperties));
        blankScores.setPreDirectional( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_PRE_DIRECTIONAL_SCORE", addressProperties));
        // As in the matched set, pre and post thoroughfare types share one key here,
        // BLANK_MATCH_THOROUGHFARE_TYPE_SCORE.
        blankScores.setPreThoroughfareType( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_THOROUGHFARE_TYPE_SCORE", addressProperties));
        blankScores.setPreAddress( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_PREADDRESS_SCORE", addressProperties));
        blankScores.setMainAddress( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_MAINADDRESS_SCORE", addressProperties));
        blankScores.setPostAddress( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_POSTADDRESS_SCORE", addressProperties));
        blankScores.setPostThoroughfareType( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_THOROUGHFARE_TYPE_SCORE", addressProperties));
        blankScores.setPostDirectional( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_POST_DIRECTIONAL_SCORE", addressProperties));
        blankScores.setPostalCode1( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_POSTCODE1_SCORE", addressProperties));
        blankScores.setPostalCode2( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_POSTCODE2_SCORE", addressProperties));
        blankScores.setAreaName1( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_AREA1_SCORE", addressProperties));
        blankScores.setAreaName2( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_AREA2_SCORE", addressProperties));
        blankScores.setAreaName3( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_AREA3_SCORE", addressProperties));
        blankScores.setAreaName4( MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_AREA4_SCORE", addressProperties));
        // This key lacks the MATCH_ part that the other blank keys carry, so the property must be
        // named MAT.BLANK_UNIT_TYPE_SCORE.
        blankScores.setUnitType( MatcherConstantsHandler.getMatcherConstant("BLANK_UNIT_TYPE_SCORE", addressProperties));
        // Characters to ignore are kept as text: getMatcherConstantString returns null rather than
        // 0.0 when neither file has the key, so this setter may receive null.
        constants.setCharsToIgnore( MatcherConstantsHandler.getMatcherConstantString("MATCH_CHARACTERS_TO_IGNORE", addressProperties));
        // Both cutoffs come from the same country-then-worldwide lookup as the scores and become
        // 0.0 when neither file has the key.
        constants.setCloseMatchCutOff( MatcherConstantsHandler.getMatcherConstant("MATCH_ADDRESS_CLOSE_MATCH_CUTOFF", addressProperties));
        constants.setAdditionalFieldsCutOff( MatcherConstantsHandler.getMatcherConstant("MATCH_ADDRESS_ADDITIONAL_FIELD_CUTOFF", addressProperties));
        return constants;
    }

    /**
     * Extract Postal specific Matcher Constants from the given properties.
     * @param postalProperties Properties containing Postal Matcher Constants
     * @return InternalMatcherConstants
     */
    public static InternalMatcherConstants getPostalInternalMatcherConstants(Properties postalProperties)
    {
        // Same shape as the address extractor, but with POSTAL_ keys that carry no _SCORE suffix;
        // no place name, unit type or country score is set here.
        InternalMatcherConstants internalMatcherConstants = new InternalMatcherConstants();
        FieldScores matchScores = internalMatcherConstants.getMatched();
        FieldScores blankScores = internalMatcherConstants.getBlank();

        matchScores.setGenericField1( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_GENERIC_FIELD1", postalProperties));
        matchScores.setGenericField2( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_GENERIC_FIELD2", postalProperties));
        matchScores.setGenericField3( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_GENERIC_FIELD3", postalProperties));
        matchScores.setGenericField4( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_GENERIC_FIELD4", postalProperties));
        matchScores.setAddressNumber( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_ADDRESS_NUMBER", postalProperties));
        matchScores.setPreDirectional( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_PRE_DIRECTION", postalProperties));
        matchScores.setPreThoroughfareType( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_PRE_TYPE", postalProperties));
        matchScores.setPreAddress( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_PRE_ADDRESS", postalProperties));
        matchScores.setMainAddress( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_MAIN_ADDRESS", postalProperties));
        matchScores.setPostAddress( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_POST_ADDRESS", postalProperties));
        // Unlike the address extractor, pre and post thoroughfare types have separate keys here,
        // POSTAL_MATCH_PRE_TYPE and POSTAL_MATCH_POST_TYPE, so the two scores can differ.
        matchScores.setPostThoroughfareType(MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_POST_TYPE", postalProperties));
        matchScores.setPostDirectional( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_POST_DIRECTION", postalProperties));
        matchScores.setPostalCode1( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_POSTCODE1", postalProperties));
        matchScores.setPostalCode2( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_POSTCODE2", postalProperties));
        matchScores.setAreaName1( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_AREANAME1", postalProperties));
        matchScores.setAreaName2( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_AREANAME2", postalProperties));
        matchScores.setAreaName3( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_AREANAME3", postalProperties));
        matchScores.setAreaName4( MatcherConstantsHandler.getMatcherConstant("POSTAL_MATCH_AREANAME4", postalProperties));
        matchScores.setAdditionalFields( MatcherConstantsHandler.getMatcherConstant("POSTAL_ADDITIONAL_PARSER_FIELDS", postalProperties));
        blankScores.setGenericField1( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_GENERIC_FIELD1", postalProperties));
        blankScores.setGenericField2( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_GENERIC_FIELD2", postalProperties));
        blankScores.setGenericField3( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_GENERIC_FIELD3", postalProperties));
        blankScores.setGenericField4( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_GENERIC_FIELD4", postalProperties));
        blankScores.setAddressNumber( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_ADDRESS_NUMBER", postalProperties));
        blankScores.setPreDirectional( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_PRE_DIRECTION", postalProperties));
        blankScores.setPreThoroughfareType( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_PRE_TYPE", postalProperties));
        blankScores.setPreAddress( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_PRE_ADDRESS", postalProperties));
        blankScores.setMainAddress( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_MAIN_ADDRESS", postalProperties));
        blankScores.setPostAddress( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_POST_ADDRESS", postalProperties));
        blankScores.setPostThoroughfareType( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_POST_TYPE", postalProperties));
        blankScores.setPostDirectional( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_POST_DIRECTION", postalProperties));
        blankScores.setPostalCode1( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_POSTCODE1", postalProperties));
        blankScores.setPostalCode2( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_POSTCODE2", postalProperties));
        blankScores.setAreaName1( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_AREANAME1", postalProperties));
        blankScores.setAreaName2( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_AREANAME2", postalProperties));
        blankScores.setAreaName3( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_AREANAME3", postalProperties));
        blankScores.setAreaName4( MatcherConstantsHandler.getMatcherConstant("POSTAL_BLANK_AREANAME4", postalProperties));
        // The postal set reads its own ignore-character list and cutoffs under POSTAL_ keys, so
        // postal constants can differ from address constants even when both are built from the
        // same properties object.
        internalMatcherConstants.setCharsToIgnore( MatcherConstantsHandler.getMatcherConstantString("POSTAL_CHARS_TO_IGNORE", postalProperties));
        internalMatcherConstants.setCloseMatchCutOff( MatcherConstantsHandler.getMatcherConstant("POSTAL_CLOSE_MATCH_CUTOFF", postalProperties));
        internalMatcherConstants.setAdditionalFieldsCutOff( MatcherConstantsHandler.getMatcherConstant("POSTAL_ADDITIONAL_FIELD_CUTOFF", postalProperties));
        return internalMatcherConstants;
    }

    /**
     * Extract Geographic specific Matcher Constants from the given properties.
     * @param geographicProperties Properties containing Geographic Matcher Constants
     * @return InternalMatcherConstants
     */
    public static InternalMatcherConstants getGeographicInternalMatcherConstants(Properties geographicProperties)
    {
        // These are the only constants built here that include a country score, set in both the
        // matched and the blank sets.
        InternalMatcherConstants geographicInternalMatcherConstants = new InternalMatcherConstants();
        FieldScores matchScores = geographicInternalMatcherConstants.getMatched();
        FieldScores blankScores = geographicInternalMatcherConstants.getBlank();

        matchScores.setGenericField1(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_GENERIC_FIELD1", geographicProperties));
        matchScores.setGenericField2(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_GENERIC_FIELD2", geographicProperties));
        matchScores.setGenericField3(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_GENERIC_FIELD3", geographicProperties));
        matchScores.setGenericField4(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_GENERIC_FIELD4", geographicProperties));
        matchScores.setAddressNumber(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_ADDRESS_NUMBER", geographicProperties));
        matchScores.setPreDirectional(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_PRE_DIRECTION", geographicProperties));
        matchScores.setPreAddress(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_PRE_ADDRESS", geographicProperties));
        matchScores.setPreThoroughfareType(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_PRE_TYPE", geographicProperties));
        matchScores.setMainAddress(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_MAIN_ADDRESS", geographicProperties));
        matchScores.setPostAddress(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_POST_ADDRESS", geographicProperties));
        matchScores.setPostThoroughfareType(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_POST_TYPE", geographicProperties));
        // The post directional keys end in DIRECTIONAL while the pre directional ones end in
        // DIRECTION; property files must use these exact spellings or the value falls back to the
        // worldwide one or 0.0.
        matchScores.setPostDirectional(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_POST_DIRECTIONAL", geographicProperties));
        matchScores.setPostalCode1(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_POSTCODE1", geographicProperties));
        matchScores.setPostalCode2(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_POSTCODE2", geographicProperties));
        matchScores.setAreaName1(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_AREANAME1", geographicProperties));
        matchScores.setAreaName2(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_AREANAME2", geographicProperties));
        matchScores.setAreaName3(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_AREANAME3", geographicProperties));
        matchScores.setAreaName4(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_AREANAME4", geographicProperties));
        matchScores.setCountry(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_COUNTRY", geographicProperties));
        // This key is singular, GEO_MATCH_ADDITIONAL_PARSER_FIELD, unlike the plural
        // POSTAL_ADDITIONAL_PARSER_FIELDS used by the postal extractor.
        matchScores.setAdditionalFields(MatcherConstantsHandler.getMatcherConstant("GEO_MATCH_ADDITIONAL_PARSER_FIELD", geographicProperties));
        blankScores.setGenericField1(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_GENERIC_FIELD1", geographicProperties));
        blankScores.setGenericField2(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_GENERIC_FIELD2", geographicProperties));
        blankScores.setGenericField3(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_GENERIC_FIELD3", geographicProperties));
        blankScores.setGenericField4(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_GENERIC_FIELD4", geographicProperties));
        blankScores.setAddressNumber(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_ADDRESS_NUMBER", geographicProperties));
        blankScores.setPreDirectional(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_PRE_DIRECTION", geographicProperties));
        blankScores.setPreAddress(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_PRE_ADDRESS", geographicProperties));
        blankScores.setPreThoroughfareType(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_PRE_TYPE", geographicProperties));
        blankScores.setMainAddress(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_MAIN_ADDRESS", geographicProperties));
        blankScores.setPostAddress(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_POST_ADDRESS", geographicProperties));
        blankScores.setPostThoroughfareType(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_POST_TYPE", geographicProperties));
        blankScores.setPostDirectional(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_POST_DIRECTIONAL", geographicProperties));
        blankScores.setPostalCode1(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_POSTCODE1", geographicProperties));
        blankScores.setPostalCode2(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_POSTCODE2", geographicProperties));
        blankScores.setAreaName1(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_AREANAME1", geographicProperties));
        blankScores.setAreaName2(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_AREANAME2", geographicProperties));
        blankScores.setAreaName3(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_AREANAME3", geographicProperties));
        blankScores.setAreaName4(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_AREANAME4", geographicProperties));
        blankScores.setCountry(MatcherConstantsHandler.getMatcherConstant("GEO_BLANK_COUNTRY", geographicProperties));
        geographicInternalMatcherConstants.setCharsToIgnore(MatcherConstantsHandler.getMatcherConstantString("GEO_CHARS_TO_IGNORE", geographicProperties));
        geographicInternalMatcherConstants.setCloseMatchCutOff(MatcherConstantsHandler.getMatcherConstant("GEO_CLOSE_MATCH_CUTOFF", geographicProperties));
        geographicInternalMatcherConstants.setAdditionalFieldsCutOff(MatcherConstantsHandler.getMatcherConstant("GEO_ADDITIONAL_FIELD_CUTOFF", geographicProperties));
        return geographicInternalMatcherConstants;
    }

    
    /**
     * <p>Looks the matching constant up in the given properties, then in the WorldWide
     * Matching Constants, and returns the value stored or null if none is found</p>
     *
     * @param name the name of the matching constants to return
     * @param propertiesToSearch - Properties - if null then it will not be used
     * 
     * @return a string containing the value of the matching
     *         constant or null for no entries
     */
    public static String getMatcherConstantString(String name, Properties propertiesToSearch) 
    {

        // The capacity is the name length plus 8, room for both the MAT. prefix and the later WOR.
        // prefix, so the buffer does not grow; for GEO_CHARS_TO_IGNORE (19 characters) it is 27,
        // exactly the length of WOR.MAT.GEO_CHARS_TO_IGNORE. A null name throws
        // NullPointerException here.
        StringBuffer key = new StringBuffer(name.length() + 8);
        key.append("MAT.").append(name);
        
        // A null propertiesToSearch skips straight to the worldwide lookup, so callers may pass
        // the null that CountryMatcherConstants.getCountryProperties returns for a country with no
        // constants file.
        if (propertiesToSearch != null)
        {
            String s = propertiesToSearch.getProperty(key.toString());
        
            // Any non-null value in the given properties wins outright; the worldwide file is
            // consulted only when the key is missing here.
            if (s != null) 
                return s;
        }
        
        // Inserting at index 0 keeps the MAT. prefix, so the worldwide key is WOR.MAT. followed by
        // the name, not WOR. followed by the name.
        key.insert(0, "WOR.");
        // Returns null when the worldwide file lacks the key, including when its load failed and
        // CountryMatcherConstants fell back to an empty Properties.
        return CountryMatcherConstants.WORLDWIDE_PROPERTIES.getProperty(key.toString());
    }

    /**
     * <p>Looks the matching constant up in the given properties, then in the WorldWide
     * Matching Constants, and returns the value stored or 0.0 if none is found</p>
     *
     * @param matchCons the name of the matching constants to return
     * @param propertiesToSearch  additional properties
     * @return a double containing the value of the matching
     *         constant or 0.0 for no entries
     */
    public static double getMatcherConstant(String matchCons, Properties propertiesToSearch) 
    {
        // For MATCH_AREA1_SCORE (17 characters) the capacity is 25; the key is first
        // MAT.MATCH_AREA1_SCORE and, after the insert below, WOR.MAT.MATCH_AREA1_SCORE, which is
        // exactly 25 characters.
        StringBuffer key = new StringBuffer(matchCons.length() + 8);
        key.append("MAT.").append(matchCons);
        
        if ( propertiesToSearch != null )
        {
            String s = propertiesToSearch.getProperty(key.toString()); 
            // A value found here is parsed and returned even if the worldwide file holds a
            // different one; text that is not a number, such as high, makes Double.parseDouble
            // throw NumberFormatException to the caller, and the worldwide value is not tried.
            if ( s != null )
                return Double.parseDouble(s);
        
        }
        key.insert(0, "WOR.");

        // The worldwide properties are read from the public static field at call time, so whatever
        // that field holds when this runs is what gets searched.
        String s = CountryMatcherConstants.WORLDWIDE_PROPERTIES.getProperty(key.toString());

        if (s != null)
            return Double.parseDouble(s);

        // 0.0 is the only default, so a missing key cannot be told apart from one that is set to
        // 0.
        return 0.0;
    }

    
    /**
     * <p>Looks the matching constant up in the given properties, then in the WorldWide
     * Matching Constants, and returns the value stored or false if none is found</p>
     *
     * @param matchCons the name of the matching constants to return
     * @param propertiesToSearch  additional properties
     * @return a boolean containing the value of the matching
     *         constant or false for no entries
     */
    public static boolean getMatcherConstantBoolean(String matchCons, Properties propertiesToSearch) 
    {
        // Builds the key and searches in the same order as getMatcherConstant; only the conversion
        // of the found text differs.
        StringBuffer key = new StringBuffer(matchCons.length() + 8);
        key.append("MAT.").append(matchCons);
        
        if ( propertiesToSearch != null )
        {
            String s = propertiesToSearch.getProperty(key.toString()); 
            if ( s != null )
            {  
                // Only the text true, in any letter case, gives true; for example TRUE gives true
                // while yes or 1 give false.
                if ( s.equalsIgnoreCase("true") )
                    return true;
                // A value that is present here but not true returns false at once, so a country
                // file can switch off a flag that the worldwide file sets to true.
                return false;
            }
        }
        
        key.insert(0, "WOR.");

        String s = CountryMatcherConstants.WORLDWIDE_PROPERTIES.getProperty(key.toString());

        // The worldwide value follows the same rule, and a missing key also yields false, so an
        // absent flag cannot be told apart from one set to false.
        if (s != null && s.equalsIgnoreCase("true"))
            return true;

        return false;
    }
}
