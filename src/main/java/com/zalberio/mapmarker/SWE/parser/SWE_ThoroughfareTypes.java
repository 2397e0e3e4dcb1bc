/*
 * Loads a properties resource of street types once, when the class is initialized, into a map
 * keyed by the uppercased type. Each value is a comma list: preferred type, proper name and two
 * boolean flags. Lookups test membership, return the preferred or proper name, and find a type
 * attached to the end of a word. A second, unmodifiable list holds the keys sorted longest first,
 * so the longest matching type wins. Any failure while loading throws a RuntimeException, so the
 * class cannot be used.
 */
package com.zalberio.mapmarker.SWE.parser;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class SWE_ThoroughfareTypes {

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
            // The value needs at least four comma-separated fields, or nextToken throws and the
            // static block reports a load failure. Boolean.valueOf treats anything but "true" in
            // any case as false.
            StringTokenizer tokens = new StringTokenizer(val, ",");
            m_preferredType = tokens.nextToken();
            m_properName = tokens.nextToken();
            m_canStart = Boolean.valueOf(tokens.nextToken()).booleanValue();
            m_canEnd = Boolean.valueOf(tokens.nextToken()).booleanValue();
        }
    }

    private static HashMap<String, KeyInfo> m_keys = new HashMap<String, KeyInfo>();

    private static List<String> m_sortedKeys;

    static {

        Properties streetTypes = null;

        try {
            if (streetTypes == null) {
                streetTypes = new Properties();
                InputStream in = SWE_ThoroughfareTypes.class.getResourceAsStream("SWE_ThoroughfareTypes.properties");
                try {
                    streetTypes.load(in);
                }
                finally {
                    if (in != null) {
                        in.close();
                    }
                }

                Enumeration e = streetTypes.propertyNames();

                while (e.hasMoreElements()) {
                    KeyInfo key = new KeyInfo();
                    String type = (String) e.nextElement();
                    key.loadKey(streetTypes, type);
                    // Keys are stored in upper case, which is why every lookup retries with the
                    // uppercased term.
                    m_keys.put(type.toUpperCase(), key);
                }
            }

        }
        catch (Throwable T) {
            // This also covers a missing resource, because Properties.load throws on a null
            // stream.
            throw new RuntimeException("Unable to load required files for SWE_Parser." );
        }

        // sort the keys so that we can iterate from longest to shortest.
        Object[] keyList = m_keys.keySet().toArray();
        // Sorted by descending length. Keys of equal length compare as 0, so their relative order
        // is the HashMap iteration order.
        Arrays.sort(keyList, new KeyComparator());
        ArrayList<String> tmp = new ArrayList<String>(keyList.length);
        for (Object key : keyList) {
            tmp.add((String) key);
        }

        m_sortedKeys = Collections.unmodifiableList(tmp);
    }


    public static String lookupProperName(String key) {
        if (key == null) {
            return null;
        }

        // The exact key is tried first, then its uppercase form. If neither is present, null is
        // returned.
        Object o =  m_keys.get(key);
        if (o == null) {
            key = key.toUpperCase();
            o = m_keys.get(key);
            if (o == null) {
                return null;
            }
        }
        return ((KeyInfo) o).getProperTypeName();
    }

    /**
     * Given the name of a street type, return the preferred
     * term for the street type.
     *
     */
    public static String lookupPreferredName(String key) {

        if (key == null) {
            return null;
        }

        Object o =  m_keys.get(key);
        if (o == null) {
            key = key.toUpperCase();
            o = m_keys.get(key);
            if (o == null) {
                return null;
            }
        }
        return ((KeyInfo) o).getPreferredTypeName();
    }

    /**
     * aTerm must not be null, since a miss on the exact key calls toUpperCase on it.
     */
    public static boolean isStreetType(String aTerm) {
        // see if it is an actual key
        boolean temp = false;

        temp = m_keys.containsKey(aTerm);
        if (!temp) {
            // force the case of the term
            temp = m_keys.containsKey(aTerm.toUpperCase());
        }
        return temp;
    }

    public static Set<String> getAllStreetTypes() {
        // This is the map's live key view, not a copy, so removing from it removes street types.
        return m_keys.keySet();
    }


    /**
     * <p>If the input token ends with a street-type then that type is returned,
     * in the case of the input token, trying the longest types first.
     * The token might be 'Vanskingesgatan', so the result would be 'gatan'.</p>
     *
     * @param possibleStreet token
     * @return appended street-type or null
     */
    public static String findAttachedType(String possibleStreet) {

        if (StringUtilities.isEmpty(possibleStreet)) {
            return null;
        }

        // The uppercased token is matched against the uppercase keys, but the result is cut from
        // the original, so its case is kept. If the longest matching key for "Vanskingesgatan" is
        // "GATAN", the result is "gatan". A token equal to a type returns the whole token.
        String upper = possibleStreet.toUpperCase();
        for (String type : m_sortedKeys) {
            if (upper.endsWith(type)) {
                return possibleStreet.substring(possibleStreet.length() - type.length());
            }
        }

        return null;
    }

    protected static class KeyComparator implements Comparator<Object> {

        @Override
        public int compare(Object first, Object second) {

            // The casts hold because the list being sorted contains only the String keys of
            // m_keys.
            int firstLen = ((String) first).length();
            int secondLen = ((String) second).length();

            if (firstLen == secondLen) {
                return 0;
            }

            if (firstLen > secondLen) {
                return -1;
            }

            return 1;
        }
    }
}
