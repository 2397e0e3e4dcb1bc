package com.zalberio.mapmarker.XWG.parser;

import java.util.StringTokenizer;

/**
 * Standard form of the area names of the world geocoder: upper case, punctuation other than
 * hyphens and apostrophes as spaces, one space between words. "st. john's,  nl" gives
 * "ST JOHN'S NL".
 */
public class XWG_Standardizer
{
	/**
	 * Returns null for null; an input of punctuation only gives an empty string.
	 */
	public static String standardizeAreaName(String name)
	{
		if (name == null)
			return null;
		StringBuilder cleaned = new StringBuilder(name.length());
		for (char c : name.toUpperCase().toCharArray())
		{
			cleaned.append(Character.isLetterOrDigit(c) || c == '-' || c == '\'' ? c : ' ');
		}
		StringBuilder sb = new StringBuilder(cleaned.length());
		StringTokenizer st = new StringTokenizer(cleaned.toString());
		while (st.hasMoreTokens())
		{
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(st.nextToken());
		}
		return sb.toString();
	}

	private XWG_Standardizer()
	{
	}
}
