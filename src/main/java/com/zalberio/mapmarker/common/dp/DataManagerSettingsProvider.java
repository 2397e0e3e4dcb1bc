package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

/**
* Singleton instance class for providing and loading DataManagerSettings.
*/
public final class DataManagerSettingsProvider
{
    private static final String SETTINGS_FILE_SUFFIX = "_DataManagerSettings.properties";
    
    private DataManagerSettingsProvider ()
    {
        m_settingsByCountry = new HashMap ();
    }
    
    public static DataManagerSettingsProvider getInstance ()
    {
        // The instance is created on first use.
        if (m_instance == null)
        {
            m_instance = new DataManagerSettingsProvider ();
        }
        
        return m_instance;
    }
    
    public Properties getSettingsForCountry (String iso2CountryCode) throws IOException
    {
        // containsKey is used instead of a null check, so a null stored through
        // setSettingsForCountry is returned as is rather than reloaded.
        if (m_settingsByCountry.containsKey (iso2CountryCode))
        {
            return (Properties)m_settingsByCountry.get (iso2CountryCode);
        }
        else
        {
            // A successful load is cached. An IOException leaves the cache unchanged, so the next
            // call tries the file again.
            return loadSettingsForCountry (iso2CountryCode);
        }
    }
    
    public void setSettingsForCountry (String iso2CountryCode, Properties settings)
    {
        // Overrides any cached or loaded settings. Later lookups for this code never read the
        // file.
        m_settingsByCountry.put (iso2CountryCode, settings);
    }
    
    private Properties loadSettingsForCountry (String iso2CountryCode) throws IOException
    {
        Properties countrySettings = getSettingsFileProperties (iso2CountryCode);
        
        m_settingsByCountry.put (iso2CountryCode, countrySettings);
        
        return countrySettings;
    }
    
    public static final String DICTIONARY_COUNT_KEY = "DICTIONARY_COUNT";
    public static final String PARTIAL_DICTIONARY_PATH_KEY = "DICTIONARY_PATH";

    public static final String DO_NOT_PRE_INIT_PROPERTY = "DO_NOT_PRE_INIT";

    /**
     * Given a String array of the paths to the dictionaries, return a Properties instance.
     * The DICTIONARY_COUNT_KEY property will contain a string representation of dictionaryPaths.length.
     * The PARTIAL_DICTIONARY_PATH_KEY property will be used to construct keys to access the path strings.
     * For instance, the path of dictionary 1 is obtainable via
     * (PARTIAL_DICTIONARY_PATH_KEY + "1").
     * The index is 1 based.
     * 
     * @param dictionaryPaths A String array of the paths to the dictionaries.
     * @return A Properties instance containing the dictionary count and paths.
     */
    public static Properties convertPathsToSettings( String[] dictionaryPaths )
    {
        Properties result = new Properties();

        int dictionaryCount = dictionaryPaths.length;
        result.put( DICTIONARY_COUNT_KEY, String.valueOf( dictionaryCount ) );

        for (int index = 0 ; index < dictionaryCount ; ++index)
        {
            // Keys are 1-based. For example, {"a", "b"} gives DICTIONARY_COUNT "2",
            // DICTIONARY_PATH1 "a" and DICTIONARY_PATH2 "b". An empty array gives only the count
            // "0". A null path throws NullPointerException from Properties.put.
            result.put(PARTIAL_DICTIONARY_PATH_KEY + (index + 1), dictionaryPaths[index]);
        }
        
        return result;
    }


    public static Properties getSettingsFileProperties (String iso2CountryCode) throws IOException
    {
        // For example, "US" loads "US_DataManagerSettings.properties".
        return FileUtilities.loadProperties (iso2CountryCode + SETTINGS_FILE_SUFFIX);
    }
    
    private HashMap m_settingsByCountry;
    
    private static DataManagerSettingsProvider m_instance;
    
}
