package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.parser.SaintReplacer;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * Address helpers of the Canadian parser and data build.
 */
public class AddressUtils
{
	/** province and territory abbreviations, indexed by the province code of the postal data */
	private static final String[] PROVINCES =
	{
		null, "NL", "NS", "PE", "NB", "QC", "ON", "MB", "SK", "AB", "BC", "YT", "NT", "NU"
	};

	private AddressUtils()
	{
	}

	/** @return the string without the double quotes that start or end it */
	public static String stripEndQuotes(String str)
	{
		if (str == null)
			return null;
		String s = str.trim();
		while (s.startsWith("\""))
			s = s.substring(1).trim();
		while (s.endsWith("\""))
			s = s.substring(0, s.length() - 1).trim();
		return s;
	}

	/** @return true for the written forms of saint: ST, STE, SAINT, SAINTE, SNT */
	public static boolean isSaintVariation(String word)
	{
		if (word == null)
			return false;
		String w = word.toUpperCase();
		if (w.endsWith("."))
			w = w.substring(0, w.length() - 1);
		return "ST".equals(w) || "STE".equals(w) || "SAINT".equals(w) || "SAINTE".equals(w) || "SNT".equals(w);
	}

	/** @return true if the token starts with a digit and holds only letters, digits, '-' and '/' */
	public static boolean isValidHouseNumber(String token)
	{
		if (token == null || token.length() == 0 || !Character.isDigit(token.charAt(0)))
			return false;
		for (int i = 1; i < token.length(); i++)
		{
			char c = token.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '-' && c != '/')
				return false;
		}
		return true;
	}

	/** @return the name with each MT or MT. word written as MOUNT */
	public static String replaceMTWithMOUNT(String name)
	{
		StringWithTokens tokens = new StringWithTokens(name);
		int sz = tokens.size();
		for (int i = 0; i < sz; i++)
		{
			String token = tokens.getToken(i);
			if ("MT".equals(token) || "MT.".equals(token))
				tokens.setToken(i, "MOUNT");
		}
		return tokens.toString();
	}

	/** @return the province abbreviation of a province code, or null for an unknown code */
	public static String getProvinceForCode(byte code)
	{
		return (code > 0 && code < PROVINCES.length) ? PROVINCES[code] : null;
	}

	/**
	 * @return a copy of the address whose main address has its saint and mount words in the
	 *         parser's form, or null if that leaves it unchanged
	 */
	public static Address cleanseAddress(Address address)
	{
		String main = address.getMainAddress();
		if (main == null)
			return null;
		String cleansed = replaceMTWithMOUNT(SaintReplacer.replace(main));
		if (cleansed.equals(main))
			return null;
		Address result = new AddressImpl(address);
		result.setMainAddress(cleansed);
		return result;
	}
}
