/*
 * Reads settings for Italian addresses from a classpath properties file. A static initializer
 * loads the file once into a shared Properties object, and every getter then reads from it by key.
 * The getters handle bad numbers differently: the house-number-codes count and the postcode length
 * print an error and end the process, while the SAC length falls back to 0.
 */
package com.zalberio.mapmarker.CHE.ITA;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.Properties;

public class ITA_LocaliserProperties {

    private static final String ITA_LOCALISER_NUMBER_HNRS_CODES = "NUMBER_HNRS_CODES";
    private static final String ITA_LOCALISER_PROVINCE_ABBREVIATION = "PROVINCE_ABBREVIATION";
    private static final String ITA_LOCALISER_POSTCODE_LENGTH = "POSTCODE_LENGTH";
    private static final String ITA_LOCALISER_POSTCODE_COUNTRY_PREFIXES = "POSTCODE_COUNTRY_PREFIXES";
    private static final String ITA_LOCALISER_SAC_LENGTH = "SAC_LENGTH";

    private static Properties properties = null;

    static {
        try {
            properties = FileUtilities.loadProperties("com/zalberio/mapmarker/CHE/CHE_LocaliserProperties.properties");
        }
        catch (Throwable T) {
            // Any failure during loading, errors included, becomes a RuntimeException, so the
            // class fails to initialise and the getters cannot be used.
            throw new RuntimeException("Unable to load ITA_LocaliserProperties.properties");
        }
    }

    public static int getNumberHNRSCodes() {
        String numberCodes = properties.getProperty(ITA_LOCALISER_NUMBER_HNRS_CODES);
        int result = 0;

        try {
            result = Integer.parseInt(numberCodes);
        } catch (NumberFormatException x) {
            System.err.println("ITA_LOCALISER_NUMBER_HNRS_CODES is not a valid number in ITA_LocaliserProperties.properties");
            // A malformed value ends the JVM with status 1 instead of returning the 0 default.
            System.exit(1);
        }
        return result;
    }

    public static boolean provinceAbbreviation() {
        String provinceAbb = properties.getProperty(ITA_LOCALISER_PROVINCE_ABBREVIATION);
        // Only the text "false", in any case such as "FALSE", returns false; any other value, for
        // example "no", returns true.
        if(provinceAbb.equalsIgnoreCase("false"))
        {
           return false; 
        }
        
        return true; 
    }
    
    public static int getPostCodeLength() {
        String postCodeLength = properties.getProperty(ITA_LOCALISER_POSTCODE_LENGTH);
        int result = 0;

        try {
            result = Integer.parseInt(postCodeLength);
        } catch (NumberFormatException x) {
            System.err.println("ITA_LOCALISER_POSTCODE_LENGTH is not a valid number in ITA_LocaliserProperties.properties");
            System.exit(1);
        }
        return result;
    }
    
    /**
     * Returns the Post Code Country prefixes that the user has specified in the
     * properties file.
     */
    public static String getPostCodePrefixes() {
        String prefixString = properties.getProperty(ITA_LOCALISER_POSTCODE_COUNTRY_PREFIXES);
        if (prefixString == null) {
            return null;
        }
        // Surrounding whitespace is trimmed, so " X " comes back as "X".
        return prefixString.trim();
    }

    public static int getSacLength() {
        String prefixString = properties.getProperty(ITA_LOCALISER_SAC_LENGTH);
        if (prefixString == null) {
            return 0;
        }
        try {
            // A non-numeric value such as "abc" also yields 0, while " 5 " parses to 5 after
            // trimming.
            return Integer.parseInt(prefixString.trim());
        } catch (Exception e) {
            // an invalid value is treated as no SAC length
        }
        return 0;
    }
}
