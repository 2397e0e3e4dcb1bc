package com.zalberio.mapmarker.cgge.address;

/**
 * The words of one field of a candidate, and the words of each of its alternate values.
 */
public class InternalFieldValue {

	private final AddressWord[] m_fieldValue;
	private final AddressWord[][] m_alternateValues;

	public InternalFieldValue(AddressWord[] fieldValue, AddressWord[][] alternateValues) {
		m_fieldValue = fieldValue;
		m_alternateValues = alternateValues;
	}

	public InternalFieldValue(AddressWord[] fieldValue) {
		this(fieldValue, null);
	}

	public AddressWord[] getFieldValue() {
		return m_fieldValue;
	}

	public AddressWord[][] getAlternateValues() {
		return m_alternateValues;
	}

	public boolean hasAlternates() {
		return m_alternateValues != null && m_alternateValues.length > 0;
	}

	/** The words of the value, separated by spaces but for delimiters. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		boolean previousDelimiter = true;
		for (AddressWord word : m_fieldValue) {
			text.append(previousDelimiter || word.isDelimiter() ? "" : " ").append(word.getWord());
			previousDelimiter = word.isDelimiter();
		}
		return text.toString();
	}
}
