package com.zalberio.midev.dp.tab.ind;

/**
 * Maps each single-byte character code to the code it is indexed under, so that keys compare
 * without regard to case (and, for the Latin table, to accents).
 */
final class NormalizationTable {
	/** The number of single-byte codes that the table maps. */
	static final int NORMALIZATION_TABLE_DATA_SIZE = 256;

	private final int m_code;
	private final short[] m_data;

	NormalizationTable(final int code, final short[] data) {
		m_code = code;
		m_data = data;
	}

	/**
	 * @return the code that the .IND header names the table by.
	 */
	int getCrcCode() {
		return m_code;
	}

	int normalizeValue(final int value) {
		return m_data[value];
	}
}
