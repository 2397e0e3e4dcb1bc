package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Abbreviations of Canadian addresses, English and French: CAN_Abbreviations.properties maps each
 * abbreviation to its written-out value (for example 1=ONE, 1ST=FIRST, 1RE=PREMIERE).
 */
public class CAN_Abbreviations
{
	private static final Map m_expandedNameMap = new HashMap();

	static
	{
		try
		{
			Properties props = FileUtilities.loadProperties("com/zalberio/mapmarker/CAN/parser/CAN_Abbreviations.properties");
			for (Iterator it = props.keySet().iterator(); it.hasNext();)
			{
				String abbr = (String) it.next();
				m_expandedNameMap.put(props.getProperty(abbr), abbr);
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException("Unable to load required files for CAN_Parser.", e);
		}
	}

	private CAN_Abbreviations()
	{
	}

	/** @return the abbreviation of a written-out value, or null */
	public static String getAbbrFromValue(String token)
	{
		return (String) m_expandedNameMap.get(token);
	}

	/**
	 * Replaces, in place, each token whose abbreviation starts with a digit (ONE, FIRST, PREMIERE)
	 * by that abbreviation.
	 */
	public static void convertToNumeric(StringWithTokens tokens)
	{
		int sz = tokens.size();
		for (int i = 0; i < sz; i++)
		{
			String abbr = getAbbrFromValue(tokens.getToken(i));
			if (!StringUtilities.isEmpty(abbr) && Character.isDigit(abbr.charAt(0)))
			{
				tokens.setToken(i, abbr);
			}
		}
	}
}
