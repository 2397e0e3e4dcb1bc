/*
 * Gathers the status keys, message texts, property keys and error codes used for type-ahead
 * results, plus a helper that builds a result map holding only the status. Error codes and their
 * messages come in pairs named with _CODE and _MESSAGE.
 */
package com.pb.spectrum.gav.data;

import java.util.HashMap;

/**
 * Has all the constants used
 * 
 * 
 */
public final class TypeAheadConstants {

	public static final String STATUS = "Status";
	public static final String STATUS_CODE = "Status.Code";
	public static final String STATUS_DESCRIPTION = "Status.Description";
	/**
	 * getdefaultOutputMap always stores this value under STATUS.
	 */
	public static final String STATUS_VALUE = "F";
	public static final String UNABLE_TO_INITIALIZE = "Unable to Initialize TypeAhead Engine";
	
	public static final String ERROR_INITIALIZING_DATABASE = "Unable to Initialize Database";
	public static final String VERSION_FILE = "version.properties";
        public static final String DATA_LICENSE_CODE = "data.license.code";
        public static final String FAILED_TO_AUTO_SUGGEST = "Failed to Auto Suggest";
        public static final String INPUTMAP_COUNTRY_KEY = "Country";
        public static final String COUNTRY_CODE = "country.code";
        public static final String IAUTOSUGGEST_DIR_KEY = "igeocode.dir";
        public static final String MAPMARKER_DIR_KEY = "mapmarker.dir";
        public static final String MAPMARKER_LIB_DIR_KEY = "mapmarker.lib.dir";
        public static final String MAPMARKER_GEOCODER_CLASS_KEY="mapmarker.geocoder.class";
        public static final String MAPMARKER_GEOCODER_CLASS_DEFAULT="com.pb.spectrum.autosuggest.api.MapMarkerAutoSuggest";
        /**
         * This is the same key string as DictionaryConstants.DICTIONARY_COUNT, so both constants
         * read the same property.
         */
        public static final String DICTIONARY_COUNT = "DICTIONARY_COUNT";
        /**
         * This is the same string as DictionaryConstants.DICTIONARY_PATH.
         */
        public static final String DICTIONARY_PATH_PREFIX = "DICTIONARY_PATH";
        public static final String INCORRECT_DICTIONARY_COUNT = "Incorrect Dictionary Count";
        public static final String AUTOSUGGEST_CONVERTER_CLASSNAME = "com.pb.spectrum.autosuggest.api.AutoSuggestConverter";
        public static final String NO_MATCH_FOUND = "NO_MATCH_FOUND";
        /**
         * The trailing space is part of the value, so comparisons and concatenation keep it.
         */
        public static final String NO_CANDIDATE_RETURNED = "No Candidates Returned ";
        
        /**
         * Each _CODE constant below is followed by its matching _MESSAGE text. Together they fit
         * the two String parameters of getdefaultOutputMap.
         */
        public static final String ENGINE_INITIALIZATION_EXCEEPTION_CODE = "ERROR_INITIALIZING_TYPE_AHEAD_ENGINE";
        public static final String ENGINE_INITIALIZATION_EXCEEPTION_MESSAGE = "Error Initializing TypeAhead Engine";
        public static final String TYPE_AHEAD_EXCEPTION_CODE = "EXCEPTION_OCCURED_WHILE_TYPE_AHEAD";
        public static final String TYPE_AHEAD_EXCEPTION_MESSAGE = "Exception Occured while TypeAhead operation";
        public static final String DICTIONARY_CONFIGURATION_EXCEPTION_CODE = "TYPE-AHEAD_DICTIONARY_CONFIGURATION_EXCEPTIONEXCEPTION";
        public static final String DICTIONARY_CONFIGURATION_EXCEPTION_MESSAGE = "Unable to Apply Dictionary Search Order";
        public static final String PROPERTYFILE_EXCEPTION_CODE = "LOAD_FROM_PROPERTYFILE_EXCEPTION_CODE";
        public static final String PROPERTYFILE_EXCEPTION_MESSAGE = "Unable to load data sets from properties file.";

	

	/**
	 * Gets the default outputMap
	 * 
	 * @return outputMap
	 */
	public static final HashMap<String, Object> getdefaultOutputMap(String statuscodeVal, String statusDescVal) {
		// Builds a new HashMap on each call, so callers may add to it freely. For example,
		// getdefaultOutputMap(NO_MATCH_FOUND, NO_CANDIDATE_RETURNED) gives Status=F,
		// Status.Code=NO_MATCH_FOUND and Status.Description=No Candidates Returned. Null arguments
		// are stored as null values, since HashMap accepts them.
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put(STATUS, STATUS_VALUE);
		resultMap.put(STATUS_CODE , statuscodeVal);
		resultMap.put(STATUS_DESCRIPTION , statusDescVal);
		return resultMap;
	}
}
