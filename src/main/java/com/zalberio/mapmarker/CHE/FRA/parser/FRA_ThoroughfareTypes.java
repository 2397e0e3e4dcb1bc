/*
 * Loads street-type definitions from a properties file during class initialization and answers
 * lookups on them. Each property key is a type spelling, and its value holds comma-separated
 * fields: a preferred name, a proper name and two boolean flags. Every entry is indexed twice, by
 * its upper-cased key in m_keys and by its upper-cased preferred name in m_prefferKeys.
 * findStreetType and findStreetNamePart match a type at the end of a string, getPrefferedName maps
 * a spelling to its preferred name, and lookupProperName maps a preferred name to its proper name.
 */
package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

public class FRA_ThoroughfareTypes
{

    /**
     * Properties holding the street type data.
     */
    private static Properties m_streetTypes;

    /**
     * Upper-cased type spelling to its KeyInfo, used for suffix matching and preferred-name
     * lookup.
     */
    private static HashMap m_keys;

    /**
     * Several spellings can share one preferred name; the one loaded last stays, and Properties
     * gives no fixed enumeration order, so which KeyInfo remains is not defined.
     */
    private static HashMap m_prefferKeys;

    static
    {
        m_streetTypes = null;
        m_keys = new HashMap();
        m_prefferKeys = new HashMap();

        try
        {
            if (m_streetTypes == null)
            {
                m_streetTypes = FileUtilities
                        .loadProperties("com/zalberio/mapmarker/CHE/FRA/parser/FRA_ThoroughfareTypes.properties");
                Enumeration e = m_streetTypes.propertyNames();
                while (e.hasMoreElements())
                {
                    KeyInfo key = new KeyInfo();

                    String type = (String) e.nextElement();
                    key.loadKey(m_streetTypes, type);
                    m_keys.put(type.toUpperCase(), key);
                    m_prefferKeys.put(key.getPreferredTypeName().toUpperCase(), key);

                }

            }
        }
        catch (Throwable t)
        {
            // A failure while loading or splitting values, such as a value with fewer than four
            // fields, fails class initialization, and every later use of the class then throws
            // NoClassDefFoundError.
            throw new RuntimeException("Unable to load required files for FRA_Parser.");
        }
    }

    /**
     * One street type definition, as read from a single property entry.
     */
    static class KeyInfo
    {
        private String m_type;

        private String m_preferredType;

        private String m_properName;

        private boolean m_canStart;

        private boolean m_canEnd;

        public KeyInfo()
        {
            m_type = "";
            m_preferredType = "";
            m_properName = "";
            m_canStart = false;
            m_canEnd = false;
        }

        public String getTypeName()
        {
            return m_type;
        }

        public String getPreferredTypeName()
        {
            return m_preferredType;
        }

        public String getProperTypeName()
        {
            return m_properName;
        }

        public boolean canStart()
        {
            return m_canStart;
        }

        public boolean canEnd()
        {
            return m_canEnd;
        }

        /**
         * StringTokenizer skips empty fields, so "A,,B,true,false" shifts every field one place
         * and the last nextToken throws. A valid value such as "AV,Avenue,true,false" gives
         * preferred AV, proper Avenue, canStart true and canEnd false; fields after the fourth are
         * ignored, and Boolean.valueOf treats anything but "true" in any case as false.
         */
        public void loadKey(Properties p, String k)
        {
            String val = p.getProperty(k);
            m_type = k;

            StringTokenizer tokens = new StringTokenizer(val, ",");
            m_preferredType = tokens.nextToken();
            m_properName = tokens.nextToken();
            m_canStart = (Boolean.valueOf(tokens.nextToken())).booleanValue();
            m_canEnd = (Boolean.valueOf(tokens.nextToken())).booleanValue();
        }
    }

    /**
     * Lookup the proper name for the street type.
     * 
     * @param key
     *            The key to look for.
     * 
     * @return The value that was read in from the file.
     */
    public static String lookupProperName(String key)
    {
        // Matches against preferred names, not spellings, ignoring case and surrounding spaces.
        key = (key == null ? "" : key.trim().toUpperCase());

        KeyInfo keyinfo = (KeyInfo) m_prefferKeys.get(key);

        if (keyinfo == null)
        {
            return null;
        }

        return keyinfo.getProperTypeName();
    }

    private String m_streetNamePart = null;

    private String m_streetTypePart = null;

    public static boolean isStreetType(String aTerm)
    {
        // Unlike the other lookups, this one neither trims nor accepts null; a null term throws
        // NullPointerException.
        return m_keys.containsKey(aTerm.toUpperCase());
    }

    public String getStreetType()
    {
        return m_streetTypePart;
    }

    public String getStreetNamePart()
    {
        return m_streetNamePart;
    }

    public static String findStreetType(String str)
    {
        str = str == null ? "" : str.trim().toUpperCase();
        if (str.length() == 0)
        {
            return null;
        }
        // Returns the longest key that is a whole-word suffix (the whole string or preceded by a
        // non-letter, non-digit character).
        String best = null;
        // Every call scans all keys, so its cost grows with the size of the properties file.
        Iterator it = m_keys.keySet().iterator();
        while (it.hasNext())
        {
            String type = (String) it.next();
            // Example: for "GRANDE RUE" and key "RUE", the character at 10-3-1=6 is a space, so
            // the key matches; for "AVENUE" and key "NUE", the preceding 'E' is a letter, so it
            // does not. When both "RUE" and "GRANDE RUE" are keys, the longer one wins.
            if (str.endsWith(type)
                    && (str.length() == type.length() || !Character.isLetterOrDigit(str.charAt(str.length()
                            - type.length() - 1))) && (best == null || type.length() > best.length()))
            {
                best = type;
            }
        }

        return best;
    }

    public static String getPrefferedName(String str)
    {
        str = str == null ? "" : str.trim().toUpperCase();

        // Lookup is by type spelling; the preferred name is then read from its KeyInfo.
        KeyInfo keyinfo = (KeyInfo) m_keys.get(str);

        if (keyinfo != null)
        {
            return keyinfo.getPreferredTypeName();
        }

        return null;
    }

    public static String findStreetNamePart(String str)
    {
        str = str == null ? "" : str.trim().toUpperCase();

        if (str.length() == 0)
        {
            return null;
        }
        // Example: "GRANDE RUE" finds "RUE" and returns "GRANDE " with its separator kept; when
        // the whole string is a type, or no type is found, the upper-cased string comes back
        // unchanged.
        String type = findStreetType(str);
        if (type != null && type.length() != str.length())
        {
            return str.substring(0, str.length() - type.length());
        }

        return str;
    }

    public static boolean containsStreetType(String str)
    {
        if (findStreetType(str) != null)
        {
            return true;
        }
        return false;
    }
};
