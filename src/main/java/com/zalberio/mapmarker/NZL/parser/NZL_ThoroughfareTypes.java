package com.zalberio.mapmarker.NZL.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * New Zealand street types, read from NZL_ThoroughfareTypes.properties: each key is a written
 * form of a type (e.g. ST), its value the expanded type name (STREET). A type is found by any of
 * its written forms or by its expanded name, in any case.
 */
public class NZL_ThoroughfareTypes
{
	private static final Map<String, NZL_ThoroughfareType> LOOKUP_MAP;

	static
	{
		Properties types = new Properties();
		try
		{
			InputStream in = NZL_ThoroughfareTypes.class.getResourceAsStream("NZL_ThoroughfareTypes.properties");
			types.load(in);
			in.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Unable to load NZL_ThoroughfareTypes.properties", e);
		}
		Map<String, NZL_ThoroughfareType> map = new HashMap<String, NZL_ThoroughfareType>();
		for (String key : types.stringPropertyNames())
		{
			String expanded = types.getProperty(key).trim().toUpperCase();
			NZL_ThoroughfareType type = map.get(expanded);
			if (type == null)
			{
				type = new NZL_ThoroughfareType(expanded);
				map.put(expanded, type);
			}
			map.put(key.trim().toUpperCase(), type);
		}
		LOOKUP_MAP = Collections.unmodifiableMap(map);
	}

	/**
	 * @return the type written as the given text, or null for null or an unknown type
	 */
	public static NZL_ThoroughfareType getThoroughfareType(String type)
	{
		if (type == null)
			return null;
		return LOOKUP_MAP.get(type.trim().toUpperCase());
	}

	/**
	 * One street type.
	 */
	public static class NZL_ThoroughfareType
	{
		private final String m_expandedTypeName;

		NZL_ThoroughfareType(String expandedTypeName)
		{
			m_expandedTypeName = expandedTypeName;
		}

		public String getExpandedTypeName()
		{
			return m_expandedTypeName;
		}
	}
}
