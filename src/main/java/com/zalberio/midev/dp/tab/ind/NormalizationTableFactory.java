package com.zalberio.midev.dp.tab.ind;

import java.text.Normalizer;

/**
 * The normalization tables that .IND files name by code: the Latin table folds case and accents of
 * the Latin-1 codes, the CJK table folds the case of ASCII letters only.
 */
final class NormalizationTableFactory {
	static final int LATIN = 5607;
	static final int CJK = 65496;

	private static final NormalizationTable LATIN_TABLE = new NormalizationTable(LATIN, buildTable(true));
	private static final NormalizationTable CJK_TABLE = new NormalizationTable(CJK, buildTable(false));

	private NormalizationTableFactory() {
	}

	/**
	 * @return the table, or null for a code with no table.
	 */
	static NormalizationTable getNormalizationTable(final int code) {
		switch (code) {
			case LATIN:
				return LATIN_TABLE;
			case CJK:
				return CJK_TABLE;
			default:
				return null;
		}
	}

	private static short[] buildTable(final boolean foldAccents) {
		final short[] data = new short[NormalizationTable.NORMALIZATION_TABLE_DATA_SIZE];
		for (int i = 0; i < data.length; i++) {
			data[i] = (short) i;
			if (i >= 'a' && i <= 'z') {
				data[i] = (short) (i - 'a' + 'A');
			} else if (foldAccents && i >= 0xC0) {
				// The base letter of an accented Latin-1 letter, in upper case.
				final String base = Normalizer.normalize(String.valueOf((char) i), Normalizer.Form.NFD)
						.replaceAll("\\p{M}", "").toUpperCase();
				if (base.length() == 1 && base.charAt(0) < 0x80) {
					data[i] = (short) base.charAt(0);
				}
			}
		}
		return data;
	}
}
