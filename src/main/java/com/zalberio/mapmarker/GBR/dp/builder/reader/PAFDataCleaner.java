package com.zalberio.mapmarker.GBR.dp.builder.reader;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Tidies a PAF record: trims the values and alternates of its fields and runs of spaces in
 * them, and drops the additional fields (those of the build's mapping) that are left empty.
 */
public class PAFDataCleaner {

	private final Collection<FieldType> m_additionalFields;

	public PAFDataCleaner(Map<String, FieldType> fields) {
		m_additionalFields = fields == null ? new ArrayList<FieldType>() : fields.values();
	}

	public void cleanAddress(RawAddress address) {
		List<FieldType> empty = new ArrayList<FieldType>();
		for (Map.Entry<FieldType, AddressFieldValue> field : address.getFields().entrySet()) {
			AddressFieldValue value = field.getValue();
			if (value == null) {
				continue;
			}
			value.setFieldValue(clean(value.getFieldValue()));
			String[] alternates = value.getAlternateValues();
			for (int i = 0; alternates != null && i < alternates.length; i++) {
				alternates[i] = clean(alternates[i]);
			}
			if (value.isEmpty() && m_additionalFields.contains(field.getKey())) {
				empty.add(field.getKey());
			}
		}
		for (FieldType type : empty) {
			address.getFields().remove(type);
		}
	}

	private static String clean(String value) {
		return value == null ? null : value.trim().replaceAll("\\s+", " ");
	}
}
