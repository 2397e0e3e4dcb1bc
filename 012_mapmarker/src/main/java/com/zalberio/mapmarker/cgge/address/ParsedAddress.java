package com.zalberio.mapmarker.cgge.address;

import java.util.HashMap;
import java.util.Map;

/**
 * The input address split into the words of its fields; the post address fields (post code,
 * area names) are either given as fields of their own or parsed from a single line.
 */
public class ParsedAddress {

	private final Map<FieldType, AddressWord[]> m_fields = new HashMap<FieldType, AddressWord[]>();
	private final boolean m_seperatePostAddressFields;

	public ParsedAddress(boolean seperatePostAddressFields) {
		m_seperatePostAddressFields = seperatePostAddressFields;
	}

	public AddressWord[] getField(FieldType type) {
		return m_fields.get(type);
	}

	public void setField(FieldType type, AddressWord[] words) {
		m_fields.put(type, words);
	}

	public boolean isSeperatePostAddressFields() {
		return m_seperatePostAddressFields;
	}
}
