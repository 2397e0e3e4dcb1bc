package com.pb.addressing.util;

import java.util.Locale;

/**
 * Title casing of address fields: the first letter of each word upper case, the rest lower case.
 */
public class CasingUtility {

	public static String getTitleCase(String value) {
		return getTitleCase(value, Locale.ENGLISH);
	}

	public static String getTitleCase(String value, Locale locale) {
		if (value == null || value.isEmpty())
			return value;
		StringBuilder sb = new StringBuilder(value.length());
		boolean wordStart = true;
		for (int i = 0; i < value.length(); i++) {
			String c = value.substring(i, i + 1);
			sb.append(wordStart ? c.toUpperCase(locale) : c.toLowerCase(locale));
			wordStart = !Character.isLetterOrDigit(value.charAt(i)) && value.charAt(i) != '\'';
		}
		return sb.toString();
	}
}
