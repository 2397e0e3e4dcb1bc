/*
 * Reads German localiser settings from a properties resource loaded once when the class is
 * initialised, and exposes them through static getters. The two numeric getters parse their value
 * on each call and stop the whole process when it is not an integer; the prefix getter splits a
 * comma list into an array. Every getter reads the shared static Properties filled by the
 * initialiser.
 */
package com.zalberio.mapmarker.DEU;

import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class DEU_LocaliserProperties{

    private static Properties properties = null;

    private static final String DEU_LOCALISER_NUMBER_HNRS_CODES = "NUMBER_HNRS_CODES";
    private static final String DEU_LOCALISER_POSTCODE_LENGTH = "POSTCODE_LENGTH";
    private static final String DEU_LOCALISER_POSTCODE_COUNTRY_PREFIXES = "POSTCODE_COUNTRY_PREFIXES";


    static {
        // A missing resource yields a null stream, so load fails; any failure here is rethrown as
        // RuntimeException, which makes class initialisation fail.
        try {
            properties = new Properties();
            InputStream in = DEU_LocaliserProperties.class.getResourceAsStream("DEU_LocaliserProperties.properties");
            try {
                properties.load(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Throwable T) {
            throw new RuntimeException("Unable to load " + "DEU_LocaliserProperties.properties");
        }
    }

    public static int getNumberHNRSCodes() {
        String numberCodes = properties.getProperty(DEU_LOCALISER_NUMBER_HNRS_CODES);
        int result = 0;
        try {
            // A missing key gives null, which parseInt also rejects, so an absent entry also exits
            // with status 1.
            result = Integer.parseInt( numberCodes );
        } catch (NumberFormatException x) {
            System.err.println("DEU_LOCALISER_NUMBER_HNRS_CODES is not a valid number in DEU_LocaliserProperties.properties");
            x.printStackTrace();
            System.exit(1);
        }

        return result;
    }

    public static int getPostCodeLength() {
        String postCodeLength = properties.getProperty(DEU_LOCALISER_POSTCODE_LENGTH);

        int result = 0;
        try {
            result = Integer.parseInt( postCodeLength );
        } catch (NumberFormatException x) {
            System.err.println("DEU_LOCALISER_POSTCODE_LENGTH is not a valid number in DEU_LocaliserProperties.properties");
            x.printStackTrace();
            System.exit(1);
        }

        return result;
    }


    public static String[] getPostCodePrefixes() {
        String prefixString = properties.getProperty(DEU_LOCALISER_POSTCODE_COUNTRY_PREFIXES);

        if ( prefixString == null ) {
            return null;
        }

        Vector v = new Vector();
        // Empty tokens are skipped, so "A,,B" yields two prefixes, while spaces around a prefix
        // are kept.
        StringTokenizer tokens = new StringTokenizer(prefixString,",");
        while ( tokens.hasMoreTokens() ) {
            v.add( tokens.nextToken() );
        }

        String prefixes[] = new String[v.size()];

        v.copyInto(prefixes);

        return prefixes;
    }


}
