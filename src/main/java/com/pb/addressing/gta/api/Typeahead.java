/*
 * Adapts an interactive geocoder to the type-ahead and addressing interfaces. init builds a
 * configuration in which each country key gets one interactive data set per dictionary path,
 * creates the engine from it and records the country keys. suggest then copies the token map into
 * an address, passes the options as custom preferences and flattens each returned candidate into a
 * field map. Both methods share the engine field, so suggest relies on an earlier successful init.
 * Geocoder failures are rethrown as TypeAheadException with an exception code.
 */
package com.pb.addressing.gta.api;

import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.interactive.InteractiveGeocoder;
import com.zalberio.geocode.util.DefaultPreferencesProvider;
import com.pb.addressing.ExceptionCode;
import com.pb.addressing.ValidationException;
import com.pb.addressing.api.AddressingAPI;
import com.pb.addressing.gta.TypeAheadException;
import com.pb.geocoding.config.ConfigCountry;
import com.pb.geocoding.config.ConfigurationModel;
import com.pb.geocoding.config.DataSet;
import com.pb.geocoding.config.JsonConfigurationImpl;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Typeahead implements TypeAheadAPI , AddressingAPI {

	/**
	 * Null until init succeeds, and replaced by each later successful init.
	 */
	InteractiveGeocodingAPI typeaheadEngine = null;

	private List<String> configuredCountries = null;
	
	@Override
	public List<String> getConfiguredCountries() throws ValidationException {
		// Null before init; afterwards the keys of the last dictionary map passed to init, in that
		// map's key-set order.
		return configuredCountries;
	}

	@Override
	public Map<String, Set<String>> getVersionInformation() throws ValidationException {
		// Returns null, not an empty map, so callers must check before use.
		return null;
	}

	@Override
	public Map<String, List<String>> getLicenseMap() throws ValidationException, IOException {
		return null;
	}

	@Override
	public ArrayList<HashMap<String, Object>> suggest(HashMap<String, Object> Options,
			HashMap<String, String> countryCandidateToken) throws TypeAheadException {
		// The input keys are those of the type-ahead input map; every option is handed on as a
		// custom preference of the interactive defaults (SEARCH_TYPE, KEY_CUSTOM_DICTIONARY_USAGE).
		Address address = new GeocodeAddress();
		// A key missing from the token map sets its field to null; a map holding only AddressLine1
		// and Country leaves city, state and postal code unset.
		address.setMainAddressLine(countryCandidateToken.get("AddressLine1"));
		address.setAreaName3(countryCandidateToken.get("City"));
		address.setAreaName1(countryCandidateToken.get("StateProvince"));
		address.setPostCode1(countryCandidateToken.get("PostalCode"));
		address.setCountry(countryCandidateToken.get("Country"));
		Preferences preferences = DefaultPreferencesProvider.getInstance().getDefaultInteractivePreferences();
		if (Options != null) {
			for (Map.Entry<String, Object> option : Options.entrySet()) {
				// String.valueOf turns a null option value into the text "null" instead of
				// skipping it.
				preferences.addCustomPreference(option.getKey(), String.valueOf(option.getValue()));
			}
		}
		ArrayList<HashMap<String, Object>> suggestions = new ArrayList<HashMap<String, Object>>();
		try {
			// Suggestions keep the engine's candidate order, one map per candidate.
			for (Candidate candidate : typeaheadEngine.suggest(address, preferences).getCandidates()) {
				HashMap<String, Object> suggestion = new HashMap<String, Object>();
				// AddressLine1 and LastLine hold whole formatted lines, while the other keys hold
				// single fields, so each map carries seven keys.
				suggestion.put("AddressLine1", candidate.getFormattedStreetAddress());
				suggestion.put("LastLine", candidate.getFormattedLocationAddress());
				suggestion.put("FirmName", candidate.getPlaceName());
				suggestion.put("City", candidate.getAreaName3());
				suggestion.put("StateProvince", candidate.getAreaName1());
				suggestion.put("PostalCode", candidate.getPostCode1());
				suggestion.put("Country", candidate.getCountry());
				suggestions.add(suggestion);
			}
		} catch (GeocodingException e) {
			// The wrapper keeps the geocoder's message and its cause, not the GeocodingException
			// itself.
			throw new TypeAheadException(e, ExceptionCode.GLOBAL_ADDRESSING_EXCEPTION);
		}
		return suggestions;
	}

	@Override
	public void init(Map<String, List<String>> countrydictionaries) throws TypeAheadException {
        try {
        	// This is thrown inside the try but not caught there, since the catch handles only
        	// GeocodingException, so it reaches the caller with REQUIRED_PARAMETER_MISSING.
        	if(countrydictionaries == null)
        		throw new TypeAheadException("Dictiornaries provided as Null", ExceptionCode.REQUIRED_PARAMETER_MISSING);
        	
            GeocodingConfiguration config = configureCountryDB(countrydictionaries);
            Map<String,Object> configurationMap = new HashMap<>();
            configurationMap.put("config.location", "");
            configurationMap.put("res.location", "");
            config.setConfig(configurationMap);
             
            typeaheadEngine =  new InteractiveGeocoder(config);
            // Set only after the engine is built, so a failed build leaves both fields as the last
            // successful init left them.
            configuredCountries = new ArrayList<String>(countrydictionaries.keySet());
        } catch (GeocodingException e) {
            throw new TypeAheadException("Error creating/instantiating validation engine",
                    ExceptionCode.GLOBAL_ADDRESSING_FATAL_EXCEPTION, e);
        }
				
	}
    /**
     * Builds the geocoding configuration from the user provided dictionaries for each
     * country
     * 
     * @param countryPropertiesMap
     *            map containing the list of Dictionaries for country
     * @return Dictionaries configured for multiple country
     */
    private GeocodingConfiguration configureCountryDB(Map<String, List<String>> countryPropertiesMap) {
        Set<String> keys = countryPropertiesMap.keySet();
        List<ConfigCountry> countries = new ArrayList<ConfigCountry>();
        // One ConfigCountry per map key; {USA:[a,b], CAN:[c]} yields two countries with two data
        // sets and one data set.
        for (String key : keys) {
            ConfigCountry country = new ConfigCountry();
            country.setCountry(key);
            country.setDataSets(getconfiguredDataSets(countryPropertiesMap.get(key)));
            countries.add(country);
        }

        ConfigurationModel model = new ConfigurationModel();
        model.setCountries(countries);
        return new JsonConfigurationImpl(model);
    }
    /**
     * 
     * @param dictionaries country specific database dictionary path list
     * @return datasets List configured with countryspecific entries
     */
    private List<DataSet> getconfiguredDataSets(List<String> dictionaries)
    {
        List<DataSet> dataSets = new ArrayList<DataSet>();
        // Each path becomes its own data set marked interactive; an empty list gives the country
        // no data sets.
        for (String path : dictionaries) {
            DataSet data = new DataSet();
            data.setPath(path);
            data.setInteractive(true);
            dataSets.add(data);
        }
        return dataSets;
    }
	public static void main(String[] args) {

	}

}
