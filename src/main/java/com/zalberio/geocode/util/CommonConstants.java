/*
 * Collects shared string constants: file names for dictionary descriptions, country names,
 * supported charsets and JSON settings, plus key strings for paths, counts, locations, the library
 * loading strategy and a batch size.
 */
package com.zalberio.geocode.util;

public class CommonConstants {

	// the name of the property file that has the text describing
	// the dictionaries
	public static final String DESCRIPTION_PROPFILE_NAME = "dictionarydesc.properties";
	public static final String DESCRIPTION_TEXTFILE_NAME = "dictionarydesc.txt";

	/**
	 * This key, like DICTIONARY_COUNT, LIBRARY_LOADING_STRATEGY, NOT_SUPPLIED and
	 * MAXIMUM_BATCH_SIZE, holds a string spelled exactly like its constant name.
	 */
	public static final String DICTIONARY_PATH = "DICTIONARY_PATH";
	public static final String DICTIONARY_COUNT = "DICTIONARY_COUNT";
	public static final String COUNTRY_NAMES = "alternateCountryNames.json";
	public static final String CHARSET_NAMES = "supportedCharsets.json";
	public static final String SETTINGS_FILE_BASE = "JsonDataConfig.json";
	/**
	 * These two keys use dotted lower-case names rather than the upper-case style of the other
	 * keys.
	 */
	public static final String CONFIGURATION_LOCATION = "config.location";
	public static final String NATIVE_BINARIES_LOCATION = "res.location";
	public static final String LIBRARY_LOADING_STRATEGY = "LIBRARY_LOADING_STRATEGY";
	public static final String ISO3_WORLD = "XWG";
    public static final String NOT_SUPPLIED = "NOT_SUPPLIED";
    public static final String MAXIMUM_BATCH_SIZE = "MAXIMUM_BATCH_SIZE";

}
