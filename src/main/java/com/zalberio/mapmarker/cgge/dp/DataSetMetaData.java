package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.FieldType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a data set says about itself: the field types of its additional fields, by name.
 */
public class DataSetMetaData {

	private final Map<String, FieldType> m_fields = new LinkedHashMap<String, FieldType>();

	public void addField(FieldType type) {
		m_fields.put(type.getName(), type);
	}

	/** The additional field of that name, or null. */
	public FieldType getFieldForName(String name) {
		return m_fields.get(name);
	}

	/** Whether the data set is a user dictionary: the DataBuilder builds none, so no data set here is one. */
	public boolean isUserDictionary() {
		return false;
	}

	public Map<String, FieldType> getFields() {
		return m_fields;
	}
}
