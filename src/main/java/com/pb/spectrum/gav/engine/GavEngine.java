/*
 * Adapts AddressValidator to a map-based interface. validateAddress copies input keys into an
 * Address, fills in the country from the home-country option when it is missing, and merges
 * per-call options over the stored default preferences. It then flattens each candidate into a map
 * row. setPreferences replaces those defaults. The other methods delegate to the validator,
 * turning its ValidationException into GAVException or, for the methods without a checked
 * exception, into IllegalStateException.
 */
package com.pb.spectrum.gav.engine;

import com.pb.addressing.CandidateCase;
import com.pb.addressing.ValidateAddress;
import com.pb.addressing.ValidationException;
import com.pb.addressing.api.Address;
import com.pb.addressing.api.AddressValidator;
import com.pb.addressing.api.ResponseAPI;
import com.pb.addressing.api.StandardMatchMode;
import com.pb.addressing.api.ValidatedCandidate;
import com.pb.addressing.api.ValidationLevel;
import com.pb.addressing.api.ValidationPreferences;
import com.pb.addressing.util.ValidationUtils;
import com.pb.spectrum.gav.data.AddressConfigurationOptions;
import com.pb.spectrum.gav.data.AddressConstants;
import com.pb.spectrum.gav.data.GAVException;
import com.pb.spectrum.gav.data.Options;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The validation engine of the module: takes and gives HashMaps and hands the work to
 * AddressValidator.
 */
public class GavEngine {

    private static final String VALIDATION_LEVEL = "ValidationLevel";

    /**
     * Built once in the constructor and shared by every call on this engine.
     */
    private final AddressValidator validator;
    /**
     * Default preferences for every call. setPreferences replaces the whole object, and
     * validateAddress never changes it.
     */
    private ValidationPreferences preferences = new ValidationPreferences();

