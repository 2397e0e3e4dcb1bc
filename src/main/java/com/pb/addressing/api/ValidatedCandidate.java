/*
 * Holds one validated address result as a flat map from field names to strings, built either from
 * a geocoding Candidate with its Response or from a PBFnlAddressData record for US addresses. In
 * the geocoding path, getCandidatemap copies and recases the candidate's fields and then merges in
 * the match flags and country-specific fields. The constructor then adds a confidence value
 * computed from the parsed input carried in the Response. In the US path, getFnlReturnData writes
 * fixed, block, match and preference-driven USA fields into the caller's map, deriving a precision
 * code and CASS lines on the way. Every public getter reads that one map, while the match-field
 * object and the country-specific map are instance state filled as it is built.
 */
package com.pb.addressing.api;

import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.Response;
import com.zalberio.mapmarker.CandidateAddress;
import com.pb.addressing.CandidateCase;
import com.pb.addressing.ExceptionCode;
import com.pb.addressing.ValidationException;
import com.pb.addressing.confidence.Confidence;
import com.pb.addressing.confidence.ValidationConfidence;
import com.pb.addressing.util.CasingUtility;
import com.pb.addressing.util.ValidationUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * The public String constants are the keys of the candidate map; keys with a three-letter country
 * prefix and a dot hold country-specific values, and keys ending in ".Input" name parsed input
 * values.
 */
public class ValidatedCandidate {

    public static final String TOTAL_POSSIBLE_CANDIDATES = "TOTAL_POSSIBLE_CANDIDATES";
    public static final String MATCHED_FIELDS = "MATCHED_FIELDS";
    public static final String COUNTRY_SPECIFIC_FIELDS = "COUNTRY_SPECIFIC_FIELDS";
    public static final String INPUT_ADDRESS = "INPUT_ADDRESS";

    // Validated Candidate fields
    public static final String ADDRESSLINE1 = "AddressLine1";
    public static final String ADDRESSLINE2 = "AddressLine2";
    public static final String ADDRESSLINE1_INPUT = "AddressLine1.Input";
    public static final String ADDRESSLINE2_INPUT = "AddressLine2.Input";

    /**
     * These five names follow the same pattern that fillDataBlocks builds by appending a number to
     * "AddressBlock", so slots beyond the fifth get keys that have no constant here.
     */
    public static final String ADDRESSBLOCK1 = "AddressBlock1";
    public static final String ADDRESSBLOCK2 = "AddressBlock2";
    public static final String ADDRESSBLOCK3 = "AddressBlock3";
    public static final String ADDRESSBLOCK4 = "AddressBlock4";
    public static final String ADDRESSBLOCK5 = "AddressBlock5";

    public static final String CITY = "City";
    public static final String CITYSUBDIVISION = "CitySubdivision";
    public static final String STATEPROVINCE = "StateProvince";
    public static final String STATEPROVINCESUBDIVISION = "StateProvinceSubdivision";
    public static final String POSTALCODE = "PostalCode";
    public static final String COUNTRY = "Country";
    public static final String PRECISIONCODE = "PrecisionCode";
    public static final String VENDORCODE = "VendorCode";
    public static final String FIRMNAME = "FirmName";
    public static final String POSTALCODE_ADDON = "PostalCode.AddOn";
    public static final String PROCESSEDBY = "ProcessedBy";
    public static final String MATCHSCORE = "MatchScore";
    public static final String MULTIMATCHCOUNT = "MultimatchCount";
    public static final String HOUSENUMBER = "HouseNumber";
    public static final String STREETNAME = "StreetName";
    public static final String APARTMENTLABEL = "ApartmentLabel";
    public static final String APARTMENTNUMBER = "ApartmentNumber";
    public static final String STREETTYPE = "StreetType";
    public static final String CONFIDENCE = "Confidence";
    public static final String BUILDING = "Building";
    public static final String POBOX = "POBox";
    public static final String PRINCIPALITY = "Principality";
    public static final String LEADINGDIRECTIONAL = "LeadingDirectional";
    public static final String TRAILINGDIRECTIONAL = "TrailingDirectional";
    /**
     * The stored ProcessedBy value is the text GAM, not the constant's name, and both construction
     * paths write it.
     */
    public static final String GLOBALADDRESSVALIDATION = "GAM";
    public static final String SOURCE_DICTIONARY = "SourceDictionary";
    public static final String PLACENAME = "PlaceName";

    // Country Specific Fields

    // Australia
    public static final String AUS_PARCEL_ID = "AUS.Parcel.ID";
    public static final String AUS_PID = "AUS.PID";
    public static final String AUS_PRINCIPAL_PID = "AUS.Principal.Pid";
    public static final String AUS_ADDRESS_CLASS = "AUS.Address.Class";
    public static final String AUS_SA1 = "AUS.SA1";
    public static final String AUS_LEVEL_NUMBER = "AUS.Level.Number";

    // United kingdom
    public static final String GBR_DEPENDENTSTREET_NAME = "GBR.DependentStreet.Name";
    public static final String GBR_DEPENDENT_LOCALITY = "GBR.Dependent.Locality";
    public static final String GBR_DOUBLEDEPENDENT_LOCALITY = "GBR.DoubleDependent.Locality";
    public static final String GBR_HISTORIC_POSTCODE = "GBR.Historic.Postcode";
    public static final String GBR_ALIASED_LOCALITY = "GBR.Aliased.Locality";
    public static final String GBR_OSAPR = "GBR.OSAPR";
    public static final String GBR_UPRN = "GBR.UPRN";
    public static final String GBR_RPC = "GBR.RPC";

    // Canada
    public static final String CAN_CENSUS_CD = "CAN.Census.CD";
    public static final String CAN_CENSUS_CMA = "CAN.Census.CMA";
    public static final String CAN_CENSUS_CSD = "CAN.Census.CSD";
    public static final String CAN_CENSUS_CT = "CAN.Census.CT";
    public static final String CAN_CENSUS_DA = "CAN.Census.DA";
    public static final String CAN_FORMATTEDSTREET_RANGE = "CAN.FormattedStreet.Range";

    // Ireland
    public static final String IRL_EIRCODE = "IRL.Eircode";

    // Italy
    public static final String ITA_HISTORICAL_POSTCODE = "ITA.Historical.Postcode";

    // New zealand
    public static final String NZL_ALIASED_SUBURB = "NZL.Aliased.SUBURB";

    // India
    public static final String IND_EXTENDEDRESULTCODE = "IND.ExtendedResultCode";
    public static final String IND_ISRURAL = "IND.IsRural";
    public static final String IND_SUBLOCALITY = "IND.SubLocality";
    public static final String IND_POICATEGORY = "IND.POICategory";

    // Japan
    public static final String JPN_BANCHI = "JPN.BANCHI";
    public static final String JPN_CHOMOKO = "JPN.CHOMOKO";
    public static final String JPN_CHOOAZA = "JPN.CHOOAZA";
    public static final String JPN_GO = "JPN.GO";
    public static final String JPN_JUSHOCODE = "JPN.JUSHOCODE";

    /**
     * Same text as the key getParsedInput writes for the parsed base post code, so this constant
     * names that entry of the parsed input map.
     */
    public static final String PARSEDPOSTCODEBASE_INPUT = "ParsedPostCodeBase.Input";
    public static final String POSTALCODE_INPUT = "PostalCode.Input";

    /**
     * The list is a modifiable ArrayList copied from the fixed-size Arrays.asList view, so entries
     * can be added or removed at run time; it groups the processed-by, precision, Eircode and
     * postal code keys, including their parsed and input forms.
     */
    public static final List<String> CANDIDATE_ITEMS_ALWAYS_UPPER = new ArrayList<>(
            Arrays.asList(PROCESSEDBY, PRECISIONCODE, IRL_EIRCODE, POSTALCODE, POSTALCODE_INPUT, POSTALCODE_ADDON,
                    PARSEDPOSTCODEBASE_INPUT));
    /**
     * These private names are keys into the candidate address's custom-field map, read in
     * getCandidatemap; they are not keys of the candidate map itself.
     */
    private static final String PRE_DIRECTIONAL = "PRE_DIRECTIONAL";
    private static final String POST_DIRECTIONAL = "POST_DIRECTIONAL";

    private static final String STREET_DATA_TYPE = "StreetDataType";
    private static final String THOROUGHFARE_TYPE = "THOROUGHFARE_TYPE";
    private static final String INPUT_MATCH_SCORE = "INPUT_MATCH_SCORE";

