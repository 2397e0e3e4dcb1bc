package com.zalberio.mapmarker.cgge.address;

import java.util.Arrays;

/**
 * The value of one field of a raw address, with the alternate values the source gives for it.
 */
public class AddressFieldValue {

	private String m_fieldValue;
	private String[] m_alternateValues;

	public AddressFieldValue(String fieldValue) {
		m_fieldValue = fieldValue;
	}

	public String getFieldValue() {
		return m_fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		m_fieldValue = fieldValue;
	}

	public String[] getAlternateValues() {
		return m_alternateValues;
	}

	public void setAlternateValues(String[] alternateValues) {
		m_alternateValues = alternateValues;
	}

	/**
	 * True when there is neither a value nor an alternate.
	 */
	public boolean isEmpty() {
		return (m_fieldValue == null || m_fieldValue.trim().length() == 0)
				&& (m_alternateValues == null || m_alternateValues.length == 0);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AddressFieldValue)) {
			return false;
		}
		AddressFieldValue other = (AddressFieldValue) obj;
		return (m_fieldValue == null ? other.m_fieldValue == null : m_fieldValue.equals(other.m_fieldValue))
				&& Arrays.equals(m_alternateValues, other.m_alternateValues);
	}

	@Override
	public int hashCode() {
		return (m_fieldValue == null ? 0 : m_fieldValue.hashCode()) * 31 + Arrays.hashCode(m_alternateValues);
	}

	@Override
	public String toString() {
		return m_fieldValue;
	}
}
