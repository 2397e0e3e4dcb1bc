/*
 * Tracks dictionaries by name in load order, with a user-dictionary flag, explicit priorities
 * keyed by name, and a usage preference. Availability and priority queries read these maps.
 * addDictionary must run before setSearchPriorityForDictionary for that number, because the number
 * is turned into a name through the load-order list.
 */
package com.zalberio.mapmarker.autosuggest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Priority over the loaded dictionaries, numbered from 1 in load order. A dictionary without an
 * explicit priority keeps its load number as priority.
 */
public class DictionarySearchPriority implements IDictionarySearchPriority {

    private final List<String> m_names = new ArrayList<String>();
    /**
     * A name that was never added reads as a standard dictionary, because
     * Boolean.TRUE.equals(null) is false.
     */
    private final Map<String, Boolean> m_userDictionary = new HashMap<String, Boolean>();
    private final Map<String, Integer> m_priorities = new HashMap<String, Integer>();
    private DictionaryUsagePreference m_preference = DictionaryUsagePreference.NONE;

    public void addDictionary(String name, boolean isUserDictionary) {
        m_names.add(name);
        m_userDictionary.put(name, isUserDictionary);
    }

    @Override
    public void setDictionaryUsagePreference(DictionaryUsagePreference preference) {
        // Null becomes NONE, so the switch below never receives null.
        m_preference = preference == null ? DictionaryUsagePreference.NONE : preference;
    }

    @Override
    public DictionaryUsagePreference getDictionaryUsagePreference() {
        return m_preference;
    }

    @Override
    public void setSearchPriorityForDictionary(int dictionaryNumber, int priority) {
        // dictionaryNumber is 1-based; 0 or a number above the count loaded throws
        // IndexOutOfBoundsException.
        m_priorities.put(m_names.get(dictionaryNumber - 1), priority);
    }

    @Override
    public boolean isDictionaryAvailableForSearch(String dictionaryName) {
        boolean ud = Boolean.TRUE.equals(m_userDictionary.get(dictionaryName));
        // PREFER_UD and PREFER_STD fall to the default case, where every dictionary stays
        // searchable; they only change priority.
        switch (m_preference) {
            case UD_ONLY:
                return ud;
            case STD_ONLY:
                return !ud;
            default:
                return true;
        }
    }

    /**
     * Preferred dictionaries (user ones for PREFER_UD, standard ones for PREFER_STD) come before
     * all others, then the explicit or load-order priority decides.
     */
    @Override
    public int getSearchPriority(String dictionaryName) {
        Integer p = m_priorities.get(dictionaryName);
        // A name never added gives indexOf -1, so its priority is 0.
        int priority = p != null ? p : m_names.indexOf(dictionaryName) + 1;
        boolean ud = Boolean.TRUE.equals(m_userDictionary.get(dictionaryName));
        if ((m_preference == DictionaryUsagePreference.PREFER_UD && !ud)
            || (m_preference == DictionaryUsagePreference.PREFER_STD && ud)) {
            // The offset puts non-preferred dictionaries after preferred ones while priorities
            // stay below 10000. Under PREFER_UD, a standard dictionary loaded first gets 10001,
            // and a user dictionary loaded second keeps 2.
            priority += 10000;
        }
        return priority;
    }
}