    /**
     * County is private, yet getCandidatemap still writes area name 2 under it, so it appears in
     * getCandidateMap and toString even though no getter reads it.
     */
    private static final String COUNTY = "County";

    // match result keys
    private static final String CITYSUBDIVISION_MATCHED = "CitySubdivision.Matched";
    private static final String STATEPROVINCE_MATCHED = "StateProvince.Matched";
    private static final String STREETNAME_MATCHED = "StreetName.Matched";
    private static final String STREETTYPE_MATCHED = "StreetType.Matched";
    private static final String FIRMNAME_MATCHED = "Firmname.Matched";
    private static final String HOUSENUMBER_MATCHED = "Housenumber.Matched";
    private static final String POSTALCODE_MATCHED = "Postalcode.Matched";
    private static final String CITY_MATCHED = "City.Matched";

    // Match fields of the candidate
    MatchFields matchedFields = null;

    // Map to hold all the candidate fields
    Map<String, String> candidatemap;

    // Map to hold all the Contry specific fields into it!
    Map<String, String> countryspecificfieldsMap = new HashMap<>();

    /**
     * Leaves candidatemap null, so the getters, getCandidateMap and toString need one of the other
     * constructors to have run; getCountrySpecificFields returns the empty map created at field
     * initialisation.
     */
    public ValidatedCandidate() { }

    /**
     * getFnlReturnData writes into the caller's data map and returns that same map, so the caller
     * also sees every entry added; the result is then copied into a fresh candidatemap. On this
     * path matchedFields stays null and the country-specific map stays empty.
     */
    ValidatedCandidate(Preferences opts, PBFnlAddressData fnl, Map<String, String> data) {
        candidatemap = new HashMap<>();
        candidatemap.putAll(getFnlReturnData(fnl, opts, data));

    }

    /**
     * Throws ValidationException with REQUIRED_PARAMETER_MISSING when georesponse, preferences,
     * capabilitiesResponse or address is null, before any map is built; address is only checked
     * here, not read.
     */
    ValidatedCandidate(Candidate candidate, Response georesponse, CapabilitiesResponse capabilitiesResponse,
            Preferences preferences, Address address) throws ValidationException {

        if (georesponse != null && preferences != null && capabilitiesResponse != null && address != null) {
            candidatemap = new HashMap<>();
            candidatemap.putAll(getCandidatemap(candidate, preferences));
            // calculate confidence score
            String confidence = calculateConfidence(candidate, preferences, georesponse, capabilitiesResponse);

            // Confidence is put in after getCandidatemap has already applied casing and removed
            // empty values, so neither step touches this entry.
            candidatemap.put(CONFIDENCE, confidence);
        } else {
            throw new ValidationException("Null candidate passed to constructor",
                    ExceptionCode.REQUIRED_PARAMETER_MISSING);

        }
    }

    public Map<String, String> getCandidateMap() {
        return candidatemap;
    }

    /*
     * builds the candidate field map from the geocoding candidate, including match fields and
     * country specific fields
     */
    private Map<String, String> getCandidatemap(Candidate candidate, Preferences preferences) {

        // This local map shadows the field of the same name; the constructor copies the returned
        // map into the field.
        Map<String, String> candidatemap = new HashMap<>();

        String formattedStreetAddress = candidate.getFormattedStreetAddress();

        // When the formatted street address is null, neither AddressLine1 nor AddressBlock1 is
        // set, and their getters return null.
        if (formattedStreetAddress != null) {
            // The place name is prefixed only when the street text does not already contain it,
            // ignoring case. For example, place "Tower A" with street "1 Main St" gives "Tower A,
            // 1 Main St", while street "Tower A 1 Main St" is kept unchanged by the else branch.
            if (candidate.getPlaceName() != null
                    && !StringUtils.containsIgnoreCase(formattedStreetAddress, candidate.getPlaceName())) {
                candidatemap.put(ADDRESSLINE1, candidate.getPlaceName().concat(", " + formattedStreetAddress));

                candidatemap.put(ADDRESSBLOCK1, candidate.getPlaceName().concat(", " + formattedStreetAddress));

                // for JAPAN, put building at the end of address block 1 .. in Japanese Characters
                if (ValidationUtils.getISO3Country(candidate.getCountry()).equalsIgnoreCase("JPN")) {
                    String regex = "[\u3040-\u30ff\u3400-\u4dbf\u4e00-\u9fff\uf900-\ufaff\uff66-\uff9f]";
                    Pattern regexPattern = Pattern.compile(regex);
                    Matcher regexMatcher = regexPattern.matcher(candidate.getPlaceName());
                    if (regexMatcher.find()) {
                        candidatemap.put(ADDRESSLINE1, formattedStreetAddress.concat(" " + candidate.getPlaceName()));
                        candidatemap.put(ADDRESSBLOCK1, formattedStreetAddress.concat(" " + candidate.getPlaceName()));
                    }
                }
            } else {
                candidatemap.put(ADDRESSLINE1, formattedStreetAddress);
                candidatemap.put(ADDRESSBLOCK1, formattedStreetAddress);
            }
        }

        // AddressBlock2 holds the formatted location line, and it is the only target that
        // applyUpperCasingRules searches after casing.
        candidatemap.put(ADDRESSBLOCK2, candidate.getFormattedLocationAddress());

        // Area names map by level: 1 to state and principality, 2 to state subdivision and county,
        // 3 to city and 4 to city subdivision, so one source value can appear under two keys.
        candidatemap.put(CITY, candidate.getAreaName3());
        candidatemap.put(CITYSUBDIVISION, candidate.getAreaName4());
        candidatemap.put(STATEPROVINCE, candidate.getAreaName1());
        candidatemap.put(STATEPROVINCESUBDIVISION, candidate.getAreaName2());
        candidatemap.put(POSTALCODE, candidate.getPostCode1());
        candidatemap.put(COUNTY, candidate.getAreaName2());
        candidatemap.put(COUNTRY, ValidationUtils.getFullCountryName(candidate.getCountry()));

        // house number is returned unless the precision code is S4
        handlePrecisionCodeandHousenumber(candidate, preferences, candidatemap);

        candidatemap.put(STREETNAME, candidate.getStreetName());

        candidatemap.put(APARTMENTLABEL, candidate.getUnitType());
        candidatemap.put(APARTMENTNUMBER, candidate.getUnitValue());
        // The place name is copied into Building, PlaceName and FirmName alike, and it is the same
        // text merged into AddressLine1 above.
        candidatemap.put(BUILDING, candidate.getPlaceName());
        candidatemap.put(PRINCIPALITY, candidate.getAreaName1());
        candidatemap.put(PLACENAME, candidate.getPlaceName());
        candidatemap.put(FIRMNAME, candidate.getPlaceName());
        candidatemap.put(POSTALCODE_ADDON, candidate.getPostCode2());
        candidatemap.put(PROCESSEDBY, GLOBALADDRESSVALIDATION); // GAM
        candidatemap.put(SOURCE_DICTIONARY, candidate.getSourceDictionary());

        // These five values come from the candidate address's custom fields under the private key
        // names; Map.get yields null for any name the vendor did not return.
        candidatemap.put(VENDORCODE, candidate.getAddress().getCustomFields().get(STREET_DATA_TYPE));
        candidatemap.put(MATCHSCORE, candidate.getAddress().getCustomFields().get(INPUT_MATCH_SCORE));
        candidatemap.put(STREETTYPE, candidate.getAddress().getCustomFields().get(THOROUGHFARE_TYPE));
        candidatemap.put(LEADINGDIRECTIONAL, candidate.getAddress().getCustomFields().get(PRE_DIRECTIONAL));
        candidatemap.put(TRAILINGDIRECTIONAL, candidate.getAddress().getCustomFields().get(POST_DIRECTIONAL));

        // Casing runs on the fields gathered so far, before match and country fields are merged,
        // so this call does not recase those later entries; applyUpperCasingRules then works on
        // the recased values.
        ValidationUtils.convertToPreferedCase(candidatemap, (CandidateCase) preferences.getCandidateCasing(),
                candidate.getCountry());
        applyUpperCasingRules(candidatemap);

        // add match fields to each candidate and country specific fields
        candidatemap.putAll(getMatchFieldsMap(candidate, preferences));
        // Country-specific entries are merged last and win over any same-named key; the call also
        // fills the instance map returned by the public getCountrySpecificFields.
        candidatemap.putAll(getCountrySpecificFields(candidate, preferences));
        // Empty-value removal runs once, over the merged map from all three sources.
        ValidationUtils.removeEmptyValues(candidatemap);

        return candidatemap;
    }

