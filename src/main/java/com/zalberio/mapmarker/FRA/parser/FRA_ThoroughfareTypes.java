package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The French street types, read once from FRA_ThoroughfareTypes.properties
 * (type=preferred type,proper name,can start a street name,can end a street name).
 * A type may be several words long, such as ROUTE NATIONALE.
 */
public class FRA_ThoroughfareTypes
{
    private static final HashMap<String, KeyInfo> m_keys = new HashMap<String, KeyInfo>();

    private static final HashMap<String, KeyInfo> m_preferredKeys = new HashMap<String, KeyInfo>();

    /** Number of words of the longest type. */
    private static int m_maxTokens = 1;

    static
    {
        try
        {
            Properties streetTypes = new Properties();
            InputStream in = FRA_ThoroughfareTypes.class.getResourceAsStream("FRA_ThoroughfareTypes.properties");
            try
            {
                streetTypes.load(in);
            }
            finally
            {
                if (in != null)
                    in.close();
            }
            Enumeration e = streetTypes.propertyNames();
            while (e.hasMoreElements())
            {
                String type = (String) e.nextElement();
                KeyInfo key = new KeyInfo();
                key.loadKey(streetTypes, type);
                m_keys.put(type.toUpperCase(), key);
                // The type whose name is its preferred name stands for it.
                if (type.equalsIgnoreCase(key.getPreferredTypeName())
                        || !m_preferredKeys.containsKey(key.getPreferredTypeName()))
                {
                    m_preferredKeys.put(key.getPreferredTypeName(), key);
                }
                m_maxTokens = Math.max(m_maxTokens, new StringTokenizer(type).countTokens());
            }
        }
        catch (Throwable t)
        {
            throw new RuntimeException("Unable to load required files for FRA_Parser.");
        }
    }

    /**
     * Built from one property whose value has four comma-separated fields: preferred name, proper
     * name, canStart, canEnd.
     */
    public static class KeyInfo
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

        /** The proper name in upper case, as street names are held. */
        public String getExpandedTypeName()
        {
            return m_properName.toUpperCase();
        }

        public boolean canStart()
        {
            return m_canStart;
        }

        public boolean canEnd()
        {
            return m_canEnd;
        }

        void loadKey(Properties p, String k)
        {
            StringTokenizer tokens = new StringTokenizer(p.getProperty(k), ",");
            m_type = k.toUpperCase();
            m_preferredType = tokens.nextToken().trim().toUpperCase();
            m_properName = tokens.nextToken().trim();
            m_canStart = Boolean.valueOf(tokens.nextToken().trim()).booleanValue();
            m_canEnd = Boolean.valueOf(tokens.nextToken().trim()).booleanValue();
        }
    }

    public static KeyInfo lookupByTypeName(String type)
    {
        return type == null ? null : m_keys.get(type.trim().toUpperCase());
    }

    public static KeyInfo lookupByPreferredName(String preferred)
    {
        return preferred == null ? null : m_preferredKeys.get(preferred.trim().toUpperCase());
    }

    public static boolean isStreetType(String term)
    {
        return lookupByTypeName(term) != null;
    }

    /**
     * Looks for a street type among the tokens, longest first. With bPre only a type that may
     * start a street name, at the start of the tokens, is taken. Otherwise a type that may end a
     * street name is looked for at the end, then any type at the start (found at the start only).
     *
     * @return the type found, or null
     */
    public FRA_ThoroughfareType findStreetType(StringWithTokens tokens, boolean bPre)
    {
        int size = tokens.size();
        for (int n = Math.min(m_maxTokens, size); n > 0; n--)
        {
            if (bPre)
            {
                KeyInfo key = lookupByTypeName(join(tokens, 0, n));
                if (key != null && key.canStart())
                    return new FRA_ThoroughfareType(key, n, true, n == size);
            }
            else
            {
                KeyInfo key = lookupByTypeName(join(tokens, size - n, size));
                if (key != null && key.canEnd())
                    return new FRA_ThoroughfareType(key, n, n == size, true);
            }
        }
        if (!bPre)
        {
            for (int n = Math.min(m_maxTokens, size); n > 0; n--)
            {
                KeyInfo key = lookupByTypeName(join(tokens, 0, n));
                if (key != null)
                    return new FRA_ThoroughfareType(key, n, true, n == size);
            }
        }
        return null;
    }

    private static String join(StringWithTokens tokens, int from, int to)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++)
        {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(tokens.getToken(i));
        }
        return sb.toString();
    }
}
