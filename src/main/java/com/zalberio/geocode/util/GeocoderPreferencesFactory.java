/*
 * Builds geocoding preference objects from XML files read with Apache Commons Configuration. When
 * the class loads, the static block parses two files from the geocoder configuration location and
 * caches the results. Each getter then builds a fresh instance from its cached value, or uses the
 * no-arg constructor when the file was absent or failed to parse. readPreferences copies each
 * recognised, non-empty key onto a new GeocoderPreferences and skips values that fail to parse, so
 * the constructor defaults stay. A separate helper derives country-specific custom preferences
 * through OverridablePreferences.
 */
package com.zalberio.geocode.util;

import com.zalberio.geocode.Geocoder;
import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.ReturnFields;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.StandardMatchMode;
import com.zalberio.geocode.api.USAMatchMode;
import com.zalberio.geocode.interactive.InteractivePreferences;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeocoderPreferencesFactory {

	private static final Logger logger = LoggerFactory.getLogger(GeocoderPreferencesFactory.class);
	/**
	 * Cached result of parsing the standard preferences file; null when the file is missing or
	 * failed to parse, which getDefaultPreferences checks before using it.
	 */
	private static final Preferences DEFAULT_PREFERENCES;
	private static final Preferences DEFAULT_PREFERENCES_INTERACTIVE;
    public static final String DEFAULT_PREFERENCES_FILE_NAME = "geocodePreferences.xml";
    public static final String DEFAULT_INTERACTIVE_PREFERENCES_FILE_NAME = "interactivePreferences.xml";
    
    /*
     * Attempts to read in an xml file defining preferences at the configuration location.  This file will be used
     * when default geocoding methods are used.
     */
    static {
        // Both files are read once, during class initialisation, so edits made to them later are
        // not picked up by the getters.
        File preferencesXmlFile = new File(Geocoder.getConfigurationLocation().toAbsolutePath().toString(), DEFAULT_PREFERENCES_FILE_NAME);
        DEFAULT_PREFERENCES = fromFile(preferencesXmlFile);
        File interactivePreferencesXmlFile = new File(Geocoder.getConfigurationLocation().toAbsolutePath().toString(), DEFAULT_INTERACTIVE_PREFERENCES_FILE_NAME);
        DEFAULT_PREFERENCES_INTERACTIVE = fromFile(interactivePreferencesXmlFile);
    }
	
	/**
	 * Only static members are meant to be used, so no instances are created.
	 */
	private GeocoderPreferencesFactory() {}
	
	//reads preferences from the given xml file
	//returns null if the file is missing or cannot be parsed
	public static Preferences fromFile(File preferencesXmlFile) {
		Preferences preferences = null;
		// A null or nonexistent file returns null without logging; only parse failures reach the
		// logger.
		if (preferencesXmlFile != null && preferencesXmlFile.exists()) {
		    try {
				XMLConfiguration xmlConfiguration = new XMLConfiguration(preferencesXmlFile);
			    preferences = readPreferences(xmlConfiguration);
		    	
			} catch (ConfigurationException ce) {
				// Only the path is logged, not the exception, and the caller receives null.
				logger.error("Configuration Exception while attempting to parse the xml preferences configuration file {}", preferencesXmlFile.getAbsolutePath());
		    }
  			
		}
		return preferences;
	}
	
	/**
	 * Returns a default GeocoderPreferences instance constructed either from the provided
	 * configuration file, or default hard-coded values, in that order.
	 * 
	 * @return a GeocoderPreferences instance containing default preferences.
	 */
	
	public static GeocoderPreferences getDefaultPreferences() {

		// Null means the file gave nothing usable, so the hard-coded defaults of the no-arg
		// constructor apply.
		if (DEFAULT_PREFERENCES == null) {

			return new GeocoderPreferences();
			
		} else { //use a new instance wrapping up the static default values

			// A new instance is built from the cached defaults on every call rather than handing
			// out the cached object itself.
			return new GeocoderPreferences(DEFAULT_PREFERENCES);
		}
	}

    /**
     * The cached interactive value is a GeocoderPreferences produced by readPreferences, passed
     * here to the InteractivePreferences constructor.
     */
    public static InteractivePreferences getDefaultInteractuvePreferences() {

    	if (DEFAULT_PREFERENCES_INTERACTIVE == null) {

    		return new InteractivePreferences();
    		
    	} else { //use a new instance wrapping up the static default values

    		return new InteractivePreferences(DEFAULT_PREFERENCES_INTERACTIVE);
    	}
    }
	
	/**
	 * Starts from constructor defaults, and each key overrides only when present, non-empty and
	 * parseable; returnAllCandidateInfo must be read before the return-fields block at the end,
	 * which tests it.
	 */
	private static Preferences readPreferences(XMLConfiguration configuration) {
		
		Preferences preferences = new GeocoderPreferences();

		String value = configuration.getString("maxCandidatesToReturn");
		if (StringUtils.isNotEmpty(value)) {
			try {
				// Integer.valueOf rejects surrounding whitespace, so a value of " 5" throws, is
				// ignored, and the default count stays.
				preferences.setMaxReturnedCandidates(Integer.valueOf(value));
			} catch (NumberFormatException e) {
				//ignore
			}
		}
		
    	value = configuration.getString("maxCandidateRangesToReturn");
		if (StringUtils.isNotEmpty(value)) {
			try {
				preferences.setMaxReturnedRanges(Integer.valueOf(value));
			} catch (NumberFormatException e) {
				//ignore
			}
		}

    	value = configuration.getString("maxCandidateRangeUnitsToReturn");
		if (StringUtils.isNotEmpty(value)) {
			try {
				preferences.setMaxReturnedRangeUnits(Integer.valueOf(value));
			} catch (NumberFormatException e) {
				//ignore
			}
		}

    	value = configuration.getString("cornerOffset"); 
		if (StringUtils.isNotEmpty(value)) {
			try {
				// Double.valueOf trims whitespace and accepts forms such as "1.5" or "1e2";
				// anything else is ignored.
				preferences.setCornerOffset(Double.valueOf(value));
			} catch (NumberFormatException e) { 
				//ignore
			}
		}

    	value =configuration.getString("streetOffset");
		if (StringUtils.isNotEmpty(value)) {
			try {
				preferences.setStreetOffset(Double.valueOf(value));
			} catch (NumberFormatException e) {
				//ignore
			}
		}

    	value = configuration.getString("reverseGeocodeSearchDistance");
		if (StringUtils.isNotEmpty(value)) {
			try {
				preferences.setDistance(Double.valueOf(value));
			} catch (NumberFormatException e) {
				//ignore
			}
		}

    	value = configuration.getString("cornerOffsetUnits");
		if (StringUtils.isNotEmpty(value)) {
			try {
				// Only IllegalArgumentException from the unit lookup is caught; in that case the
				// setter is never reached.
				preferences.setCornerOffsetUnits(DistanceUnit.fromValue(value));
			} catch (IllegalArgumentException e) {
				//ignore
			}
		}

    	value = configuration.getString("streetOffsetUnits");
		if (StringUtils.isNotEmpty(value)) {
			try {
				preferences.setStreetOffsetUnits(DistanceUnit.fromValue(value));
			} catch (IllegalArgumentException e) {
				//ignore
			}
		}

    	value = configuration.getString("reverseGeocodeSearchDistanceUnits");
		if (StringUtils.isNotEmpty(value)) {
			try {
				preferences.setDistanceUnits(DistanceUnit.fromValue(value));
			} catch (IllegalArgumentException e) {
				//ignore
			}
		}

    	value = configuration.getString("fallbackToGeographicCentroidOnNoStreetCloseMatch");
		if (StringUtils.isNotEmpty(value)) {
			// Boolean.parseBoolean is true only for "true" in any case, so a value like "yes" sets
			// false rather than being ignored.
			preferences.setFallbackToGeographic(Boolean.parseBoolean(value));
		}

    	value = configuration.getString("fallbackToPostalCentroidOnNoStreetCloseMatch");
		if (StringUtils.isNotEmpty(value)) {
			preferences.setFallbackToPostal(Boolean.parseBoolean(value));
		}

		value = configuration.getString("returnAllCandidateInfo");
		if (StringUtils.isNotEmpty(value)) {
			preferences.setReturnAllCandidateInfo(Boolean.parseBoolean(value));
		}

		value = configuration.getString("returnedPointCoordinateSystem");
		if (StringUtils.isNotEmpty(value)) {
			try {
				preferences.setClientCoordSysName(value);
			} catch (IllegalArgumentException ex) {
				// The exception is printed to standard error instead of the class logger, and
				// reading continues with the next key.
				ex.printStackTrace();
			}
		}

		value = configuration.getString("clientLocale");
		if (StringUtils.isNotEmpty(value)) {
			try {
				// The whole string becomes the language code, so a value like "en_US" is not split
				// into language and country.
				preferences.setClientLocale(new Locale(value));
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}
	
		value = configuration.getString("matchMode");
		if(StringUtils.isNotEmpty(value)) {
			
			// Upper-casing makes the match case-insensitive, e.g. "relaxed" selects RELAXED; a
			// name matching no listed mode leaves the match mode unchanged.
			String mode = value.toUpperCase();
			
			if(StandardMatchMode.STANDARD.name().equals(mode)) {
				preferences.setMatchMode(StandardMatchMode.STANDARD);
			} else if (StandardMatchMode.RELAXED.name().equals(mode)) {
				preferences.setMatchMode(StandardMatchMode.RELAXED);
			} else if (StandardMatchMode.EXACT.name().equals(mode)) { 
				preferences.setMatchMode(StandardMatchMode.EXACT);  
			} else if (StandardMatchMode.CUSTOM.name().equals(mode)) { 
				preferences.setMatchMode(StandardMatchMode.CUSTOM);	
			} else if (USAMatchMode.CASS.name().equals(mode)) {
				preferences.setMatchMode(USAMatchMode.CASS);			
			} else if (USAMatchMode.INTERACTIVE.name().equals(mode)) {
				preferences.setMatchMode(USAMatchMode.INTERACTIVE);			
			}
		}

		String[] pairs = configuration.getStringArray("customKeyValuePair");		
		if(pairs != null) {
			for(String pair : pairs) {
				// The split is at the first '=', so "a=b=c" gives key "a" and value "b=c"; entries
				// with no '=' (idx -1) or starting with '=' (idx 0) are skipped.
				int idx = pair.indexOf('=');
				if(idx > 0) {
					String key = pair.substring(0, idx);
					String val = pair.substring(idx+1);
					preferences.addCustomPreference(key, val);
				}
			}
		}
		
		//also set up returnFieldsDescriptor if isReturnAllCandidateInfo = false
		if(!preferences.isReturnAllCandidateInfo()) {

			// The descriptor is attached before its flags are set; the setters below act on the
			// same attached object.
			ReturnFields returnFields = new ReturnFields();
			preferences.setReturnFieldsDescriptor(returnFields);
				
			// These keys use a null check instead of isNotEmpty, so an empty value is parsed and
			// sets false.
			value = configuration.getString("returnMatchDescriptor");
			if(value != null) {
				returnFields.setReturnMatchDescriptor(Boolean.parseBoolean(value));
			}
				
			value = configuration.getString("returnIndividualStreetAddressFields");
			if(value != null) {
				returnFields.setReturnStreetAddressFields(Boolean.parseBoolean(value));
			}
				
			value = configuration.getString("returnIndividualUnitInformation");
			if(value != null) {
				returnFields.setReturnUnitInformation(Boolean.parseBoolean(value));
			}
				
			value = configuration.getString("returnAllAvailableCustomFields");
			if(value != null) {
				returnFields.setReturnAllCustomFields(Boolean.parseBoolean(value));
			}

			// Specific custom field keys are read only when not all custom fields are returned.
			if(!returnFields.isReturnAllCustomFields()) {
			
				String[] keys = configuration.getStringArray("returnedCustomFieldKey");
			
				if(keys != null) {
					
					// The set drops duplicates, e.g. keys a, a, b become {a, b}; an empty set is
					// never applied.
					HashSet<String> keyList = new HashSet<String>();
					for(String key : keys) {
						keyList.add(key);	
					}

					if(!keyList.isEmpty()) {
						returnFields.setKeysOfCustomFieldsToReturn(keyList);
					}
				}
			}
					
		
			// Read only inside this branch, so the dictionary order is ignored when
			// returnAllCandidateInfo is true.
			String[] dictionaryOrder = configuration.getStringArray("preferredDictionaryOrders");
				
			if(dictionaryOrder != null) {
		
				// Arrays.asList keeps the configured order and gives a fixed-size list backed by
				// the array.
				preferences.setPreferredDictionaryOrder(Arrays.asList(dictionaryOrder));				
			}
		
		}
		
		return preferences;
	}

	/**
	 * Returns an empty map when preferences or its custom map is null; otherwise
	 * OverridablePreferences applies the country's overrides and the custom preferences of that
	 * result are returned.
	 */
	public static Map<String, String> getAdjustedCustomPreferencesForCountry(Preferences preferences, String country) {
		Map<String, String> adjustedPrefs = new HashMap<>();
		if (preferences == null) {
			return adjustedPrefs;
		}
		Map<String, String> customPrefs = preferences.getCustomPreferences();
		if (customPrefs == null) {
			return adjustedPrefs;
		}
		OverridablePreferences overridablePreferences = new OverridablePreferences(preferences);
		return overridablePreferences.buildPreferenceOverridesForCountry(country).getCustomPreferences();
	}
}
