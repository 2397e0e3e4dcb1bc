package com.zalberio.mapmarker.ISR.util;

import com.zalberio.mapmarker.cgge.address.AddressWord;

/**
 * Israeli post codes: a full code has seven digits, of which the first five name the area.
 */
public final class ISR_Utils {

	private static final int AREA_POSTALCODE_LENGTH = 5;

	private ISR_Utils() {
	}

	/** The words of a value written together, without the delimiters; null for no words. */
	public static String getStringFromAddressWordArray(AddressWord[] words) {
		if (words == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (AddressWord word : words) {
			if (word.getWord() != null && !word.isDelimiter()) {
				builder.append(word.getWord());
			}
		}
		return builder.toString();
	}

	/** The first five digits of a post code of five digits or more, else null. */
	public static String getInitialFiveDigitPC(AddressWord[] words) {
		String pc = getStringFromAddressWordArray(words);
		if (pc == null || pc.length() < AREA_POSTALCODE_LENGTH) {
			return null;
		}
		String prefix = pc.substring(0, AREA_POSTALCODE_LENGTH);
		for (int i = 0; i < prefix.length(); i++) {
			if (!Character.isDigit(prefix.charAt(i))) {
				return null;
			}
		}
		return prefix;
	}
}
