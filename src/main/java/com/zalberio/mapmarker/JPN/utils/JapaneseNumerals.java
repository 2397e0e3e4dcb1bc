package com.zalberio.mapmarker.JPN.utils;

/**
 * Japanese numbers in addresses: kanji numerals (三, 十二, 二十五, 百三) and full width digits
 * (１２), as the soundex and the convertors read them.
 */
public final class JapaneseNumerals {

	private static final String DIGITS = "〇一二三四五六七八九";
	private static final String UNITS = "十百千";
	private static final int[] UNIT_VALUES = { 10, 100, 1000 };

	private JapaneseNumerals() {
	}

	private static boolean isNumeral(char ch) {
		return DIGITS.indexOf(ch) >= 0 || UNITS.indexOf(ch) >= 0 || (ch >= '０' && ch <= '９');
	}

	/** True when every character is a kanji numeral or a full width digit. */
	public static boolean isNumber(char[] chars) {
		if (chars == null || chars.length == 0) {
			return false;
		}
		for (char ch : chars) {
			if (!isNumeral(ch)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The string with each run of kanji numerals or full width digits written in Arabic digits
	 * ("三丁目" gives "3丁目", "二十五" gives "25"); null when it holds none.
	 */
	public static String substituteJapaneseNumeral(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		boolean found = false;
		int i = 0;
		while (i < str.length()) {
			if (!isNumeral(str.charAt(i))) {
				result.append(str.charAt(i++));
				continue;
			}
			int start = i;
			while (i < str.length() && isNumeral(str.charAt(i))) {
				i++;
			}
			result.append(toArabic(str.substring(start, i)));
			found = true;
		}
		return found ? result.toString() : null;
	}

	/**
	 * A run of numerals in digits: positional when it has no unit (一二 is 12), else the sum of
	 * its units times the digit before each (二十五 is 25, 十 is 10).
	 */
	private static String toArabic(String run) {
		boolean units = false;
		for (int i = 0; i < run.length(); i++) {
			units |= UNITS.indexOf(run.charAt(i)) >= 0;
		}
		if (!units) {
			StringBuilder digits = new StringBuilder();
			for (int i = 0; i < run.length(); i++) {
				char ch = run.charAt(i);
				digits.append(ch >= '０' && ch <= '９' ? (char) ('0' + ch - '０') : (char) ('0' + DIGITS.indexOf(ch)));
			}
			return digits.toString();
		}
		long total = 0;
		int digit = -1;
		for (int i = 0; i < run.length(); i++) {
			char ch = run.charAt(i);
			int unit = UNITS.indexOf(ch);
			if (unit >= 0) {
				total += (digit < 0 ? 1 : digit) * UNIT_VALUES[unit];
				digit = -1;
			}
			else {
				digit = ch >= '０' && ch <= '９' ? ch - '０' : DIGITS.indexOf(ch);
			}
		}
		return String.valueOf(total + (digit < 0 ? 0 : digit));
	}
}
