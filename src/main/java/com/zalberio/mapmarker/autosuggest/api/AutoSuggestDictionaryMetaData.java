/*
 * Wraps a dictionary's AddressMetaData and turns its raw values into report forms: a country list,
 * a data-type word and a vintage string.
 */
package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * What a dictionary file says about itself, for configuration and version reports.
 */
public class AutoSuggestDictionaryMetaData
{
    private final AddressMetaData m_metaData;

    public AutoSuggestDictionaryMetaData(AddressMetaData metaData)
    {
        m_metaData = metaData;
    }

    /**
     * @return the supported countries of a multi-country dictionary, else its one country
     */
    public List<String> getSupportedCountriesFromDictionary()
    {
        List<String> countries = new ArrayList<String>();
        String supported = m_metaData.getSupportedCountries();
        if (supported != null)
        {
            // A comma list such as "US, ,CA" yields [US, CA]: each part is trimmed and blank parts
            // are dropped.
            for (String c : supported.split(","))
            {
                if (!c.trim().isEmpty())
                {
                    countries.add(c.trim());
                }
            }
        }
        // When the list is missing or only blanks, the dictionary's single country is used, so the
        // result is never empty.
        if (countries.isEmpty())
        {
            countries.add(m_metaData.getCountry());
        }
        return countries;
    }

    public String getDataTypeString()
    {
        // Any data type other than POI_DATA reads as "Street".
        return m_metaData.getDataType() == AddressMetaData.POI_DATA ? "POI" : "Street";
    }

    public String getDictionaryDataVintage()
    {
        return m_metaData.getVintage() == null ? "" : m_metaData.getVintage();
    }
}
