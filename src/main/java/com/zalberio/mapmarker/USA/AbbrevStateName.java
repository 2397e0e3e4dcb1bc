package com.zalberio.mapmarker.USA;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Read-only singleton that maps an upper-case full state or territory name to its two-letter
 * code: the inverse of ExpandStateAbbrev.
 */
public class AbbrevStateName
{
	private Map m_stateAbbrevMap;

	private static final AbbrevStateName m_instance = new AbbrevStateName();

	private AbbrevStateName()
	{
		Map theMap = new HashMap();
		ExpandStateAbbrev expand = ExpandStateAbbrev.getInstance();
		// every two-letter code from AA to ZZ that ExpandStateAbbrev knows
		for (char first = 'A'; first <= 'Z'; first++)
		{
			for (char second = 'A'; second <= 'Z'; second++)
			{
				String code = new String(new char[] { first, second });
				String name = expand.getExpandedState(code);
				if (name != null)
					theMap.put(name, code);
			}
		}
		m_stateAbbrevMap = Collections.unmodifiableMap(theMap);
	}

	public static AbbrevStateName getInstance()
	{
		return m_instance;
	}

	/**
	 * The lookup is exact and case-sensitive: "NEW YORK" gives "NY"; "New York" or an unlisted name gives null.
	 */
	public String getStateAbbrev(String stateName)
	{
		return (String) m_stateAbbrevMap.get(stateName);
	}
}
