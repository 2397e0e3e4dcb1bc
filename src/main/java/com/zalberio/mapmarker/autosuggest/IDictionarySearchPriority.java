package com.zalberio.mapmarker.autosuggest;

/**
 * Decides which dictionaries take part in a search and in which order their candidates come.
 */
public interface IDictionarySearchPriority {

    enum DictionaryUsagePreference {
        NONE, PREFER_UD, PREFER_STD, UD_ONLY, STD_ONLY
    }

    void setDictionaryUsagePreference(DictionaryUsagePreference preference);

    DictionaryUsagePreference getDictionaryUsagePreference();

    /**
     * @param dictionaryNumber 1-based number of the dictionary in load order
     * @param priority 1 is searched first
     */
    void setSearchPriorityForDictionary(int dictionaryNumber, int priority);

    boolean isDictionaryAvailableForSearch(String dictionaryName);

    /**
     * @return the priority of the named dictionary; lower comes first
     */
    int getSearchPriority(String dictionaryName);
}
