/*
 * Loads a properties resource from the classpath at construction and indexes keyword types under
 * upper-cased names. This lets `getKeyword` find one `KeywordType` by its description, its main
 * abbreviation or any alternate abbreviation, ignoring case. The store also holds a priority
 * (default 1.0), a cleaner and a splitter, which callers may replace. Any loading failure becomes
 * a `RuntimeException`, so a store that was built always finished loading.
 */
package com.zalberio.mapmarker.addressparser.keywords;

import com.zalberio.mapmarker.APAC.utils.APAC_StringUtilities;
import com.zalberio.mapmarker.addressparser.classifier.TokenCleaner;
import com.zalberio.mapmarker.addressparser.classifier.TokenSplitter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class KeywordStore {
    public static final String ERROR_MSG_RESOURCE_LOAD_FAILURE = "Unable to load required files for KeywordStore.";

    private static final String DELIMETER_SETTINGS = ",";
    private static final String DELIMETER_ABBR = "|";

    private String _id;
    private String _resourceLocation;
    /**
     * Maps each upper-cased alias to its `KeywordType`. Several keys can share one value.
     */
    private Map _keywordTypes = new HashMap();

    private double _priority;
    private TokenCleaner _cleaner;
    private TokenSplitter _splitter;

    /**
     * A missing resource gives a null stream, and `Properties.load` then throws
     * `NullPointerException`. That error, like any other `Throwable`, is wrapped in a
     * `RuntimeException` after the system properties are printed.
     */
    public KeywordStore(String id, String resourceLocation) {
        _id = id;
        _resourceLocation = resourceLocation;
        _priority = 1.0;
        _cleaner = new TokenCleaner(id);
        _splitter = new TokenSplitter(id);

        try {
            Properties propertiesFile = new Properties();

            ClassLoader loader = this.getClass().getClassLoader();
            InputStream resourceStream = loader.getResourceAsStream(_resourceLocation);
            // The `finally` closes the stream even when `load` throws, and the null check avoids a
            // second failure there.
            try {
                propertiesFile.load(resourceStream);
            } finally {
                if (resourceStream != null) {
                    resourceStream.close();
                }
            }

            if (propertiesFile != null) {
                buildTypesMap(propertiesFile);
            }
        } catch (Throwable e) {
            System.out.println(System.getProperties());
            throw new RuntimeException(ERROR_MSG_RESOURCE_LOAD_FAILURE, e);
        }
    }
    
    public TokenSplitter getSplitter() {
        return _splitter;
    }

    public void setSplitter(TokenSplitter splitter) {
        _splitter = splitter;
    }

    public TokenCleaner getCleaner() {
        return _cleaner;
    }

    public void setCleaner(TokenCleaner cleaner) {
        _cleaner = cleaner;
    }

    public double getPriority() {
        return _priority;
    }

    public void setPriority(double priority) {
        _priority = priority;
    }

    public String getId() {
        return _id;
    }

    public String getResourceLocation() {
        return _resourceLocation;
    }

    /**
     * Counts aliases, not distinct types. For example, "Street=St,Str|Strt" alone gives 4 entries:
     * STREET, ST, STR and STRT.
     */
    public int getNumberOfKeywords() {
        return _keywordTypes.size();
    }

    /**
     * Upper-cases the argument to match the stored keys, so "st" and "ST" find the same type. An
     * unknown keyword returns null, and a null argument throws `NullPointerException`.
     */
    public KeywordType getKeyword(String keyword) {
        return (KeywordType) _keywordTypes.get(keyword.toUpperCase());
    }

    /**
     * Each property key is a description and its value holds the settings. Properties iteration
     * order is not defined, so when two descriptions produce the same upper-cased alias, which one
     * wins is unspecified.
     */
    private void buildTypesMap(Properties unitProperties) {
        Iterator typesIterator = unitProperties.keySet().iterator();
        if (typesIterator.hasNext()) {
            // Only replace the empty keywordTypes hashmap if we have keywords inside.
            _keywordTypes = new HashMap();
        }
        while (typesIterator.hasNext()) {
            String typeDescription = (String) typesIterator.next();
            String typeDescriptionSettings = unitProperties.getProperty(typeDescription);
            buildAndInsertTypesForDescription(typeDescription, typeDescriptionSettings);
        }
    }



    /**
     * Reads the settings of one description ("abbreviationProper" or
     * "abbreviationProper,abbr1|abbr2|...") and registers a KeywordType under
     * the upper-cased description, abbreviation proper and each listed
     * abbreviation.
     *
     * @param unitTypeDescription
     *            keyword type description (the properties key).
     * @param typeDescriptionSettings
     *            comma separated settings for the description.
     */
    private void buildAndInsertTypesForDescription(String unitTypeDescription, String typeDescriptionSettings) {
        // `StringTokenizer` skips empty fields, so "St,,Str" still counts as 2 tokens.
        StringTokenizer settingsTokens = new StringTokenizer(typeDescriptionSettings, DELIMETER_SETTINGS);

        String abbreviationProper = "";
        String abbreviationList = "";

        // With 0 fields, or 3 or more, neither branch below runs and `abbreviationProper` stays
        // "", so the `isEmpty` check decides whether to skip the entry. With 1 field there are no
        // alternates; "St,Str|Strt" gives proper "St" and list "Str|Strt".
        int tokenCount = settingsTokens.countTokens();

        if (tokenCount == 1) {
            abbreviationProper = settingsTokens.nextToken();
        }

        if (tokenCount == 2) {
            abbreviationProper = settingsTokens.nextToken();
            abbreviationList = settingsTokens.nextToken();
        }

        if (APAC_StringUtilities.isEmpty(abbreviationProper) || APAC_StringUtilities.isEmpty(unitTypeDescription))
        {
            return;
        }


        // One instance is shared by every alias of this description, so a lookup by any alias
        // returns the same object.
        KeywordType realType = new KeywordType(unitTypeDescription, abbreviationProper);

        // Put in the abbreviation proper.
        _keywordTypes.put(abbreviationProper.toUpperCase(), realType);

        // Put in the unit type description.
        _keywordTypes.put(unitTypeDescription.toUpperCase(), realType);

        // Get the list of abbreviations and add them in turn.
        buildAndInsertAbbreviations(abbreviationList, realType);
    }

    private void buildAndInsertAbbreviations(String abbreviationList, KeywordType realType) {

        // An empty list yields no tokens, so nothing is added beyond the description and proper
        // abbreviation.
        StringTokenizer abbreviationSubList = new StringTokenizer(abbreviationList, DELIMETER_ABBR);

        while (abbreviationSubList.hasMoreTokens()) {
            String abbr = abbreviationSubList.nextToken();
            if (!APAC_StringUtilities.isEmpty(abbr)) {
                _keywordTypes.put(abbr.toUpperCase(), realType);
            }
        }
    }


}
