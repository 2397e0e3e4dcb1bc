package com.zalberio.mapmarker.AUS.parser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Australian street directionals (N, NORTH, NE, NORTHEAST ...), found by abbreviation or full
 * name in upper case.
 */
public class AUS_Directionals
{
    /**
     * One directional, with its abbreviation and full name.
     */
    public static class Directional
    {
        private final String m_abbreviation;
        private final String m_fullName;

        Directional(String abbreviation, String fullName)
        {
            m_abbreviation = abbreviation;
            m_fullName = fullName;
        }

        public String getAbbreviation()
        {
            return m_abbreviation;
        }

        public String getFullName()
        {
            return m_fullName;
        }
    }

    private static final Map<String, Directional> DIRECTIONALS;

    static
    {
        String[][] all = {{"N", "NORTH"}, {"S", "SOUTH"}, {"E", "EAST"}, {"W", "WEST"},
                {"NE", "NORTHEAST"}, {"NW", "NORTHWEST"}, {"SE", "SOUTHEAST"}, {"SW", "SOUTHWEST"}};
        Map<String, Directional> map = new HashMap<String, Directional>();
        for (String[] names : all)
        {
            Directional dir = new Directional(names[0], names[1]);
            map.put(names[0], dir);
            map.put(names[1], dir);
        }
        DIRECTIONALS = Collections.unmodifiableMap(map);
    }

    /**
     * @return the directional written as the text, or null
     */
    public static Directional getDirectional(String text)
    {
        return text == null ? null : DIRECTIONALS.get(text.trim().toUpperCase());
    }

    public static boolean isDirection(String text)
    {
        return getDirectional(text) != null;
    }

    /**
     * @return the full name of the directional, or the text itself when it is none
     */
    public static String getFullName(String text)
    {
        Directional dir = getDirectional(text);
        return dir == null ? text : dir.getFullName();
    }

    /**
     * @return the abbreviation of the directional, or the text itself when it is none
     */
    public static String getAbbreviation(String text)
    {
        Directional dir = getDirectional(text);
        return dir == null ? text : dir.getAbbreviation();
    }
}
