/*
 * Loads abbreviation pairs from a properties resource once, at class initialization, and answers
 * lookups in both directions. Each key becomes an EnglishAbbreviationItem, which splits a value
 * such as "A,B" into expanded name A and proper name B, or uses the whole value for both. Items
 * are indexed by abbreviation and by expanded name.
 */
package com.zalberio.mapmarker.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EnglishNumericAbbreviations {

    private static final String PROPERTIES_FILE = "com.zalberio.mapmarker.utils"
        + ".EnglishNumericAbbreviations.properties";

    private static final Map abbrItemsByAbbr;

    private static final Map abbrItemsByExpandedName;

    static {
        Map tmp = null;

        try {
            // If loading fails the maps stay empty, so every lookup returns null.
            tmp = FileUtilities.loadProperties(PROPERTIES_FILE);
        }
        catch (IOException ioex) {
            // there is nothing we can do here.
            tmp = new HashMap();
        }

        abbrItemsByAbbr = new HashMap(tmp.size());
        abbrItemsByExpandedName = new HashMap(tmp.size());

        Iterator keyIter = tmp.keySet().iterator();

        while (keyIter.hasNext()) {
            String key = (String)keyIter.next();

            EnglishAbbreviationItem newItem
                = new EnglishAbbreviationItem(key, (String)tmp.get(key));

            abbrItemsByAbbr.put(newItem.getAbbr(), newItem);
            // Several abbreviations that share an expanded name overwrite one another here, and
            // HashMap iteration order decides which one getAbbrFromValue returns.
            abbrItemsByExpandedName.put(newItem.getExpandedName(), newItem);
        }

        tmp = null;
    }

    private EnglishNumericAbbreviations() {
    }

    /**
     * Lookups are exact, case-sensitive HashMap matches on the key; an unknown key gives null.
     */
    public static String getExpandedName(String key) {
        String expandedValue = null;
        EnglishAbbreviationItem item
            = (EnglishAbbreviationItem)abbrItemsByAbbr.get(key);
        
        if (item != null) {
            expandedValue = item.getExpandedName();
        }

        return expandedValue;
    }

    public static String getProperName(String key) {
        String properValue = null;
        EnglishAbbreviationItem item
            = (EnglishAbbreviationItem)abbrItemsByAbbr.get(key);

        if (item != null) {
            properValue = item.getProperName();
        }

        return properValue;
    }

    public static String getAbbrFromValue(String name) {
        String abbrKey = null;

        EnglishAbbreviationItem item
            = (EnglishAbbreviationItem)abbrItemsByExpandedName.get(name);

        if (item != null) {
            abbrKey = item.getAbbr();
        }

        return abbrKey;
    }

}
