/*
 * Names the property keys that DictionaryResource reads from its Properties to set up dictionary
 * data sets.
 */
package com.pb.spectrum.gav.data;

/**
 * This class has constants related to dictionary
 * 
 *
 */
public interface DictionaryConstants {

    /**
     * Its value goes to Integer.parseInt, so the property must be present and numeric.
     */
    public static final String DICTIONARY_COUNT = "DICTIONARY_COUNT";
    public static final String DICTIONARY_PATH = "DICTIONARY_PATH";
    public static final String DICTIONARY_PATH_NAME = "DICTIONARY_PATH_NAME";
    public static final String DICTIONARY_DEFAULT_COUTNRY_CODE = "DICTIONARY_COUNTRY_CODE";
    /**
     * DictionaryResource throws DictionaryManagerException when this key is missing or empty.
     */
    public static final String DATA_RESOURCE_NAME = "resource.name";
    public static final String DICTIONARY_SEARCH_ORDER = "DICTIONARY_SEARCH_ORDER";
    public static final String GTA_COUNTRY_LIST= "GTA_COUNTRY_LIST";
}