    public GavEngine(HashMap<String, List<String>> countryDictionaryMap) {
        try {
            validator = new AddressValidator(countryDictionaryMap);
        } catch (ValidationException e) {
            // The constructor has no checked exception, so a validator that cannot start makes
            // construction fail with an unchecked exception.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Reads only the first two address lines of the input. A row is added per candidate, or a
     * single failure row when there are none.
     */
    public ArrayList<Map<String, Object>> validateAddress(HashMap<String, String> input, HashMap<String, String> options) throws GAVException {
        Address address = new ValidateAddress();
        address.setAddressLine1(input.get("AddressLine1"));
        address.setAddressLine2(input.get("AddressLine2"));
        address.setLastLine(input.get("LastLine"));
        address.setFirmName(input.get("FirmName"));
        address.setCity(input.get("City"));
        address.setCitySubdivision(input.get("CitySubdivision"));
        address.setStateProvince(input.get("StateProvince"));
        address.setStateProvinceSubdivision(input.get("StateProvinceSubdivision"));
        address.setPostalCode(input.get("PostalCode"));
        String country = input.get("Country");
        // A null or empty Country falls back to the home-country option. If both are absent, no
        // country is set on the address.
        if (country == null || country.length() == 0)
            country = options == null ? null : options.get(Options.HOME_COUNTRY.getValue());
        if (country != null)
            address.setCountry(ValidationUtils.getISO3Country(country));

        // Per-call options go into a new object built from the defaults, so one call's options are
        // not written into the preferences field.
        ValidationPreferences prefs = new ValidationPreferences(preferences);
        ValidationLevel level = ValidationLevel.ADDRESS;
        if (options != null) {
            applyOptions(prefs, options);
            if (options.get(VALIDATION_LEVEL) != null)
                level = ValidationLevel.valueOf(options.get(VALIDATION_LEVEL).toUpperCase());
        }
        ArrayList<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        try {
            ResponseAPI response = validator.validate(address, level, prefs);
            for (ValidatedCandidate candidate : response.getCandidates()) {
                // Each row starts as a copy of the candidate map. Putting the extra keys therefore
                // leaves the candidate's own map alone.
                Map<String, Object> row = new HashMap<String, Object>(candidate.getCandidateMap());
                row.put(AddressConstants.CONFIDENCE, candidate.getConfidenceScore());
                // The multimatch count belongs to the whole response, so every row carries the
                // same value, as a string.
                row.put("MultimatchCount", String.valueOf(response.getMultimatchCount()));
                result.add(row);
            }
        } catch (ValidationException e) {
            throw new GAVException(e.getMessage(), e);
        }
        // Callers always receive at least one row. With no candidates, it is a row with Status "F"
        // and a description.
        if (result.isEmpty()) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("Status", "F");
            row.put("Status.Description", "No results found");
            result.add(row);
        }
        return result;
    }

    /**
     * Only options present in the map override the defaults. A non-numeric maximum throws
     * NumberFormatException. Boolean values other than a case-insensitive "true" become false.
     */
    private static void applyOptions(ValidationPreferences prefs, Map<String, String> options) {
        String value = options.get(Options.MAXIMUM_RESULTS.getValue());
        if (value != null)
            prefs.setMaxReturnedCandidates(Integer.parseInt(value));
        value = options.get(Options.CASING_OPTION.getValue());
        if (value != null)
            prefs.setCasing(CandidateCase.valueOf(value.toUpperCase()));
        value = options.get(Options.MATCH_MODE.getValue());
        if (value != null)
            prefs.setMatchMode(StandardMatchMode.valueOf(value.toUpperCase()));
        value = options.get(Options.RETURN_INPUT_ADDRESS.getValue());
        if (value != null)
            prefs.setReturnInputAddress(Boolean.parseBoolean(value));
        value = options.get(Options.RETURN_PARSED_ADDRESS.getValue());
        if (value != null)
            prefs.setReturnPasedInputAddress(Boolean.parseBoolean(value));
        value = options.get(Options.RETURN_PRECISION_CODE.getValue());
        if (value != null)
            prefs.setReturnPrecisionCode(Boolean.parseBoolean(value));
        value = options.get(Options.RETURN_COUNTRY_SPECIFIC_FIELDS.getValue());
        if (value != null)
            prefs.setReturnCountrySpecificFields(Boolean.parseBoolean(value));
    }

    /**
     * Starts from new default preferences, so any setting not covered here goes back to its
     * default. Casing and match mode are applied only when given, and country-specific fields are
     * left at their default.
     */
    public void setPreferences(AddressConfigurationOptions options) throws GAVException {
        ValidationPreferences prefs = new ValidationPreferences();
        prefs.setMaxReturnedCandidates(options.getMaximumResults());
        if (options.getCasing() != null)
            prefs.setCasing(CandidateCase.valueOf(options.getCasing().toUpperCase()));
        if (options.getMatchMode() != null)
            prefs.setMatchMode(StandardMatchMode.valueOf(options.getMatchMode().toUpperCase()));
        prefs.setReturnInputAddress(options.isReturnInputAddress());
        prefs.setReturnPasedInputAddress(options.isReturnParsedAddress());
        prefs.setReturnPrecisionCode(options.isReturnPrecisionCode());
        preferences = prefs;
    }

    public ArrayList<Map<String, Object>> dbLookup(HashMap<String, String> options, HashMap<String, String> address) throws GAVException {
        try {
            return validator.dbLookup(options, address);
        } catch (ValidationException e) {
            throw new GAVException(e.getMessage(), e);
        }
    }

    public HashMap<String, Object> cleanup(boolean report) throws GAVException {
        try {
            return validator.cleanup(report);
        } catch (ValidationException e) {
            throw new GAVException(e.getMessage(), e);
        }
    }

    public Map<String, Set<String>> getVersion() throws GAVException {
        try {
            return validator.getVersionInformation();
        } catch (ValidationException e) {
            throw new GAVException(e.getMessage(), e);
        }
    }

    /**
     * This method and the two after it have no checked exception, so validator failures surface as
     * IllegalStateException.
     */
    public HashMap<String, List<String>> getCountryLicenseList() {
        try {
            return validator.getLicenseMap();
        } catch (ValidationException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public HashMap<String, Date> getGAMExpirationInfo() {
        try {
            return validator.getExpirationInfo();
        } catch (ValidationException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Asks the validator afresh on each call and returns a new list the caller may change.
     */
    public ArrayList<String> getGAVConfiguredCountries() {
        try {
            return new ArrayList<String>(validator.getConfiguredCountries());
        } catch (ValidationException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Returns the ISO3 code or the full country name, and null when the country cannot be
     * converted or is not configured. Each call queries the validator's configured countries
     * again.
     */
    public String getValidCountry(String country, boolean shortName) {
        String iso3 = ValidationUtils.getISO3Country(country);
        if (iso3 == null || !getGAVConfiguredCountries().contains(iso3))
            return null;
        return shortName ? iso3 : ValidationUtils.getCountryName(iso3);
    }
}
