package com.zalberio.geocode;

import java.util.HashMap;
import java.util.Map;

/**
 * The primary language of each dictionary of a country, keyed by the dictionary's 0-based index.
 */
public class DictionaryLanguage
{
    private Map<String, String> dictionaryLanguage = new HashMap<String, String>();

    public void addDictionaryLanguage(String sourceDictionary, String language)
    {
        dictionaryLanguage.put(sourceDictionary, language);
    }

    public Map<String, String> getDictionaryLanguage()
    {
        return dictionaryLanguage;
    }
}