    private void handlePrecisionCodeandHousenumber(Candidate candidate, Preferences preferences,
            Map<String, String> candidatemap) {

        // The precision code is stored only when the preference asks for it, but the house-number
        // test below reads the candidate's code regardless of that preference.
        if (preferences.isReturnPrecisionCode()) {
            candidatemap.put(PRECISIONCODE, candidate.getPrecisionCode());
        }

        // The house number is kept only for a non-null precision code that does not start with s4
        // in either case: "S4..." or "s4..." drops it, "S5..." keeps it, and a null code drops it
        // too.
        if (null != candidate.getPrecisionCode() && !candidate.getPrecisionCode().toLowerCase().startsWith("s4")
                && candidate.getAddressNumber() != null) {
            candidatemap.put(HOUSENUMBER, candidate.getAddressNumber());
        }

    }

    /*
     * restores the casing of postal code and state province inside the last line
     */
    private void applyUpperCasingRules(Map<String, String> candidatemap) {
        // search for uppercase postal code in the addresslines
        applyUpperCasingRules(candidatemap, POSTALCODE, ADDRESSBLOCK2);
        // Both searches target AddressBlock2 only, so AddressLine1 and AddressBlock1 keep the
        // casing that convertToPreferedCase gave them.
        applyUpperCasingRules(candidatemap, STATEPROVINCE, ADDRESSBLOCK2);
    }

    /*
     * replaces uppercase or lowercase of matching tokens ignoring case
     */
    private void applyUpperCasingRules(Map<String, String> candidatemap, String fieldtosearch, String searchinfield) {
        // Only the first case-insensitive occurrence is replaced, spliced in with the field's own
        // current text; for example postal code "SW1A 1AA" inside "London Sw1a 1aa" gives "London
        // SW1A 1AA". A missing value on either side, or no match, leaves the map unchanged.
        String tempstring;
        String searchinvalue = candidatemap.get(searchinfield);
        String valuetosearch = candidatemap.get(fieldtosearch);
        if (valuetosearch != null && searchinvalue != null) {
            // Both sides are lowercased so the search ignores case; the text before and after the
            // match is then taken from the original string unchanged.
            int indx = searchinvalue.toLowerCase().indexOf(valuetosearch.toLowerCase());
            if (indx >= 0) {
                tempstring = searchinvalue.substring(0, indx) + valuetosearch
                        + searchinvalue.substring(indx + valuetosearch.length());
                searchinvalue = tempstring;
                candidatemap.put(searchinfield, searchinvalue);
            }
        }
    }

    /*
     * calculates confidence of a candidate
     * 
     * @return String - mapinfoConfidence value
     */
    private String calculateConfidence(Candidate candidate, Preferences preferences, Response response,
            CapabilitiesResponse capabilitiesResponse) {

        // The parsed input comes from the Response, not the candidate, so every candidate of one
        // response is scored against the same parsed input.
        Map<String, String> parsedInputAddressMap = getParsedInput(response);

        // A new ValidationConfidence is made on each call and given the parsed input, the
        // candidate, the preferences and the capabilities response.
        Confidence validationConfidence = new ValidationConfidence();
        String confidence = validationConfidence.getConfidence(parsedInputAddressMap, candidate, preferences,
                capabilitiesResponse);
        return confidence;
    }

    /*
     * @return the Country specific fields.
     */
    public Map<String, String> getCountrySpecificFields() {
        // Returns the field itself rather than a copy, so changes made by a caller show up in this
        // object.
        return countryspecificfieldsMap;
    }

    private Map<String, String> getCountrySpecificFields(Candidate candidate, Preferences preferences) {

        // When the preference is off nothing is added, but removeEmptyValues still runs on the map
        // before it is returned.
        if (preferences.isReturnCountrySpecificFields()) {

            // The country is compared using the candidate's raw code, not the ISO3 conversion used
            // for Japan above, so these blocks match only when getCountry returns the three-letter
            // code itself. At most one block can match, since the codes differ.
            if (candidate.getCountry().toLowerCase().equalsIgnoreCase("aus")) {
                // Each entry maps a vendor custom-field name to the public dotted key for that
                // country.
                countryspecificfieldsMap.put(AUS_PARCEL_ID, candidate.getCustomFieldValue("GNAF_PARCEL_ID"));
                countryspecificfieldsMap.put(AUS_PID, candidate.getCustomFieldValue("GNAF_PID"));
                countryspecificfieldsMap.put(AUS_PRINCIPAL_PID, candidate.getCustomFieldValue("GNAF_PRINCIPAL_PID"));
                countryspecificfieldsMap.put(AUS_ADDRESS_CLASS, candidate.getCustomFieldValue("GNAF_ADDRESS_CLASS"));
                countryspecificfieldsMap.put(AUS_SA1, candidate.getCustomFieldValue("GNAF_SA1"));
                countryspecificfieldsMap.put(AUS_LEVEL_NUMBER, candidate.getCustomFieldValue("LEVEL_NUMBER"));
            }

            if (candidate.getCountry().toLowerCase().equalsIgnoreCase("gbr")) {
                countryspecificfieldsMap.put(GBR_DEPENDENTSTREET_NAME,
                        candidate.getCustomFieldValue("DEPENDENT_STREET_NAME"));
                countryspecificfieldsMap.put(GBR_DEPENDENT_LOCALITY,
                        candidate.getCustomFieldValue("DEPENDENT_LOCALITY"));
                countryspecificfieldsMap.put(GBR_DOUBLEDEPENDENT_LOCALITY,
                        candidate.getCustomFieldValue("DOUBLE_DEPENDENT_LOCALITY"));
                countryspecificfieldsMap.put(GBR_HISTORIC_POSTCODE,
                        candidate.getCustomFieldValue("HISTORIC_POSTCODE"));
                countryspecificfieldsMap.put(GBR_ALIASED_LOCALITY,
                        candidate.getCustomFieldValue("ALIASED_LOCALITY"));
                countryspecificfieldsMap.put(GBR_OSAPR, candidate.getCustomFieldValue("OSAPR"));
                countryspecificfieldsMap.put(GBR_UPRN, candidate.getCustomFieldValue("UPRN"));
                countryspecificfieldsMap.put(GBR_RPC, candidate.getCustomFieldValue("RPC"));
            }

            if (candidate.getCountry().toLowerCase().equalsIgnoreCase("ind")) {
                countryspecificfieldsMap.put(IND_POICATEGORY, candidate.getCustomFieldValue("POI_CATEGORY"));
                countryspecificfieldsMap.put(IND_SUBLOCALITY, candidate.getCustomFieldValue("SUB_LOCALITY"));
                countryspecificfieldsMap.put(IND_ISRURAL, candidate.getCustomFieldValue("ISRURAL"));
                countryspecificfieldsMap.put(IND_EXTENDEDRESULTCODE,
                        candidate.getCustomFieldValue("EXTENDED_RESULT_CODE"));
            }

            if (candidate.getCountry().toLowerCase().equalsIgnoreCase("can")) {
                countryspecificfieldsMap.put(CAN_CENSUS_CD, candidate.getCustomFieldValue("CENSUS_CD"));
                countryspecificfieldsMap.put(CAN_CENSUS_CMA, candidate.getCustomFieldValue("CENSUS_CMA"));
                countryspecificfieldsMap.put(CAN_CENSUS_CSD, candidate.getCustomFieldValue("CENSUS_CSD"));
                countryspecificfieldsMap.put(CAN_CENSUS_CT, candidate.getCustomFieldValue("CENSUS_CT"));
                countryspecificfieldsMap.put(CAN_CENSUS_DA, candidate.getCustomFieldValue("CENSUS_DA"));
                countryspecificfieldsMap.put(CAN_FORMATTEDSTREET_RANGE,
                        candidate.getCustomFieldValue("FORMATTED_STREET_RANGE"));
            }

            if (candidate.getCountry().toLowerCase().equalsIgnoreCase("jpn")) {
                countryspecificfieldsMap.put(JPN_BANCHI, candidate.getCustomFieldValue("BANCHI"));
                countryspecificfieldsMap.put(JPN_CHOMOKO, candidate.getCustomFieldValue("CHOMOKO"));
                countryspecificfieldsMap.put(JPN_CHOOAZA, candidate.getCustomFieldValue("CHOOAZA"));
                countryspecificfieldsMap.put(JPN_GO, candidate.getCustomFieldValue("GO"));
                countryspecificfieldsMap.put(JPN_JUSHOCODE, candidate.getCustomFieldValue("JUSHO_CODE"));
            }

            if (candidate.getCountry().toLowerCase().equalsIgnoreCase("irl")) {
                countryspecificfieldsMap.put(IRL_EIRCODE, candidate.getCustomFieldValue("EIR_CODE"));
            }

            if (candidate.getCountry().toLowerCase().equalsIgnoreCase("ita")) {
                countryspecificfieldsMap.put(ITA_HISTORICAL_POSTCODE,
                        candidate.getCustomFieldValue("HISTORICALPOSTCODE"));
            }

            if (candidate.getCountry().toLowerCase().equalsIgnoreCase("nzl")) {
                countryspecificfieldsMap.put(NZL_ALIASED_SUBURB, candidate.getCustomFieldValue("ALIASED_SUBURB"));
            }
            // Casing is applied to this map separately because it is built after the main map's
            // casing call has run.
            ValidationUtils.convertToPreferedCase(countryspecificfieldsMap,
                    (CandidateCase) preferences.getCandidateCasing(), candidate.getCountry());
        }

        // The returned map is the instance field itself, which getCandidatemap then merges into
        // the candidate map.
        ValidationUtils.removeEmptyValues(countryspecificfieldsMap);
        return countryspecificfieldsMap;
    }

