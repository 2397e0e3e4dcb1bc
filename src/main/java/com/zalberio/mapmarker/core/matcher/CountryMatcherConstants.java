package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 *  CountryMatcherConstants manages the country specific constants files
 *
 */
public class CountryMatcherConstants
{
    /**
     * Fallback table for every lookup in MatcherConstantsHandler. Class initialisation always
     * leaves it non-null.
     */
    public static Properties WORLDWIDE_PROPERTIES;

    static
    { 
        try
        {   
            WORLDWIDE_PROPERTIES = FileUtilities.loadProperties("com/zalberio/mapmarker/core/matcher/MatcherConstants.properties");
        }
        catch(IOException e)
        {
            // If the worldwide file cannot be read, the table is left empty, so every lookup
            // returns its default instead of failing.
            WORLDWIDE_PROPERTIES= new Properties();
        }
    }
    
    private static final Map countryPropertiesCache = new HashMap();

    /**
     *  This returns the properties for a particular country
     * @param country String
     * @throws IOException
     * @return Properties, or null if the country has no constants file
     */
    public static Properties getCountryProperties(String country) throws IOException
    {   
        // Keys are upper-cased, so "gb" and "GB" share one cache entry. A null country throws
        // NullPointerException.
        Properties countryProperties = (Properties)countryPropertiesCache.get(country.toUpperCase());
        if ( countryProperties == null )
        {
            // For example, country "gb" gives
            // com/zalberio/mapmarker/GB/GBMatcherConstants.properties.
            String filePath = "com/zalberio/mapmarker/" + country.toUpperCase() + "/" 
                              + country.toUpperCase() + "MatcherConstants.properties";
            try
            {   
                countryProperties = FileUtilities.loadProperties(filePath);   
            }
            catch(FileNotFoundException e)
            {
                // A missing file is not cached, so every later call for that country tries to load
                // it again. Other IOExceptions propagate to the caller.
                return null;
            }
            countryPropertiesCache.put(country.toUpperCase(), countryProperties);
        }
        
        return countryProperties;

    }
}
