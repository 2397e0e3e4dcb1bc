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

	/** Negative, 0 or positive as d1 is less than, equal to or greater than d2. */
	public static int compareDoubleValues(double d1, double d2) {
		return Double.compare(d1, d2);
	}

	public static <T> java.util.Comparator<T> getReverseComparator(java.util.Comparator<T> comparator) {
		return java.util.Collections.reverseOrder(comparator);
	}

	/**
	 * Where to insert the item in the list the comparator orders: after the last element that is
	 * not greater than it.
	 */
	public static <T> int nextInsertPosition(java.util.List<T> list, T item, java.util.Comparator<T> comparator) {
		int i = 0;
		while (i < list.size() && comparator.compare(list.get(i), item) <= 0) {
			i++;
		}
		return i;
	}

	public static boolean isDigit(char ch) {
		return ch >= '0' && ch <= '9';
	}

	/** The digits the value starts with ("12" of "12A"); null when it starts with none. */
	public static String getStartingNumberPart(String value) {
		int end = 0;
		while (value != null && end < value.length() && isDigit(value.charAt(end))) {
			end++;
		}
		return end == 0 ? null : value.substring(0, end);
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

	/**
	 * The number cut to its first digits, for example trimDigits(12345, 3) is 123.
	 */
	public static long trimDigits(long number, int digits) {
		long limit = 1;
		for (int i = 0; i < digits; i++) {
			limit *= 10;
		}
		long n = Math.abs(number);
		while (n >= limit) {
			n /= 10;
		}
		return number < 0 ? -n : n;
	}

	/**
	 * The parts of value between the delimiters, for example splitString("12-3", '-') is
	 * {"12", "3"}; null for null.
	 */
	public static String[] splitString(String value, char delimiter) {
		if (value == null) {
			return null;
		}
		java.util.List<String> parts = new java.util.ArrayList<String>();
		int start = 0;
		for (int i = 0; i <= value.length(); i++) {
			if (i == value.length() || value.charAt(i) == delimiter) {
				parts.add(value.substring(start, i));
				start = i + 1;
			}
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * The parts of value between the delimiter characters, with each delimiter as a part of its
	 * own when keepDelimiters, so that joining the parts gives value again; null for null.
	 */
	public static String[] splitString(String value, String delimiters, boolean keepDelimiters) {
		if (value == null) {
			return null;
		}
		java.util.List<String> parts = new java.util.ArrayList<String>();
		int start = 0;
		for (int i = 0; i <= value.length(); i++) {
			if (i == value.length() || delimiters.indexOf(value.charAt(i)) >= 0) {
				if (i > start) {
					parts.add(value.substring(start, i));
				}
				if (i < value.length() && keepDelimiters) {
					parts.add(value.substring(i, i + 1));
				}
				start = i + 1;
			}
		}
		return parts.toArray(new String[parts.size()]);
	}
}