    // ---------------------------------------
    // All the Getters to return Candidate data
    // ---------------------------------------

    public String getPrincipality() {
        // Each getter reads one key of candidatemap and returns null when that key was never set
        // or was removed as empty.
        return candidatemap.get(PRINCIPALITY);
    }

    public String getBuilding() {
        return candidatemap.get(BUILDING);
    }

    public String getProcessedBy() {
        return candidatemap.get(PROCESSEDBY);
    }

    public String getPostalcodeAddOn() {
        return candidatemap.get(POSTALCODE_ADDON);
    }

    public String getMatchScore() {
        return candidatemap.get(MATCHSCORE);
    }

    public String getVendorCode() {
        return candidatemap.get(VENDORCODE);
    }

    public String getStreetType() {
        return candidatemap.get(STREETTYPE);
    }

    public String getLeadingDirectional() {
        return candidatemap.get(LEADINGDIRECTIONAL);
    }

    public String getTrailingDirectional() {
        return candidatemap.get(TRAILINGDIRECTIONAL);
    }

    public String getPlaceName() {
        return candidatemap.get(PLACENAME);
    }

    public String getAddressBlock1() {
        return candidatemap.get(ADDRESSBLOCK1);
    }

    /**
     * The last line is the AddressBlock2 entry, the formatted location line set by
     * getCandidatemap.
     */
    public String getLastLine() {
        return candidatemap.get(ADDRESSBLOCK2);
    }

    public String getFirmName() {
        return candidatemap.get(FIRMNAME);
    }

    public String getStateProvince() {
        return candidatemap.get(STATEPROVINCE);
    }

    public String getStateProvinceSubdivision() {
        return candidatemap.get(STATEPROVINCESUBDIVISION);
    }

    public String getCity() {
        return candidatemap.get(CITY);
    }

    public String getCitySubdivision() {
        return candidatemap.get(CITYSUBDIVISION);
    }

    public String getPostalCode() {
        return candidatemap.get(POSTALCODE);
    }

    public String getPostalCode2() {
        // Reads the same key as getPostalcodeAddOn, so both getters always return the same value.
        return candidatemap.get(POSTALCODE_ADDON);
    }

    public String getCountry() {
        return candidatemap.get(COUNTRY);
    }

    public String getHouseNumber() {
        return candidatemap.get(HOUSENUMBER);
    }

    public String getStreetName() {
        return candidatemap.get(STREETNAME);
    }

    public String getApartmentLabel() {
        return candidatemap.get(APARTMENTLABEL);
    }

    public String getApartmentNumber() {
        return candidatemap.get(APARTMENTNUMBER);
    }

    public String getConfidenceScore() {
        // In the geocoding path this holds the ValidationConfidence result; in the US path it
        // holds rtnData.cConfidence as given.
        return candidatemap.get(CONFIDENCE);
    }

    public String getPrecisionCode() {
        // Present only when the return-precision-code preference was set, in both construction
        // paths.
        return candidatemap.get(PRECISIONCODE);
    }

    public String getSourceDictionary() {
        return candidatemap.get(SOURCE_DICTIONARY);
    }

    private Map<String, String> getParsedInput(Response response) {

        // The map's keys are the names ValidationConfidence receives, and the values come from the
        // Response's custom fields under the PARSED_INPUT names.
        Map<String, String> parsedinputmap = new HashMap<>();
        parsedinputmap.put("ParsedHouseNumber.Input", response.getCustomFieldValue("PARSED_INPUT_ADDRESS_NUMBER"));
        parsedinputmap.put("ParsedAddressLine1.Input", response.getCustomFieldValue("PARSED_INPUT_STREET_NAME"));
        parsedinputmap.put("ParsedPreStreetType.Input", response.getCustomFieldValue("PARSED_INPUT_STREET_PRE_TYPE"));
        parsedinputmap.put("ParsedPostStreetType.Input", response.getCustomFieldValue("PARSED_INPUT_STREET_POST_TYPE"));
        parsedinputmap.put("ParsedApartmentLabel.Input", response.getCustomFieldValue("PARSED_INPUT_UNIT_TYPE"));
        parsedinputmap.put("ParsedApartmentNumber.Input", response.getCustomFieldValue("PARSED_INPUT_UNIT_VALUE"));
        parsedinputmap.put("ParsedPlaceName.Input", response.getCustomFieldValue("PARSED_INPUT_PLACE_NAME"));
        parsedinputmap.put("ParsedPostCodeAddOn.Input", response.getCustomFieldValue("PARSED_INPUT_POST_CODE_2"));
        parsedinputmap.put("ParsedStateProvince.Input", response.getCustomFieldValue("PARSED_INPUT_AREA_NAME_1"));
        parsedinputmap.put("ParsedStateProvinceSubdivision.Input",
                response.getCustomFieldValue("PARSED_INPUT_AREA_NAME_2"));
        parsedinputmap.put("ParsedCity.Input", response.getCustomFieldValue("PARSED_INPUT_AREA_NAME_3"));
        parsedinputmap.put("ParsedPostCodeBase.Input", response.getCustomFieldValue("PARSED_INPUT_POST_CODE_1"));
        parsedinputmap.put("ParsedCitySubDivision.Input", response.getCustomFieldValue("PARSED_INPUT_AREA_NAME_4"));
        parsedinputmap.put("ParsedCountry.Input", response.getCustomFieldValue("PARSED_INPUT_COUNTRY"));

        // Get dual address. we have either Street or PoBox
        String dualinput = isStringEmpty(response.getCustomFieldValue("DualAddressParsedStreet"))
                ? response.getCustomFieldValue("DualAddressParsedPOBox")
                : response.getCustomFieldValue("DualAddressParsedStreet");
        // The dual address takes the street value, falling back to the PO box value when the
        // street is null or empty, since isStringEmpty treats null as empty.
        parsedinputmap.put("DualAddressParsed.Input", dualinput);

        parsedinputmap.put("FormattedInputStreet", response.getCustomFieldValue("FormattedInputStreet"));

        parsedinputmap.put("AdditionalInputData", response.getCustomFieldValue("PARSED_INPUT_GENERIC_FIELD_1"));

        ValidationUtils.removeEmptyValues(parsedinputmap);
        return parsedinputmap;
    }

    /**
     * Returns true for null, for any value that is not a String and for ""; a blank such as " "
     * counts as non-empty and returns false.
     */
    private boolean isStringEmpty(Object value) {
        if (null == value || !(value instanceof String)) {
            return true;
        }

        if (((value instanceof String) && "".equals(value)) || (((String) value).isEmpty())) {
            return true;
        }

        return false;
    }

