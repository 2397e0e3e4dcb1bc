package com.pb.addressing.util;

public class CommonConstants {
    //Field not supported CSV file name
    public final static String FIELD_NOT_SUPPORTED_COUNTRY = "noSupportedField.csv"; 
 
    // constants for "WORLD" 
    public final static String WORLD = "World"; 
    /**
     * Used by ValidationUtils as the locale key that maps to Locale.ENGLISH.
     */
    public final static String WORLD_ENTITY = "XWG";
    public final static String VA_VERINFO_IDENTIFIER = ""; 
    public final static String WORLD_2_LETTER = "XW"; 
    public final static String UNDERSCORE = "_"; 
    // constants for "WORLD" ends 
     
     
    // constants for "CONFIG" 
    public final static String CONFIG_LOCATION = "config.location"; 
    public final static String RES_LOCATION = "res.location"; 
    public final static String RES_LOCATION_US="res.location.us"; 
    // constants for "CONFIG" ends 
    public final static String BLANK = ""; 
}
