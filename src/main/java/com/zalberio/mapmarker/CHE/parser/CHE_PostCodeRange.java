package com.zalberio.mapmarker.CHE.parser;

/**
 * The language region of a Swiss postcode: the west (1000-2999, with the German speaking
 * 2500-2599 and 1700-1799 ranges aside) speaks French, Ticino (6500-6999) Italian, the rest German.
 */
public final class CHE_PostCodeRange {

	/**
	 * first postcode, last postcode, language; the first range that holds a postcode decides
	 */
	private static final Object[][] RANGES = {
		{ Integer.valueOf(1700), Integer.valueOf(1799), "DEU" },
		{ Integer.valueOf(2500), Integer.valueOf(2599), "DEU" },
		{ Integer.valueOf(1000), Integer.valueOf(2999), "FRA" },
		{ Integer.valueOf(6500), Integer.valueOf(6999), "ITA" },
		{ Integer.valueOf(3000), Integer.valueOf(9999), "DEU" } };

	private CHE_PostCodeRange() {
	}

	/**
	 * @return DEU, FRA or ITA, or null when the string is not a Swiss postcode
	 */
	public static String getPostCodeLanguage(String postcode) {
		int code;
		try {
			code = Integer.parseInt(postcode.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		for (int i = 0; i < RANGES.length; i++) {
			if (code >= ((Integer) RANGES[i][0]).intValue() && code <= ((Integer) RANGES[i][1]).intValue())
				return (String) RANGES[i][2];
		}
		return null;
	}
}
