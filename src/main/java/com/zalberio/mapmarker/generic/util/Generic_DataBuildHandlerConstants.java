package com.zalberio.mapmarker.generic.util;

/**
 * Resource names and component keys used when building generic data.
 */
public class Generic_DataBuildHandlerConstants {
    /**
     * The name of the GenericExtendedCharacters properties resource
     */
    public static final String EXTENDEDCHARACTERS_PROPERTIES = "com/zalberio/mapmarker/generic/GenericExtendedCharacters.properties";
    /**
     * The name of the GenericSoundex properties resource
     */
    public static final String SOUNDEX_PROPERTIES = "com/zalberio/mapmarker/generic/soundex/GenericSoundex.properties";
    /**
     * The name of the generic initializer properties resource
     */
    public static final String GENERICINITIALIZERS_PROPERTIES = "com/zalberio/mapmarker/generic/parser/GenericInitializer.properties";

    /**
     * The key for Soundex specific initialization information.
     */
    public static final String SOUNDEX_COMPONENT_KEY = "Soundex";
    /**
     * The key for AddressTerm specific initialization information.
     */
    public static final String ADDRESSTERM_COMPONENT_KEY = "AddressTerm";
    /**
     * The key for Abbreviations specific initialization information.
     */
    public static final String ABBREVIATIONS_COMPONENT_KEY = "Abbreviations";
    /**
     * The key for Parser specific initialization information.
     */
    public static final String PARSER_COMPONENT_KEY = "Parser";

}