    // Returns the value with post code, state and city of the candidate
    // in upper case.
    //
    private String getPostCode_City_StateProvince_In_UpperCase(CandidateAddress candidateAt, String casingValue,
            Locale locale, String casing) {

        // The post code add-on is examined only inside this branch, that is, when the base post
        // code is non-empty and found in the value.
        if (!isStringEmpty(candidateAt.getPostCode1())) {

            // Containment is tested by uppercasing casingValue and comparing it with the field as
            // given; the replacement then searches for the title-case form under "Mixed" casing
            // and the lowercase form otherwise. replaceAll treats its first argument as a regular
            // expression and replaces every occurrence, not only whole words.
            if (casingValue.toUpperCase().contains(candidateAt.getPostCode1())) {
                if ((casing.equals("Mixed"))) {
                    casingValue = casingValue.replaceAll(
                            CasingUtility.getTitleCase(candidateAt.getPostCode1(), locale),
                            candidateAt.getPostCode1().toUpperCase());

                } else {
                    casingValue = casingValue.replaceAll(candidateAt.getPostCode1().toLowerCase(),
                            candidateAt.getPostCode1().toUpperCase());

                }

                if (!isStringEmpty(candidateAt.getPostCode2())) {
                    if (casingValue.toUpperCase().contains(candidateAt.getPostCode2())) {
                        casingValue = casingValue.replaceAll(candidateAt.getPostCode2().toLowerCase(),
                                candidateAt.getPostCode2().toUpperCase());
                    }

                }
            }
        }

        if (!isStringEmpty(candidateAt.getAreaName1())
                && casingValue.toUpperCase().contains(candidateAt.getAreaName1())) {
            // State and city are recased only when at most three characters long. For example,
            // with non-Mixed casing, "new york, ny 10001" and area name 1 "NY" give "new york, NY
            // 10001", while an area name of "NEW YORK" is skipped by this length test.
            if (candidateAt.getAreaName1().length() <= 3

            ) {

                if ((casing.equals("Mixed"))) {
                    casingValue = casingValue.replaceAll(CasingUtility.getTitleCase(candidateAt.getAreaName1(), locale),
                            candidateAt.getAreaName1().toUpperCase());
                } else {
                    casingValue = casingValue.replaceAll(candidateAt.getAreaName1().toLowerCase(),
                            candidateAt.getAreaName1().toUpperCase());
                }
            }
        }

        if (!isStringEmpty(candidateAt.getAreaName3())
                && casingValue.toUpperCase().contains(candidateAt.getAreaName3())) {
            if (candidateAt.getAreaName3().length() <= 3

            ) {
                if ((casing.equals("Mixed"))) {
                    casingValue = casingValue.replaceAll(CasingUtility.getTitleCase(candidateAt.getAreaName3(), locale),
                            candidateAt.getAreaName3().toUpperCase());

                } else {
                    casingValue = casingValue.replaceAll(candidateAt.getAreaName3().toLowerCase(),
                            candidateAt.getAreaName3().toUpperCase());
                }
            }
        }

        return casingValue;
    }

    // -----
    // MatchFields methods
    // -----

    public MatchFields getMatchFields() {
        // Null until getMatchFieldsMap has run, which only the geocoding constructor path causes.
        return matchedFields;
    }

    private Map<String, String> getMatchFieldsMap(Candidate candidate, Preferences preferences) {
        // Each call replaces matchedFields with a fresh ValidationMatchFields, so getMatchFields
        // reflects the most recent candidate map built.
        matchedFields = new ValidationMatchFields();

        matchedFields.setMatchOnAllStreetFields(candidate.getMatchedFields().isMatchOnAllStreetFields());
        matchedFields.setMatchOnCity(candidate.getMatchedFields().isMatchOnAreaName3());
        matchedFields.setMatchOnCitySubdivision(candidate.getMatchedFields().isMatchOnAreaName4());
        matchedFields.setMatchOnFirmName(candidate.getMatchedFields().isMatchOnPlaceName());

        // Follows the same S4 rule as handlePrecisionCodeandHousenumber: for an S4 or null
        // precision code, the house-number match flag keeps its default on the new object.
        if (null != candidate.getPrecisionCode() && !candidate.getPrecisionCode().toLowerCase().startsWith("s4")) {
            matchedFields.setMatchOnHouseNumber(candidate.getMatchedFields().isMatchOnAddressNumber());
        }

        matchedFields.setMatchOnInputFields(candidate.getMatchedFields().isMatchOnInputFields());
        matchedFields.setMatchOnPostalCode(candidate.getMatchedFields().isMatchOnPostCode1());
        matchedFields.setMatchOnPostalCode2(candidate.getMatchedFields().isMatchOnPostCode2());
        matchedFields.setMatchOnStateProvince(candidate.getMatchedFields().isMatchOnAreaName1());
        matchedFields.setMatchOnStateProvinceSubdivision(candidate.getMatchedFields().isMatchOnAreaName2());
        matchedFields.setMatchOnStreetDirectional(candidate.getMatchedFields().isMatchOnStreetDirectional());
        matchedFields.setMatchOnStreetName(candidate.getMatchedFields().isMatchOnStreetName());
        matchedFields.setMatchOnStreetType(candidate.getMatchedFields().isMatchOnStreetType());

        // The asMap output is merged into candidatemap by getCandidatemap before country fields,
        // so any country key of the same name would overwrite it.
        return matchedFields.asMap();
    }

    @Override
    public String toString() {
        // Delegates to candidatemap, so it needs a map-building constructor to have run first.
        return candidatemap.toString();
    }
    
    /**
     * Builds USA.CASSAddressLine1 and USA.CASSAddressLine2 from rtnData, using the hex location
     * codes to choose between the two address lines and where units and the PMB unit go.
     */
    private void fmtCASSAddressLine(Map<String, String> data, PBFnlAddressData rtnData) {
    	String workbuf = "";
    	boolean unit_added = false;
    	int addressLoc = 0;
    	int unitLoc = 0;
    	int pmLoc = 0;
    	
    	// Both keys are preset to "" so that the later data.get(...).equals("") check never meets
    	// a missing key, and any value left from earlier use of the map is cleared.
    	data.put("USA.CASSAddressLine1", "");
    	data.put("USA.CASSAddressLine2", "");

    	// cAddressLoc is read as hexadecimal; unparsable or null text yields 0, while "81" gives
    	// 129, that is 0x81.
    	try {
    		addressLoc = Integer.parseInt(rtnData.cAddressLoc, 16);
    	}
    	catch (NumberFormatException nfe) {
    		addressLoc = 0;
    	}
    	if (addressLoc == 0) {
    		if (rtnData.cAddress1.length() != 0)
    			workbuf = rtnData.cAddress1;
    		else
    			workbuf = rtnData.cAddress2;
    	} else {
    		// Otherwise any of bits 0x01, 0x04 or 0x80 selects cAddress1, else 0x02 or 0x08
    		// selects cAddress2. For example 0x81 picks cAddress1 and 0x0A picks cAddress2, while
    		// a location with none of these bits, such as 0x10, leaves workbuf "".
    		if (	((addressLoc & 0x01) == 0x01) ||
    			((addressLoc & 0x03) == 0x03) ||
    			((addressLoc & 0x04) == 0x04) ||
    			((addressLoc & 0x80) == 0x80)
    		   )
    		{
    			workbuf = rtnData.cAddress1;
    		}
    		else if (
    			((addressLoc & 0x02) == 0x02) ||
    			((addressLoc & 0x08) == 0x08)
    		       )
    		{
    			workbuf = rtnData.cAddress2;
    		}
    	}
    	// Each unit is appended with a leading space, so "123 Main St" plus "APT 4" gives "123
    	// Main St APT 4", and an empty workbuf gives " APT 4".
    	if (rtnData.cUnit1.length() != 0) {
    		workbuf = workbuf + " " + rtnData.cUnit1;
    		unit_added = true;
    	}
    	if (rtnData.cUnit2.length() != 0) {
    		workbuf = workbuf + " " + rtnData.cUnit2;
    		unit_added = true;
    	}
    	// The unit and PM location codes are parsed only when a PMB unit exists, each falling back
    	// to 0 on bad text.
    	if (rtnData.cPMBUnit.length() != 0) {
    		try {
    			unitLoc = Integer.parseInt(rtnData.cUnitLoc, 16);
    		}
    		catch (NumberFormatException nfe) {
    			unitLoc = 0;
    		}
    		try {
    			pmLoc = Integer.parseInt(rtnData.cPMLoc, 16);
    		}
    		catch (NumberFormatException nfe) {
    			pmLoc = 0;
    		}
    		if (unit_added) {
    			if (((unitLoc & 0x01) == 0x01) && ((addressLoc & 0x01) == 0x01))
    				workbuf = workbuf + " " + rtnData.cPMBUnit;
    			else
    				data.put("USA.CASSAddressLine2", rtnData.cPMBUnit);
    		} else {
    			if (((pmLoc & 0x02) == 0x02) && ((addressLoc & 0x01) == 0x01))
    				data.put("USA.CASSAddressLine2", rtnData.cPMBUnit);
    			else
    				workbuf = workbuf + " " + rtnData.cPMBUnit;
    		}
    	}
    	data.put("USA.CASSAddressLine1", workbuf);
    	if (data.get("USA.CASSAddressLine2").equals("")) {
    		if ((addressLoc & 0x01) == 0x01) {
    			if (!rtnData.cAddress2.equalsIgnoreCase("GENERAL DELIVERY"))
    				data.put("USA.CASSAddressLine2", rtnData.cAddress2);
    		} else {
    			if (((addressLoc & 0x02) == 0x02) &&
    			    (rtnData.cAddress1.length() > 0) &&
    			    !rtnData.cAddress1.equalsIgnoreCase("GENERAL DELIVERY")) {
    				data.put("USA.CASSAddressLine1", rtnData.cAddress1);
    			}
    		}
    	}
    }    

