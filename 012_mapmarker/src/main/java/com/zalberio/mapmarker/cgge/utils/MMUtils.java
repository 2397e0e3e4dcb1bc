package com.zalberio.mapmarker.cgge.utils;

/**
 * String and number helpers of the cgge engine.
 */
public class MMUtils {

	private MMUtils() {
	}

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isDigit(char ch) {
		return ch >= '0' && ch <= '9';
	}

	/**
	 * True when value is not empty and holds digits only.
	 */
	public static boolean isNumber(String value) {
		if (value == null || value.length() == 0) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			if (!isDigit(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
