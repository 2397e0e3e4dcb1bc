package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;

import java.util.HashMap;
import java.util.Map;

/**
 * A street of the data found by reverse geocoding, with its point nearest to the location and
 * its distance; its fields are read from the record once, so a convertor's changes to their
 * words are kept.
 */
public class InternalStreetAddress extends InternalAddress implements Address {

	private final Map<FieldType, InternalFieldValue> m_fields = new HashMap<FieldType, InternalFieldValue>();

	private final DirectPosition m_location;
	private final Length m_distance;

	public InternalStreetAddress(RawAddress record, int id, DataSetInfo dataSetInfo, DirectPosition location, Length distance) {
		super(record, id, dataSetInfo);
		m_location = location;
		m_distance = distance;
	}

	public DirectPosition getLocation() {
		return m_location;
	}

	public Length getDistance() {
		return m_distance;
	}

	@Override
	public InternalFieldValue getField(FieldType type) {
		if (!m_fields.containsKey(type)) {
			m_fields.put(type, super.getField(type));
		}
		return m_fields.get(type);
	}
}
