package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains the compass directionals, both short and long names.
 */
public class USA_Directionals
{
	/*
	 * map holding all directionals (key) and their abbreviations(value). The
	 * maps should never be empty
	 */
	private static final Map m_directionalMap;

	/*
	 * map holding all directionals (key) and their full names(value). The
	 * maps should never be empty
	 */
	private static final Map m_directionalFullNameMap;	

	static
	{
		// The three arrays are parallel: entry i of k maps to f[i] in the full-name map and to
		// a[i] in the abbreviation map. All three hold 22 entries and must stay the same length
		// and order. NORTE, SUR, ESTE and OESTE keep their own spelling as full names but
		// abbreviate to N, S, E and W.
		final String[] k =
		{
			"N", "S", "E", "W",
			"NO", "SO",
			"NE", "NW", "SE", "SW",
			"NORTH", "SOUTH", "EAST", "WEST",
			"NORTE", "SUR", "ESTE", "OESTE",
			"NORTHEAST", "NORTHWEST", "SOUTHEAST", "SOUTHWEST"
		};
		final String[] f =
		{
			"NORTH", "SOUTH", "EAST", "WEST",
			"NORTH", "SOUTH",
			"NORTHEAST", "NORTHWEST", "SOUTHEAST", "SOUTHWEST",
			"NORTH", "SOUTH", "EAST", "WEST",
			"NORTE", "SUR", "ESTE", "OESTE",
			"NORTHEAST", "NORTHWEST", "SOUTHEAST", "SOUTHWEST",
		};
		final String[] a =
		{
			"N", "S", "E", "W",
			"N", "S",
			"NE", "NW", "SE", "SW",
			"N", "S", "E", "W",
			"N", "S", "E", "W",
			"NE", "NW", "SE", "SW",
		};		
		/*
		 * construct my quick lookup maps
		 */
		int i;
		// Keys are stored exactly as listed in upper case, so lookups are case-sensitive: "North"
		// is not found.
		m_directionalMap = new HashMap(k.length);
		for (i = 0; i < k.length; i++)
			m_directionalMap.put(k[i], a[i]);

		m_directionalFullNameMap = new HashMap(k.length);
		for (i = 0; i < k.length; i++)
			m_directionalFullNameMap.put(k[i], f[i]);		
	}

	private USA_Directionals()
	{
		//no constructor
	}
	
	/**
	 * Gets the abbreviation for a directional. If the directional is not found
	 * null is returned.
	 * 
	 * @param in the input string to check
	 * @return the abbreviation for a directional or null
	 */
	public static String getAbbreviation(String in) 
	{
		String t = (String) m_directionalMap.get(in);
		if (t != null)
			return t;
		
		//if it has a period then remove the periods and look again
		if(in.indexOf('.') > 0)
			return (String) m_directionalMap.get(StringUtilities.stripString(in, "."));

		return null;
	}

	/**
	 * Gets the spelled out name for a directional. If the directional is not found
	 * null is returned.
	 * 
	 * @param in the input string to check
	 * @return the full name for a directional or null
	 */
	public static String getFullName(String in) 
	{
		String t = (String) m_directionalFullNameMap.get(in);
		if (t != null)
			return t;
		
		//if it has a period then remove the periods and look again
		if(in.indexOf('.') > 0)
			return (String) m_directionalFullNameMap.get(StringUtilities.stripString(in, "."));

		return null;
	}

	/**
	 * Determines if the input is a directional.  Both the full name and
	 * abbreviation are tested for.
	 * 
	 * @param in string to be tested
	 * @return true if the string is a directional, else false.
	 */
	public static boolean isDirectional(String in)
	{
		//not a valid String
		if (in == null) return false; 

		// The abbreviation map is keyed by every full name and abbreviation, so this one lookup
		// covers both.
		if(m_directionalMap.containsKey(in))
			return true;
			
			
		//if it has a period then remove the periods and look again
		if(in.indexOf('.') > 0)
			return m_directionalMap.containsKey(StringUtilities.stripString(in, "."));
					
		return false;//not found
	}

	/**
	 * Looks at the main address and determines if it starts with NORTH,
	 * SOUTH, EAST or WEST. If one is found and more text follows it, the
	 * abbreviation is set as the pre-directional and the rest becomes the
	 * main address. If the directional is found by itself nothing is done.
	 *
	 * @param pa - The parsed address.
	 * @return boolean - <code>true</code> if the pre-direction was extracted
	 * <code>false</code> otherwise.
	 * @see USA_Directionals#getAbbreviation(String)
	 */
	public static boolean removePreDirectional(USA_ParsedAddress pa)
	{
		String m = pa.getMainAddress();
		// Only these four words are tested, as case-sensitive prefixes that must be followed by
		// whitespace. The remainder keeps its leading space: "EAST MAIN" gives pre-directional
		// "E" and main address " MAIN".
		if (m.startsWith("EAST"))
		{
			String sub = m.substring(4);
			// A directional standing alone, such as "EAST", leaves nothing behind, so the address
			// is unchanged and false is returned.
			if (sub.length() != 0 && Character.isWhitespace(sub.charAt(0)))
			{
				pa.setPreDirectional("E");
				pa.setMainAddress(sub);
				return true;
			}
		}
		else if (m.startsWith("WEST"))
		{
			String sub = m.substring(4);
			if (sub.length() != 0 && Character.isWhitespace(sub.charAt(0)))
			{
				pa.setPreDirectional("W");
				pa.setMainAddress(sub);
				return true;
			}
		}
		else if (m.startsWith("NORTH"))
		{
			String sub = m.substring(5);
			if (sub.length() != 0 && Character.isWhitespace(sub.charAt(0)))
			{
				pa.setPreDirectional("N");
				pa.setMainAddress(sub);
				return true;
			}
		}
		else if (m.startsWith("SOUTH"))
		{
			String sub = m.substring(5);
			if (sub.length() != 0 && Character.isWhitespace(sub.charAt(0)))
			{
				pa.setPreDirectional("S");
				pa.setMainAddress(sub);
				return true;
			}
		}
		return false;
	}
	
}