    /**
     * Finds the first empty AddressBlock slot at or after counter and puts dataBlock there. For
     * example, with blocks 1 and 2 filled, counter 1 and dataBlock "X", AddressBlock3 becomes "X"
     * and 4 is returned; a null or empty dataBlock returns 3 and writes nothing.
     */
    private int fillDataBlocks(Map<String, String> data, int counter, String dataBlock) {

        String s;
        int myCounter = counter;
        s = data.get("AddressBlock" + myCounter);

        // Count the address blocks that were filled in
        while ((s != null) && (s.length() != 0)) {
            // Pre-increment, so each lookup reads the next index and the loop stops with myCounter
            // on the first empty or missing slot.
            s = data.get("AddressBlock" + ++myCounter);
        }
        if ((dataBlock != null) && (dataBlock.length() > 0)) {
            data.put("AddressBlock" + myCounter, dataBlock);
            myCounter++;
        }
        return myCounter;
    }

    private String createPrecisionCode(PBFnlAddressData rtnData) {
        String PrecisionCode;

        PrecisionCode = "";

        // The first two characters come from the error and address type. An empty error, or one
        // starting with "5", gives B2 for type "01" and S8 otherwise; other errors give B1 for
        // type "01", S4 for error "4421", S1 for a valid ZIP and "--" otherwise. The equals("")
        // test runs first, so substring never meets an empty string.
        if (rtnData.cError.equals("") || rtnData.cError.substring(0, 1).equals("5")) {
            if (rtnData.cAddressType.equals("01")) {
                PrecisionCode = "B2";
            } else {
                PrecisionCode = "S8";
            }
        } else if (rtnData.cAddressType.equals("01")) {
            PrecisionCode = "B1";
        } else if (rtnData.cError.equals("4421")) {
            PrecisionCode = "S4";
        } else if (rtnData.cZipValid.equals("Y")) {
            PrecisionCode = "S1";
        } else {
            PrecisionCode = "--";
        }
        // Seven flag characters follow, in the order H, P, N, T, S, C and Z. Each is its letter
        // when that Ads code is "80", "01", "02", "03" or "06", and "-" otherwise.
        if (rtnData.cAdsRange.equals("80") || rtnData.cAdsRange.equals("01") || rtnData.cAdsRange.equals("02")
                || rtnData.cAdsRange.equals("03") || rtnData.cAdsRange.equals("06")) {
            PrecisionCode = PrecisionCode + "H";
        } else {
            PrecisionCode = PrecisionCode + "-";
        }

        if (rtnData.cAdsPreDir.equals("80") || rtnData.cAdsPreDir.equals("01") || rtnData.cAdsPreDir.equals("02")
                || rtnData.cAdsPreDir.equals("03") || rtnData.cAdsPreDir.equals("06")) {
            PrecisionCode = PrecisionCode + "P";
        } else {
            PrecisionCode = PrecisionCode + "-";
        }
        if (rtnData.cAdsStreetName.equals("80") || rtnData.cAdsStreetName.equals("01")
                || rtnData.cAdsStreetName.equals("02") || rtnData.cAdsStreetName.equals("03")
                || rtnData.cAdsStreetName.equals("06")) {
            PrecisionCode = PrecisionCode + "N";
        } else {
            PrecisionCode = PrecisionCode + "-";
        }

        if (rtnData.cAdsSuffix.equals("80") || rtnData.cAdsSuffix.equals("01") || rtnData.cAdsSuffix.equals("02")
                || rtnData.cAdsSuffix.equals("03") || rtnData.cAdsSuffix.equals("06")) {
            PrecisionCode = PrecisionCode + "T";
        } else {
            PrecisionCode = PrecisionCode + "-";
        }

        if (rtnData.cAdsPostDir.equals("80") || rtnData.cAdsPostDir.equals("01") || rtnData.cAdsPostDir.equals("02")
                || rtnData.cAdsPostDir.equals("03") || rtnData.cAdsPostDir.equals("06")) {
            PrecisionCode = PrecisionCode + "S";
        } else {
            PrecisionCode = PrecisionCode + "-";
        }

        if (rtnData.cAdsCity.equals("80") || rtnData.cAdsCity.equals("01") || rtnData.cAdsCity.equals("02")
                || rtnData.cAdsCity.equals("03") || rtnData.cAdsCity.equals("06")) {
            PrecisionCode = PrecisionCode + "C";
        } else {
            PrecisionCode = PrecisionCode + "-";
        }

        if (rtnData.cAdsZip.equals("80") || rtnData.cAdsZip.equals("01") || rtnData.cAdsZip.equals("02")
                || rtnData.cAdsZip.equals("03") || rtnData.cAdsZip.equals("06")) {
            PrecisionCode = PrecisionCode + "Z";
        } else {
            PrecisionCode = PrecisionCode + "-";
        }

        // A fixed "A" and a "-" end the code. For example, no error, type "01" and range "80",
        // pre-dir "00", street "01", suffix "02", post-dir "", city "80" and zip "06" give
        // "B2H-NT-CZA-", eleven characters.
        PrecisionCode = PrecisionCode + "A";

        // Dual address position
        PrecisionCode = PrecisionCode + "-";
        return PrecisionCode;
    }

