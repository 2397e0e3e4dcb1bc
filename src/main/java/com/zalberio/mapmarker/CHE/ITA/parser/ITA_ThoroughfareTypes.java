/*
 * Loads a dictionary of Italian street types once, when the class is initialized, from a
 * properties file whose values are comma-separated records, and answers lookups against it. Each
 * property becomes a KeyInfo stored under the upper-cased property name, so lookupProperName and
 * isStreetType retry with the upper-cased term when the term as given is not found. isStreetType
 * also accepts an abbreviation by expanding it through ITA_Abbreviations and checking the
 * expansion instead.
 */
package com.zalberio.mapmarker.CHE.ITA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * ITA layout class.  Holds a dictionary of street types for Italy.
 * 
 */
public class ITA_ThoroughfareTypes {

    private static Properties m_streetTypes = null;
    /**
     * Maps upper-cased street-type names to their parsed KeyInfo; the static initializer fills it
     * and the lookup methods below only read it.
     */
    private static HashMap m_keys = new HashMap();

    static {
        try {
            if (m_streetTypes == null) {
                m_streetTypes = FileUtilities.loadProperties(
                        "com/zalberio/mapmarker/CHE/ITA/parser/ITA_ThoroughfareTypes.properties");
                Enumeration e = m_streetTypes.propertyNames();
                while (e.hasMoreElements()) {
                    KeyInfo key = new KeyInfo();
                    String type = (String) e.nextElement();
                    key.loadKey(m_streetTypes, type);
                    m_keys.put(type.toUpperCase(), key);
                }
            }
        } catch (Throwable T) {
            // Any failure while loading or parsing, including a value with fewer than four fields,
            // surfaces as this RuntimeException, which makes class initialization fail.
            throw new RuntimeException("Unable to load required files for ITA_Parser.");
        }
    }

    static class KeyInfo {

        private String m_type = "";
        private String m_preferredType = "";
        private String m_properName = "";
        private boolean m_canStart = false;
        private boolean m_canEnd = false;

        public String getTypeName() {
            return m_type;
        }

        public String getPreferredTypeName() {
            return m_preferredType;
        }

        public String getProperTypeName() {
            return m_properName;
        }

        public boolean canStart() {
            return m_canStart;
        }

        public boolean canEnd() {
            return m_canEnd;
        }

        public void loadKey(Properties p, String k) {

            String val = p.getProperty(k);
            // The value must hold four comma-separated fields, in order preferred type, proper
            // name, can-start flag and can-end flag; fewer fields make nextToken throw. A flag is
            // true only when its field reads true in any letter case, e.g. "True" gives true and
            // "yes" gives false.
            StringTokenizer tokens = new StringTokenizer(val, ",");
            m_preferredType = tokens.nextToken();
            m_properName = tokens.nextToken();
            m_canStart = Boolean.valueOf(tokens.nextToken()).booleanValue();
            m_canEnd = Boolean.valueOf(tokens.nextToken()).booleanValue();
        }
    }

    /**
     * Returns the proper name of the given street type.
     * @param key The street type, looked up as given and then in upper case.
     * @return The proper name of the street type, or null if it is unknown
     */
    public static String lookupProperName(String key) {
        if (key == null) {
            return null;
        }
        // Keys are stored upper-cased, so this first lookup hits only when the term is already
        // upper case; e.g. "via" misses here and "VIA" is tried next.
        Object o = m_keys.get(key);
        if (o == null) {
            key = key.toUpperCase();
            o = m_keys.get(key);
            if (o == null) {
                return null;
            }
        }
        return ((KeyInfo) o).getProperTypeName();
    }

    public static boolean isStreetType(String aTerm) {
        boolean temp = false;

        temp = m_keys.containsKey(aTerm);
        if (aTerm != null && !temp) {
            temp = m_keys.containsKey(aTerm.toUpperCase());
        }
        // When the term is a known abbreviation with a non-null expansion, the answer becomes
        // whether the upper-cased expansion is a key, replacing the result of the direct checks
        // above.
        if (ITA_Abbreviations.isAbbreviation(aTerm)) {
            String thoroughFare = ITA_Abbreviations.getWordForAbbreviation(aTerm);
            if (thoroughFare != null) {
                temp = m_keys.containsKey(thoroughFare.toUpperCase());
            }
        }
        return temp;

    }
}
