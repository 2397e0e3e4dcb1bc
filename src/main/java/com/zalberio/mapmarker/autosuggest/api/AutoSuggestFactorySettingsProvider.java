/*
 * Process-wide registry, reached through a single instance, of the dictionaries loaded for each
 * country. Loading a country opens its numbered files and bumps a version counter that engines
 * compare to decide when to rebuild; getDataInfos flattens all countries into one list in the
 * order countries were first set. Static helpers read only a file's meta data without registering
 * anything.
 */
package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.DictionarySearchPriority;
import com.zalberio.mapmarker.autosuggest.IDictionarySearchPriority;
import com.zalberio.mapmarker.autosuggest.dp.AddressDictionary;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.exception.InitializationFailureException;
import com.zalberio.mapmarker.autosuggest.wrapper.WrapperDataInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the dictionaries configured for each country. A country's properties name its files as
 * dictionary_index_file_1 ... dictionary_index_file_n; setting a country again replaces its
 * dictionaries. Dictionaries are numbered from 1 in the order they were loaded.
 */
public class AutoSuggestFactorySettingsProvider
{
    public static final String DICTIONARY_INDEX_FILE = "dictionary_index_file_";

    private static final AutoSuggestFactorySettingsProvider INSTANCE = new AutoSuggestFactorySettingsProvider();

    /**
     * A LinkedHashMap keeps countries in the order first set; setting a country again keeps its
     * position but swaps its list.
     */
    private final Map<String, List<WrapperDataInfo>> m_countries = new LinkedHashMap<String, List<WrapperDataInfo>>();
    private String m_defaultCountry;
    private int m_version;

    public static AutoSuggestFactorySettingsProvider getInstance()
    {
        return INSTANCE;
    }

    public synchronized void setDataSettingsForCountry(String country, Properties properties) throws InitializationFailureException
    {
        List<WrapperDataInfo> infos = new ArrayList<WrapperDataInfo>();
        // Numbering stops at the first missing key: files 1, 2 and 4 load only 1 and 2, and no
        // file 1 gives the country an empty list.
        for (int n = 1; properties.getProperty(DICTIONARY_INDEX_FILE + n) != null; n++)
        {
            File file = new File(properties.getProperty(DICTIONARY_INDEX_FILE + n));
            try
            {
                AddressDictionary dictionary = AddressDictionary.open(file);
                infos.add(new WrapperDataInfo(dictionary, country, file.getAbsolutePath(), dictionary.getAddressMetaData().getDataType()));
            }
            catch (IOException e)
            {
                // A failing file aborts the whole call before the map is touched, so the country
                // keeps its previous dictionaries and the version stays the same.
                throw new InitializationFailureException("Cannot load dictionary " + file + " for " + country, e);
            }
        }
        m_countries.put(country, infos);
        // Any successful call counts as a change, even one that loads the same files again.
        m_version++;
    }

    public synchronized List<WrapperDataInfo> getDataInfos()
    {
        // A new list each call, so callers can hold it while the configuration changes.
        List<WrapperDataInfo> all = new ArrayList<WrapperDataInfo>();
        for (List<WrapperDataInfo> infos : m_countries.values())
        {
            all.addAll(infos);
        }
        return all;
    }

    /** Counts changes of the configuration, so that engines know when to reload. */
    public synchronized int getVersion()
    {
        return m_version;
    }

    public String getDefaultCountry()
    {
        return m_defaultCountry;
    }

    public void setDefaultCountry(String defaultCountry)
    {
        m_defaultCountry = defaultCountry;
    }

    /**
     * @return a new priority over the dictionaries loaded now
     */
    public synchronized IDictionarySearchPriority getDictionarySearchPriority()
    {
        // The calling thread already holds the lock, so the nested synchronized getDataInfos call
        // reenters it; each dictionary is added in getDataInfos order with its user-data flag from
        // the meta data.
        DictionarySearchPriority priority = new DictionarySearchPriority();
        for (WrapperDataInfo info : getDataInfos())
        {
            priority.addDictionary(info.getDictionaryName(), info.getHandler().getAddressMetaData().isCustomData());
        }
        return priority;
    }

    /**
     * Turns an IOException into an InitializationFailureException naming the file; the static
     * methods below go through it and never touch the registered dictionaries.
     */
    private static AddressMetaData readMetaData(File file) throws InitializationFailureException
    {
        try
        {
            return AddressDictionary.readMetaData(file);
        }
        catch (IOException e)
        {
            throw new InitializationFailureException("Cannot read dictionary " + file, e);
        }
    }

    public static AutoSuggestDictionaryMetaData getAutoSuggestDictionaryMetaData(File file) throws InitializationFailureException
    {
        return new AutoSuggestDictionaryMetaData(readMetaData(file));
    }

    public static List<String> getSupportedCountriesFromDictionary(File file) throws InitializationFailureException
    {
        return getAutoSuggestDictionaryMetaData(file).getSupportedCountriesFromDictionary();
    }

    /** @return 0 street, 1 points of interest */
    public static int getDictionaryType(File file) throws InitializationFailureException
    {
        return readMetaData(file).getDataType();
    }

    public static boolean isUserDictionary(File file) throws InitializationFailureException
    {
        return readMetaData(file).isCustomData();
    }
}