    // Assigns that data from rtnData to a map
    private Map<String, String> getFnlReturnData(PBFnlAddressData rtnData, Preferences preferences,
            Map<String, String> data) {

        /*
         * simple fields first
         */

        data.put(COUNTRY, "UNITED STATES");

        // The country is set to UNITED STATES for every record, and ProcessedBy gets the same GAM
        // value that the geocoding path uses.
        data.put(PROCESSEDBY, GLOBALADDRESSVALIDATION);

        // An empty firm, address line, city, urbanisation, state or ZIP is stored as a single
        // space instead of being left out, so the key is still written.
        if (rtnData.cFirm.length() > 0) {
            data.put(FIRMNAME, rtnData.cFirm);
        } else {
            data.put(FIRMNAME, " ");
        }
        if (rtnData.cAddress1.length() > 0) {
            data.put(ADDRESSLINE1, rtnData.cAddress1);
        } else {
            data.put(ADDRESSLINE1, " ");
        }
        if (rtnData.cAddress2.length() > 0) {
            data.put(ADDRESSLINE2, rtnData.cAddress2);
        } else {
            data.put(ADDRESSLINE2, " ");
        }
        if (rtnData.cCity.length() > 0) {
            data.put(CITY, rtnData.cCity);
        } else {
            data.put(CITY, " ");
        }
        if (rtnData.cUrb.length() > 0) {
            data.put(CITYSUBDIVISION, rtnData.cUrb);
        } else {
            data.put(CITYSUBDIVISION, " ");
        }
        if (rtnData.cState.length() > 0) {
            data.put(STATEPROVINCE, rtnData.cState);
        } else {
            data.put(STATEPROVINCE, " ");
        }
        if (rtnData.cZip.length() > 0) {
            data.put(POSTALCODE, rtnData.cZip);
        } else {
            data.put(POSTALCODE, " ");
        }

        // The ZIP add-on and extra data are stored as given, and cExtra is also the first value
        // offered to the address blocks below.
        data.put(POSTALCODE_ADDON, rtnData.cZip4);
        data.put("AdditionalInputData", rtnData.cExtra);

        // add Address blocks..
        int counter = 1;
        counter = fillDataBlocks(data, counter, rtnData.cExtra);
        counter = fillDataBlocks(data, counter, rtnData.cAddressLine1);
        counter = fillDataBlocks(data, counter, rtnData.cAddressLine2);
        counter = fillDataBlocks(data, counter, rtnData.cAddressLine3);
        counter = fillDataBlocks(data, counter, rtnData.cAddressLine4);
        counter = fillDataBlocks(data, counter, rtnData.cAddressLine5);

        data.put(STREETTYPE, rtnData.cStreetType);
        data.put(CONFIDENCE, rtnData.cConfidence);

        if ((rtnData.cCountyName != null) && (rtnData.cCountyName.length() > 0)) {
            // A non-empty county name becomes the state-province subdivision; otherwise a single
            // space is stored.
            data.put(STATEPROVINCESUBDIVISION, rtnData.cCountyName);
        } else {
            data.put(STATEPROVINCESUBDIVISION, " ");
        }

        // Fill in the match answers
        data.put(FIRMNAME_MATCHED, getMatched(rtnData.cAdsFirm));
        // Each match flag is "true" only when its Ads code is exactly "80". The precision code
        // accepts five codes for its letters, so a field can show its letter there yet read
        // "false" here.
        data.put(CITYSUBDIVISION_MATCHED, getMatched(rtnData.cAdsUrb));
        data.put(HOUSENUMBER_MATCHED, getMatched(rtnData.cAdsRange));
        data.put(STREETNAME_MATCHED, getMatched(rtnData.cAdsStreetName));
        data.put(STREETTYPE_MATCHED, getMatched(rtnData.cAdsSuffix));
        data.put(CITY_MATCHED, getMatched(rtnData.cAdsCity));
        data.put(STATEPROVINCE_MATCHED, getMatched(rtnData.cAdsState));
        data.put(POSTALCODE_MATCHED, getMatched(rtnData.cAdsZip));

        // The precision code is derived only when preferences exist and ask for it; preferences
        // may be null on this path.
        if (preferences != null && preferences.isReturnPrecisionCode()) {
            data.put(PRECISIONCODE, createPrecisionCode(rtnData));
        }

        /*
         * add all code for USA specific fields
         */

        if (preferences != null && preferences.isReturnCountrySpecificFields()) {
            // All USA-prefixed fields below are written only when country-specific fields were
            // requested.
            data.put("USA.CarrierRouteCode", rtnData.cCrRte);
            data.put("USA.CarrierRouteCode.Auto", rtnData.cAutoCR);

            data.put("USA.Apartment1", rtnData.cUnit1);
            data.put("USA.Apartment2", rtnData.cUnit2);
            data.put("USA.PrivateMailbox", rtnData.cPMBUnit);

            if (preferences != null) {
                // The LOT code is written only when Assign_LOT is exactly "ON". The sequence is
                // preset to "" and then set to the fifth character when the code is longer than
                // four, so "0012A" gives "A".
                if ((preferences.getAssign_LOT() != null) && preferences.getAssign_LOT().equals("ON")) {
                    data.put("USA.LOTCode", rtnData.cLOTCode);

                    // Assign LOT Code
                    data.put("USA.LOTSequence", "");
                    if (rtnData.cLOTCode.length() > 4) {
                        data.put("USA.LOTSequence", rtnData.cLOTCode.substring(4, 5));
                    }
                }
            }
            if (preferences != null) {
                // Parsed input components and their alternates are copied only when the
                // parsed-input preference is set.
                if (preferences.isReturnParsedInputAddress()) {
                    data.put("USA.Parsed.Range", rtnData.cRange);
                    data.put("USA.Parsed.PreDirectional", rtnData.cPreDirectional);
                    data.put("USA.Parsed.StreetName", rtnData.cStreetName);
                    data.put("USA.Parsed.StreetSuffix", rtnData.cStreetSuffix);
                    data.put("USA.Parsed.PostDirectional", rtnData.cPostDirectional);
                    data.put("USA.Parsed.UnitDesignator", rtnData.cUnitDesignator);
                    data.put("USA.Parsed.UnitNumber", rtnData.cUnitNumber);
                    data.put("USA.Parsed.Unit2Designator", rtnData.cUnit2Designator);
                    data.put("USA.Parsed.Unit2Number", rtnData.cUnit2Number);
                    data.put("USA.Parsed.PMUnitDesignator", rtnData.cPMUnitDesignator);
                    data.put("USA.Parsed.PMUnitNumber", rtnData.cPMUnitNumber);
                    data.put("USA.Parsed.AltRange", rtnData.cAltRange);
                    data.put("USA.Parsed.AltPreDirectional", rtnData.cAltPreDir);
                    data.put("USA.Parsed.AltStreetName", rtnData.cAltStreetName);
                    data.put("USA.Parsed.AltPostDirectional", rtnData.cAltPostDir);
                    data.put("USA.Parsed.AltStreetSuffix", rtnData.cAltSuffix);
                }
            }
            data.put("USA.AddressLocation", rtnData.cAddressLoc);

            // The alternate street and its type are written together, only when the type is
            // non-null and not exactly one space.
            if (rtnData.cAlternateStreetType != null && !rtnData.cAlternateStreetType.equals(" ")) {
                data.put("USA.AltStreetType", rtnData.cAlternateStreetType);
                data.put("USA.AltStreet", rtnData.cAlternateStreet);
            }

            data.put("USA.FullCityName", rtnData.cFullCityName);
            data.put("USA.AbbreviatedCityName", rtnData.cAbbrCityName);
            data.put("USA.NonMailingCityName", rtnData.cNonMailingCityName);
            data.put("USA.PreferredCityName", rtnData.cPreferredCityName);
            data.put("USA.PreferredState", rtnData.cPreferredState);

            // The congressional district falls back to a single space. The FIPS number is written
            // only when the county name, not the FIPS code itself, is non-empty.
            if ((rtnData.cCongressionalDist != null) && (rtnData.cCongressionalDist.length() > 0)) {
                data.put("USA.CongressionalDistrict", rtnData.cCongressionalDist);
            } else {
                data.put("USA.CongressionalDistrict", " ");
            }
            if ((rtnData.cCountyName != null) && (rtnData.cCountyName.length() > 0)) {
                data.put("USA.FIPSCountyNumber", rtnData.cFIPSCode);
            } else {
                data.put("USA.FIPSCountyNumber", " ");
            }
            // ZIP4Valid is preset to "N" and becomes "Y" whenever cZip4 is non-empty, whatever the
            // other validity fields say.
            data.put("USA.ZIPValid", rtnData.cZipValid);
            data.put("USA.ZIP4Valid", "N");
            if (rtnData.cZip4.length() > 0) {
                data.put("USA.ZIP4Valid", "Y");
            }

            if (preferences != null && preferences.getEarly_Warning_System() != null
                    && preferences.getEarly_Warning_System().equals("ON")) {
                data.put("USA.EWSFailure", "");
                int i = 0;

                // cFailureType is read as hexadecimal; bad text is ignored and leaves i at 0.
                // EWSFailure becomes "Y" when bit 3, value 8, is set: "8" and "F" give "Y", while
                // "7" leaves "".
                try {

                    i = Integer.parseInt(rtnData.cFailureType, 16);
                } catch (NumberFormatException e) {
                }

                BigInteger bi3 = BigInteger.valueOf(i);

                if (bi3.testBit(3)) {
                    data.put("USA.EWSFailure", "Y");
                }
            }

            // A delivery point longer than two characters gives its first two characters as the
            // barcode and its third as the check digit, so "123" gives "12" and "3"; a null or
            // shorter value stores "" for both.
            if (rtnData.cDelPoint != null && rtnData.cDelPoint.length() > 2) {
                data.put("USA.PostalBarcode", rtnData.cDelPoint.substring(0, 2));
                data.put("USA.BCCheckDigit", rtnData.cDelPoint.substring(2, 3));
            } else {
                data.put("USA.PostalBarcode", "");
                data.put("USA.BCCheckDigit", "");
            }

            data.put("USA.AdvancedBarcode", rtnData.cAdvanceBarcode);
            data.put("USA.FiveDigitBarcode", rtnData.cFiveDigitBarcode);
            data.put("USA.FiveDigitScheme", rtnData.cFiveDigitScheme);
            data.put("USA.MatchLevel", rtnData.cMatchLevel);
            data.put("USA.DefaultMatch", rtnData.cDefaultMatch);

            // DPV fields are written only when the DPV indicator is exactly "Y", unlike the other
            // features here, which test for "ON".
            if (preferences != null && preferences.getDPV_Indicator() != null
                    && preferences.getDPV_Indicator().equals("Y")) {
                // Flag positions 0, 1 and 2 map to DPV, CMRA and FalsePositive, with "" for
                // missing positions, so "YN" gives "Y", "N" and "". Null flags write none of the
                // three, but the DPV keys below are still written.
                if (rtnData.cDPVFlags != null) {

                    if (rtnData.cDPVFlags.length() > 0) {
                        data.put("USA.DPV", rtnData.cDPVFlags.substring(0, 1));
                    } else {
                        data.put("USA.DPV", "");
                    }
                    if (rtnData.cDPVFlags.length() > 1) {
                        data.put("USA.DPV.CMRA", rtnData.cDPVFlags.substring(1, 2));
                    } else {
                        data.put("USA.DPV.CMRA", "");
                    }
                    if (rtnData.cDPVFlags.length() > 2) {
                        data.put("USA.DPV.FalsePositive", rtnData.cDPVFlags.substring(2, 3));
                    } else {
                        data.put("USA.DPV.FalsePositive", "");
                    }
                }
                data.put("USA.DPV.Footnote", rtnData.cDPVFootnote);
                data.put("USA.DPV.PBSAFound", rtnData.cDPVPBSAFound);

                // POBoxOnly is "Y" only for an exact "Y" zone value, and "N" otherwise, including
                // null.
                if ((rtnData.cPOBoxZone != null) && rtnData.cPOBoxZone.equals("Y")) {
                    data.put("USA.POBoxOnly", "Y");
                } else {
                    data.put("USA.POBoxOnly", "N");
                }

                data.put("USA.DPV.NoStat", rtnData.cDPVNoStatFound);
                data.put("USA.DPV.Vacant", rtnData.cDPVVacantFound);
                data.put("USA.DPV.SeasonalFlags", rtnData.cSeasonalFlags);
                data.put("USA.DPV.DNA", rtnData.cDPVDNAFound);
                data.put("USA.DPV.Throwback", rtnData.cDPVTHRWBKFound);
                data.put("USA.DPV.NSL", rtnData.cDPVNSLFound);
                data.put("USA.DPV.SeedHit", rtnData.DPVSeedHit);
                data.put("USA.DPV.ZIP4", rtnData.cDPVZip4);

                data.put("USA.DPV.Range", rtnData.cPrimeRange_dpv);
                data.put("USA.DPV.LeadingDirectional", rtnData.cStreetPreDir_dpv);
                data.put("USA.DPV.StreetName", rtnData.cStreetName_dpv);
                data.put("USA.DPV.Suffix", rtnData.cStreetSfx_dpv);
                data.put("USA.DPV.TrailingDirectional", rtnData.cStreetPostDir_dpv);
                data.put("USA.DPV.UnitDesignator", rtnData.cUnitDesignator_dpv);
                data.put("USA.DPV.UnitNumber", rtnData.cUnitNumber_dpv);
                data.put("USA.DPV.MatchedZIP", rtnData.cMatchedZipCode_dpv);
                data.put("USA.DPV.MatchedZIP4", rtnData.cMatchedPlus4_dpv);
            }

            // LACSLINK
            if (preferences != null && preferences.getLACSLink_Indicator() != null
                    && preferences.getLACSLink_Indicator().equals("ON")) {

                // The LACS code and return code are stored raw, alongside the indicator derived
                // from them below.
                data.put("USA.LACS", rtnData.cLACS);

                // A seed hit forces indicator "F" whatever the return code is. Otherwise SeedHit
                // is a single space and the return code maps "A " (with a trailing space), "09"
                // and "14" to "Y", "92" to "S", "00" to "N" and anything else to " ". The
                // comparisons are exact, so "A" without the space gives " ".
                if (rtnData.LACSSeedHit.equals("Y")) {
                    data.put("USA.LACS.SeedHit", "Y");
                    data.put("USA.LACS.Indicator", "F");
                } else {

                    data.put("USA.LACS.SeedHit", " ");
                    if (rtnData.cLACSRtnCode.equals("A ")) {
                        data.put("USA.LACS.Indicator", "Y");
                    } else if (rtnData.cLACSRtnCode.equals("09")) {
                        data.put("USA.LACS.Indicator", "Y");
                    } else if (rtnData.cLACSRtnCode.equals("14")) {
                        data.put("USA.LACS.Indicator", "Y");
                    } else if (rtnData.cLACSRtnCode.equals("92")) {
                        data.put("USA.LACS.Indicator", "S");
                    } else if (rtnData.cLACSRtnCode.equals("00")) {
                        data.put("USA.LACS.Indicator", "N");
                    } else {
                        data.put("USA.LACS.Indicator", " ");
                    }
                }

                data.put("USA.LACS.PreLACSAddress", rtnData.cPreLACSAddress);

                data.put("USA.LACS.PreLACSRange", rtnData.cPrimeRange_Lacs);
                data.put("USA.LACS.PreLACSLeadingDirectional", rtnData.cStreetPreDir_Lacs);
                data.put("USA.LACS.PreLACSStreetName", rtnData.cStreetName_Lacs);
                data.put("USA.LACS.PreLACSSuffix", rtnData.cStreetSfx_Lacs);
                data.put("USA.LACS.PreLACSTrailingDirectional", rtnData.cStreetPostDir_Lacs);
                data.put("USA.LACS.PreLACSUnitD", rtnData.cUnitDesignator_Lacs);
                data.put("USA.LACS.PreLACSUnitN", rtnData.cUnitNumber_Lacs);
                data.put("USA.LACS.PreLACSMatchedZIP", rtnData.cMatchedZipCode_Lacs);
                data.put("USA.LACS.PreLACSMatchedZIP4", rtnData.cMatchedPlus4_Lacs);
                data.put("USA.LACS.ReturnCode", rtnData.cLACSRtnCode);
            }

            if (preferences != null && preferences.getSuiteLink_Indicator() != null
                    && preferences.getSuiteLink_Indicator().equals("ON")) {

                // The SuiteLink return, match and fidelity codes are copied only when that feature
                // is exactly "ON".
                data.put("USA.SuiteLink.ReturnCode", rtnData.cSteLnkRtnCode);
                data.put("USA.SuiteLink.MatchCode", rtnData.cSteLnkMatchCode);
                data.put("USA.SuiteLink.Fidelity", rtnData.cSteLnkFidelityCode);
            }

            if (preferences != null && preferences.getResidential_Delivery_Indicator() != null
                    && preferences.getResidential_Delivery_Indicator().equals("ON")) {
                // The RDI value is copied only when the residential delivery indicator is exactly
                // "ON".
                data.put("USA.RDI", rtnData.cRDI);
            }

            // The raw error code becomes the status code before rtnData receives the map, and
            // before the CASS fields are added.
            data.put("USA.Status.Code", rtnData.cError);

            rtnData.setErrorMsg(data);

            if (preferences.getVM_Datablock().equals("ON")) {
            }

            // The CASS city uses the abbreviated name only when both it and the carrier route are
            // non-null and non-empty; otherwise it uses cCity.
            if ((preferences != null) && (preferences.getCASS_FLAG() != null)
            	&& (preferences.getCASS_FLAG().equals("ON"))) {
                if (((rtnData.cAbbrCityName != null) && (rtnData.cCrRte != null))
                	&& (rtnData.cAbbrCityName.isEmpty() == false && rtnData.cCrRte.isEmpty() == false)) 
                {
                     data.put("USA.CASSCityName", rtnData.cAbbrCityName);
                } else {
                     data.put("USA.CASSCityName", rtnData.cCity);
                }
                
                // Only process return code 1 builds the CASS lines through fmtCASSAddressLine; any
                // other code copies cAddress1 and cAddress2 unchanged.
                if (rtnData.iProcessReturnCode == 1) {
                	fmtCASSAddressLine(data, rtnData);
            	}
                else {
                	data.put("USA.CASSAddressLine1", rtnData.cAddress1);
                	data.put("USA.CASSAddressLine2", rtnData.cAddress2);
                }
            }
        }

        // Removal runs over the whole caller map, including any entries it held before this call.
        ValidationUtils.removeEmptyValues(data);
        return data;
    }

    // Returns the correct value for the matched string in the rtnData packet
    private String getMatched(String v) {
        // Only an exact "80" yields "true"; every other code, including "", yields "false".
        if (v.equals("80"))
            return "true";
        else
            return "false";
    }

}
