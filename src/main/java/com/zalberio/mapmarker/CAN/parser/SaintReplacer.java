package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * Writes the saint words of a street name in their short form: SAINT becomes ST and SAINTE
 * becomes STE, as the parser stores them.
 */
public class SaintReplacer
{
	private SaintReplacer()
	{
	}

	public static String replace(String street)
	{
		StringWithTokens tokens = new StringWithTokens(street);
		int sz = tokens.size();
		for (int i = 0; i < sz; i++)
		{
			String token = tokens.getToken(i);
			if ("SAINT".equalsIgnoreCase(token))
				tokens.setToken(i, "ST");
			else if ("SAINTE".equalsIgnoreCase(token))
				tokens.setToken(i, "STE");
		}
		return tokens.toString();
	}
}
