/*
 * Reads the unit types once, when the class is initialized, from a properties file beside the
 * class into a map keyed by upper-cased name, and getUnitType looks tokens up in that map. Any
 * failure while loading, such as a missing resource or a value with fewer than two fields, becomes
 * a RuntimeException, so the class cannot initialize.
 */
package com.zalberio.mapmarker.FRA.parser;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The French unit types, read once from FRA_UnitTypes.properties
 * (name=abbreviation,must have a unit value).
 */
public class FRA_UnitTypes
{
    private static final HashMap<String, FRA_UnitType> m_types = new HashMap<String, FRA_UnitType>();

    static
    {
        try
        {
            Properties properties = new Properties();
            InputStream in = FRA_UnitTypes.class.getResourceAsStream("FRA_UnitTypes.properties");
            try
            {
                properties.load(in);
            }
            finally
            {
                if (in != null)
                {
                    in.close();
                }
            }
            Enumeration e = properties.propertyNames();
            while (e.hasMoreElements())
            {
                String name = (String) e.nextElement();
                StringTokenizer tokens = new StringTokenizer(properties.getProperty(name), ",");
                String abbreviation = tokens.nextToken().trim();
                // The second field is true only when it reads "true" in any case; any other text
                // gives false.
                boolean mustHaveValue = Boolean.valueOf(tokens.nextToken().trim()).booleanValue();
                // Keys are upper-cased so tokens match in any case; a later name that differs only
                // in case replaces an earlier one.
                m_types.put(name.toUpperCase(), new FRA_UnitType(abbreviation, mustHaveValue));
            }
        }
        catch (Throwable t)
        {
            throw new RuntimeException("Unable to load required files for FRA_Parser.");
        }
    }

    /** The unit type named by the token (with or without a trailing '.'), or null. */
    public static FRA_UnitType getUnitType(String token)
    {
        if (token == null)
        {
            return null;
        }
        String key = token.trim().toUpperCase();
        // Only one trailing period is removed: "ab." is looked up as "AB", but "ab.." as "AB.".
        if (key.endsWith("."))
        {
            key = key.substring(0, key.length() - 1);
        }
        return m_types.get(key);
    }

    private FRA_UnitTypes()
    {
    }
}
