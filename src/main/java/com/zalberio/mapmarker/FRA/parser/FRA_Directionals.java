package com.zalberio.mapmarker.FRA.parser;

import java.util.HashMap;

/**
 * The French directionals: each full name and abbreviation maps to both forms.
 */
public class FRA_Directionals
{
    private static final String[][] DIRECTIONALS = {
        { "NORD", "N" }, { "SUD", "S" }, { "EST", "E" }, { "OUEST", "O" },
        { "NORD EST", "NE" }, { "NORD OUEST", "NO" }, { "SUD EST", "SE" }, { "SUD OUEST", "SO" } };

    /** upper-case name or abbreviation -> { full name, abbreviation } */
    private static final HashMap<String, String[]> m_directionals = new HashMap<String, String[]>();

    static
    {
        for (String[] dir : DIRECTIONALS)
        {
            m_directionals.put(dir[0], dir);
            m_directionals.put(dir[1], dir);
        }
    }

    private static String[] lookup(String str)
    {
        return str == null ? null : m_directionals.get(str.trim().toUpperCase());
    }

    public static boolean isDirectional(String str)
    {
        return lookup(str) != null;
    }

    /** The abbreviation of a directional, or null if it is none. */
    public static String getAbbreviation(String str)
    {
        String[] dir = lookup(str);
        return dir == null ? null : dir[1];
    }

    /** The full name of a directional; a word that is none is returned as it is. */
    public static String getFullName(String str)
    {
        String[] dir = lookup(str);
        return dir == null ? str : dir[0];
    }

    private FRA_Directionals()
    {
    }
}
