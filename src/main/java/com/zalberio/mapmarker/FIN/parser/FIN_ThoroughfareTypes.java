package com.zalberio.mapmarker.FIN.parser;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

public class FIN_ThoroughfareTypes
{

    static private Properties m_streetTypes = null;
    static private HashMap m_keys = new HashMap();

    /**
     * Loads FIN_ThoroughfareTypes.properties from this class's package. Any failure, including a
     * missing file or a value with too few fields, is rethrown as a RuntimeException, so the class
     * fails to initialise.
     */
    static
    {
        try
        {
            if(m_streetTypes == null)
            {
                m_streetTypes = new Properties();
                java.io.InputStream in = FIN_ThoroughfareTypes.class.getResourceAsStream("FIN_ThoroughfareTypes.properties");
                try
                {
                    m_streetTypes.load(in);
                }
                finally
                {
                    if(in != null)
                    {
                        in.close();
                    }
                }

                // Enumerate thru the loaded properties, then build the map
                // of key information by uppercase street type.
                Enumeration e = m_streetTypes.propertyNames();

                while(e.hasMoreElements())
                {
                    KeyInfo key = new KeyInfo();
                    String type = (String)e.nextElement();
                    key.loadKey(m_streetTypes, type);
                    // Keys are stored in upper case; both lookups below depend on this when they
                    // fold the term.
                    m_keys.put(type.toUpperCase(), key);
                }
            }
        }
        catch(java.lang.Throwable T)
        {
            throw new java.lang.RuntimeException("Unable to load required files for FIN_Parser.");
        }
    }

    // A nested class so we can hold more information in a easy little data
    // class.
    static class KeyInfo
    {
        private String m_type = "";
        private String m_preferredType = "";
        private String m_properName = "";
        private boolean m_canStart = false;
        private boolean m_canEnd = false;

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
         * Each value must read "preferred,proper,canStart,canEnd". A flag is true only for the
         * text "true", in any case.
         */
        public void loadKey(Properties p, String k)
        {
            String val = p.getProperty(k);
            StringTokenizer tokens = new StringTokenizer(val, ",");
            m_preferredType = tokens.nextToken();
            m_properName = tokens.nextToken();
            m_canStart = Boolean.valueOf(tokens.nextToken());
            m_canEnd = Boolean.valueOf(tokens.nextToken());
        }
    }

    /**
     * Maps the street type given to its proper name.
     *
     * The key is looked up as given first, then folded to uppercase.
     * If it still can't be found, null is returned.
     *
     */
    public static String lookupProperName(String key)
    {

        if(key == null)
        {
            return null;
        }

        // Look up the key as given
        Object o = m_keys.get(key);
        // An exact match only finds terms already in upper case; folding covers the rest.
        if(o == null)
        {
            // Not found, fold to upper case.
            key = key.toUpperCase();

            o = m_keys.get(key);

            if(o == null)
            {
                // Still not found in the list
                return null;
            }
        }

        return((KeyInfo)o).getProperTypeName();
    }

    /**
     * This method checks to see if the term in the list is a street type
     * it does not provide a translation like the above method
     */
    public static boolean isStreetType(String aTerm)
    {
        boolean temp = false;
        temp = m_keys.containsKey(aTerm);
        if(!temp)
        {
            temp = m_keys.containsKey(aTerm.toUpperCase());
        }

        return temp;
    }
}
