package com.pb.spectrum.gav.data;

/**
 * This class has constants related to GAV properties
 * 
 * 
 */
public class GAVPropertiesConstants {
	
	public static final String RESOURCE_NAME = "resource.name";
	public static final String DICTIONARY_COUNT = "DICTIONARY_COUNT";
	public static final String BASE_DB ="BASE_DB";
	public static final String BASE_DB_PATH = "BASE_DB_PATH";
	public static final String G1_MODULESDIR = "g1.server.modules.dir";
	/**
	 * Starts with "/" rather than the value of file.separator.
	 */
	public static final String GAV_STAGE_DIR = "/GlobalAddressValidation/gav";
	public static final String RES_LOCATION = "res.location";
	public static final String RES_LOCATION_US = "res.location.us";
	public static final String CONFIG_LOCATION = "config.location";
	public static final String FILE_SEP_KEY = "file.separator";
	public static final String VERSION = "1.0";
	public static final String APN_KEY = "APN_CODE";
	public static final String FILE_MEMORY_LIMIT = "FILE_MEMORY_LIMIT";
	public static final String DPV_SECURITY_KEY = "DPV_SECURITY_KEY";
	public static final String ELV_CODE_KEY = "ELV_CODE";
	public static final String LACS_SECURITY_KEY = "LACS_SECURITY_KEY";
	/**
	 * Held as the String "-1". DictionaryResource creates no data set array for a count of 0 or
	 * less when no SPD entries are given.
	 */
	public static final String DEFAULT_DICT_COUNT ="-1";
	/**
	 * Same value as DICTIONARY_COUNT; both constants name one property.
	 */
	public static final String DEFAULT_DICT_COUNT_KEY = "DICTIONARY_COUNT";
	public static final String USA_COUNTRY_CODE = "USA";
	public static final String STATUS_DESC_LICENSE_CODE_INVALID = "License Error";
	public static final String GAV_COUNTRY_LIST = "GAV_COUNTRY_LIST";
}
