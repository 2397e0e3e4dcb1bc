/*
 * Holds the lower-case key names that rule resource files use for the stages before and after
 * pre-, main and post-address parsing, and for special-character settings. The fields are static
 * but not final, so an assignment anywhere changes the value for every reader.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

/**
 * Tokens used to associate with parser strategy rule resource files.
 */
public class ParserConstants {

    public static String BEFORE_PRE_ADDRESS = "before_pre_address";
    public static String AFTER_PRE_ADDRESS = "after_pre_address";
    public static String BEFORE_POST_ADDRESS = "before_post_address";
    public static String AFTER_POST_ADDRESS = "after_post_address";
    public static String AFTER_MAIN_ADDRESS = "after_main_address";
    public static String SPECIAL_CHARACTER_PRETYPE = "special_character_pretype";
    public static String SPECIAL_CHARACTER_PREADDRESS = "special_character_preaddress";
    public static String SPECIAL_CHARACTER_MAINADDRESS = "special_character_mainaddress";
    public static String SPECIAL_CHARACTER_POSTADDRESS = "special_character_postaddress";

}
