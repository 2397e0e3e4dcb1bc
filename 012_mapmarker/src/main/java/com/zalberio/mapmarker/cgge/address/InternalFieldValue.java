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

	public AddressWord[] getFieldValue() {
		return m_fieldValue;
	}

	public AddressWord[][] getAlternateValues() {
		return m_alternateValues;
	}
}
