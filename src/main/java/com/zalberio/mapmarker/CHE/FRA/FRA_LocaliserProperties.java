package com.zalberio.mapmarker.CHE.FRA;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Property file accessor for the FRA_Localiser properties file.
 *
 */
public class FRA_LocaliserProperties
{
    /**
     * Keys read from the loaded properties; each getter below converts one of them.
     */
    private static final String
        FRA_LOCALISER_NUMBER_HNRS_CODES = "NUMBER_HNRS_CODES",
        FRA_LOCALISER_POSTCODE_LENGTH = "POSTCODE_LENGTH",
        FRA_LOCALISER_POSTCODE_COUNTRY_PREFIXES = "POSTCODE_COUNTRY_PREFIXES";

    private static Properties properties = null;

    /**
     * Any failure to load, including a missing resource, becomes a RuntimeException, so the class
     * fails to initialise and every later use of it fails as well.
     */
    static
    {
        try
        {
            properties = FileUtilities.loadProperties("com/zalberio/mapmarker/CHE/CHE_LocaliserProperties.properties");
        }
        catch(Throwable T)
        {
            throw new RuntimeException("Unable to load CHE_LocaliserProperties.properties");
        }
    }

    /**
     * Get the number of HNR Localiser codes.
     *
     * @return the number of HNR Localiser codes.
     */
    public static int getNumberHNRSCodes()
    {
        String numberCodes = properties.getProperty(FRA_LOCALISER_NUMBER_HNRS_CODES);
        int result = 0;
        try
        {
            // A missing key passes null here, which also throws NumberFormatException, so an
            // absent or non-numeric value ends the whole process instead of returning 0.
            result = Integer.parseInt(numberCodes);
        }
        catch(NumberFormatException x)
        {
            System.err.println("FRA_LOCALISER_NUMBER_HNRS_CODES is not a valid number in FRA_LocaliserProperties.properties");
            x.printStackTrace();
            System.exit(1);
        }
        return result;

    }

    /**
     * Get the number of digits in the postcode.
     *
     * @return the number of digits in the postcode.
     */
    public static int getPostCodeLength()
    {
        String postCodeLength = properties.getProperty(FRA_LOCALISER_POSTCODE_LENGTH);
        int result = 0;
        try
        {
            // As above, a missing or non-numeric value exits the process, so 0 is never returned
            // on failure.
            result = Integer.parseInt(postCodeLength);
        }
        catch(NumberFormatException x)
        {
            System.err.println("FRA_LOCALISER_POSTCODE_LENGTH is not a valid number in FRA_LocaliserProperties.properties");
            x.printStackTrace();
            System.exit(1);
        }
        return result;
    }

    /**
     * Get the postcode prefixes to indicate a country apart from the default for this module.
     *
     * @return the postcode prefixes to indicate a country apart from the default for this module.
     */
    public static String[] getPostCodePrefixes()
    {
        String prefixString = properties.getProperty(FRA_LOCALISER_POSTCODE_COUNTRY_PREFIXES);
        if(prefixString == null)
        {
            return null;
        }

        Vector v = new Vector();
        // Values are split on commas only. Spaces stay part of each prefix, empty entries between
        // adjacent commas are dropped, and an empty value gives an empty array rather than null.
        StringTokenizer tokens = new StringTokenizer(prefixString, ",");
        while(tokens.hasMoreTokens())
        {
            v.add(tokens.nextToken());
        }
        String[] prefixes = new String[v.size()];
        v.copyInto(prefixes);
        return prefixes;
    }
}
