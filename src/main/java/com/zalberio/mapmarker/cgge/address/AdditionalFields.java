package com.zalberio.mapmarker.cgge.address;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a record that are not address fields, by name, in the order they were read.
 */
public class AdditionalFields extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;

	private final Map<FieldType, String> m_byType = new LinkedHashMap<FieldType, String>();

	public void setField(FieldType type, String value) {
		m_byType.put(type, value);
		put(type.getName(), value);
	}

	/** The fields by their field type. */
	public Map<FieldType, String> getAdditionalFields() {
		return m_byType;
	}
}
