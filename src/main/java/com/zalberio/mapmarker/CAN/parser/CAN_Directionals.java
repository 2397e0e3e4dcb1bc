package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * The compass directionals of Canadian addresses, English and French, with their abbreviations
 * and full names. Lookups are in upper case; periods are stripped on a second try.
 */
public class CAN_Directionals
{
	private static final Map m_directionalMap = new HashMap();

	private static final Map m_directionalFullNameMap = new HashMap();

	static
	{
		// entry i of k abbreviates to a[i] and is written out as f[i]
		final String[] k =
		{
			"N", "S", "E", "W", "NE", "NW", "SE", "SW",
			"NORTH", "SOUTH", "EAST", "WEST", "NORTHEAST", "NORTHWEST", "SOUTHEAST", "SOUTHWEST",
			"O", "NO", "SO", "NORD", "SUD", "EST", "OUEST", "NORD-EST", "NORD-OUEST", "SUD-EST", "SUD-OUEST"
		};
		final String[] f =
		{
			"NORTH", "SOUTH", "EAST", "WEST", "NORTHEAST", "NORTHWEST", "SOUTHEAST", "SOUTHWEST",
			"NORTH", "SOUTH", "EAST", "WEST", "NORTHEAST", "NORTHWEST", "SOUTHEAST", "SOUTHWEST",
			"OUEST", "NORD-OUEST", "SUD-OUEST", "NORD", "SUD", "EST", "OUEST", "NORD-EST", "NORD-OUEST", "SUD-EST", "SUD-OUEST"
		};
		final String[] a =
		{
			"N", "S", "E", "W", "NE", "NW", "SE", "SW",
			"N", "S", "E", "W", "NE", "NW", "SE", "SW",
			"O", "NO", "SO", "N", "S", "E", "O", "NE", "NO", "SE", "SO"
		};
		for (int i = 0; i < k.length; i++)
		{
			m_directionalMap.put(k[i], a[i]);
			m_directionalFullNameMap.put(k[i], f[i]);
		}
	}

	private CAN_Directionals()
	{
	}

	private static String lookup(Map map, String in)
	{
		if (in == null)
			return null;
		String t = (String) map.get(in);
		if (t == null && in.indexOf('.') > 0)
			t = (String) map.get(StringUtilities.stripString(in, "."));
		return t;
	}

	/** @return the abbreviation of a directional, or null */
	public static String getAbbreviation(String in)
	{
		return lookup(m_directionalMap, in);
	}

	/** @return the full name of a directional, or null */
	public static String getFullName(String in)
	{
		return lookup(m_directionalFullNameMap, in);
	}

	/** @return true if the string is a directional, abbreviated or written out */
	public static boolean isDirectional(String in)
	{
		return lookup(m_directionalMap, in) != null;
	}
}
