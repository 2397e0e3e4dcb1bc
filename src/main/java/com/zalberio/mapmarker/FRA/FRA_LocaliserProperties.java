/*
 * Loads one properties resource from this class's package at class initialisation and reads three
 * settings from it: the HNRS code count, the postcode length and a comma-separated list of
 * postcode country prefixes. If loading fails, class initialisation fails. A non-numeric count or
 * length prints an error and ends the JVM, so callers only ever see valid integers.
 */
package com.zalberio.mapmarker.FRA;

import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class FRA_LocaliserProperties
{
    private static Properties properties = null;

    static
    {
        try
        {
            properties = new Properties();
            // A missing resource yields null here; Properties.load then throws
            // NullPointerException, which the catch below turns into the RuntimeException.
            InputStream in = FRA_LocaliserProperties.class.getResourceAsStream ("FRA_LocaliserProperties.properties");
            try
            {
                properties.load(in);
            }
            finally
            {
                // The stream is closed whether or not load succeeds.
                if (in != null) { in.close(); }
            }
        }
        catch (Throwable T)
        {
            throw new RuntimeException ("Unable to load FRA_LocaliserProperties.properties");
        }
    }

    private static final String FRA_LOCALISER_NUMBER_HNRS_CODES = "NUMBER_HNRS_CODES";
    private static final String FRA_LOCALISER_POSTCODE_LENGTH = "POSTCODE_LENGTH";
    private static final String FRA_LOCALISER_POSTCODE_COUNTRY_PREFIXES = "POSTCODE_COUNTRY_PREFIXES";
	
    public static int getNumberHNRSCodes()
    {
        String numberCodes = properties.getProperty(FRA_LOCALISER_NUMBER_HNRS_CODES);

        int result = 0;
        try
        {
            // Integer.parseInt(null) throws NumberFormatException, so a missing key also exits.
            // For example, "12" returns 12 and "12a" exits, and the return of 0 is never reached
            // after System.exit.
            result = Integer.parseInt(numberCodes);
        }
        catch (NumberFormatException x)
        {
            System.err.println("FRA_LOCALISER_NUMBER_HNRS_CODES is not a valid number in FRA_LocaliserProperties.properties");
            x.printStackTrace();
            System.exit(1);
        }
        return result;
    }
 
    public static int getPostCodeLength()
    {
    	String postCodeLength = properties.getProperty(FRA_LOCALISER_POSTCODE_LENGTH);

        int result = 0;
        try
        {
            // Same rules as getNumberHNRSCodes: a missing or non-numeric value exits the JVM.
            result = Integer.parseInt(postCodeLength);
        }
        catch (NumberFormatException x)
        {
            System.err.println("FRA_LOCALISER_POSTCODE_LENGTH is not a valid number in FRA_LocaliserProperties.properties");
            x.printStackTrace();
            System.exit(1);
        }
        return result;
    }

    public static String[] getPostCodePrefixes()
    {
		String prefixString = properties.getProperty(FRA_LOCALISER_POSTCODE_COUNTRY_PREFIXES);
		// An absent key returns null, while a present but empty value returns an empty array.
		if (prefixString == null) { return null; }

		Vector prefixList = new Vector();
		// StringTokenizer skips empty tokens and does not trim, so "971,,972" gives two entries
		// and "971, 972" gives "971" and " 972".
		StringTokenizer tokens = new StringTokenizer(prefixString, ",");

		while (tokens.hasMoreTokens()) {
			prefixList.add(tokens.nextToken());
		}

		String [] prefixes =  new String[prefixList.size()];
		prefixList.copyInto(prefixes);

		return prefixes;
    }
}
