/*
 * Holds a static lookup from short completion type names to the corresponding GeoComplete
 * auto-suggest identifiers. The map is filled once, when the class is first initialized.
 */
package com.pb.spectrum.autosuggest;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class containing the appropriate maps for the typeahead 
 * auto suggestion results
 * 
 */
public class TypeAheadMapOptionUtil {

    private static final String TYPE_POINT_OF_INTEREST_COMPLETION = "POI";
    private static final String TYPE_CITY_COMPLETION = "City";
    private static final String TYPE_STATE_COMPLETION = "State";
    private static final String TYPE_POSTAL_COMPLETION = "Postal";
    private static final String TYPE_ADDRESS_COMPLETION = "Address";
    
    public static final String AUTOSUGGEST_POI = "GeoCompletePOI";
    public static final String AUTOSUGGEST_CITY = "GeoCompleteCity";
    public static final String AUTOSUGGEST_STATE = "GeoCompleteState";
    public static final String AUTOSUGGEST_POSTAL = "GeoCompletePostal";
    public static final String AUTOSUGGEST_ADDRESS = "GeoCompleteAddress";

    /**
     * Keys are case-sensitive, so "City" maps to "GeoCompleteCity" while "city" is absent. An
     * unknown key returns null from get. Being a public mutable HashMap, any caller can add or
     * replace entries, and those changes affect every other user.
     */
    public static final Map<String, String> SearchLevelMaping = new HashMap<String, String>(); 
    
    static {
    	// Initialize the map    	    	   
    	SearchLevelMaping.put(TYPE_POINT_OF_INTEREST_COMPLETION, AUTOSUGGEST_POI);
    	SearchLevelMaping.put(TYPE_CITY_COMPLETION, AUTOSUGGEST_CITY);
    	SearchLevelMaping.put(TYPE_STATE_COMPLETION, AUTOSUGGEST_STATE);
    	SearchLevelMaping.put(TYPE_POSTAL_COMPLETION, AUTOSUGGEST_POSTAL);
    	SearchLevelMaping.put(TYPE_ADDRESS_COMPLETION, AUTOSUGGEST_ADDRESS);
    	
    }    
	
}
