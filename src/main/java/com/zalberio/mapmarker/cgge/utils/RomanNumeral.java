package com.zalberio.mapmarker.cgge.utils;

import java.util.regex.Pattern;

/**
 * Roman numerals as addresses write them (I to MMMCMXCIX).
 */
public class RomanNumeral {

	private static final Pattern ROMAN = Pattern.compile("M{0,3}(CM|CD|D?C{0,3})(XC|XL|L?X{0,3})(IX|IV|V?I{0,3})");

	private RomanNumeral() {
	}

	/** True for a well formed Roman numeral in upper case. */
	public static boolean isValidRomanNumeral(String word) {
		return word != null && word.length() > 0 && ROMAN.matcher(word).matches();
	}
}
