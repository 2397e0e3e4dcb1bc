package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The dictionary entry of a house number range: the points of its geometry (one for an
 * address point, several for a street range), and the fields, numbers and units of the range.
 */
public class InternalRangeAddress {

	private final List<DirectPosition> m_points;
	private final InternalScoringRange m_range;

	public InternalRangeAddress(DirectPosition[] points, InternalScoringRange range) {
		m_points = points == null ? Arrays.<DirectPosition>asList() : Arrays.asList(points);
		m_range = range;
	}

	public List<DirectPosition> getPoints() {
		return m_points;
	}

	public DataSetInfo getDataSetInfo() {
		return m_range.getDataSetInfo();
	}

	public AddressNumber getFrom() {
		return m_range.getFrom();
	}

	public AddressNumber getTo() {
		return m_range.getTo();
	}

	public Map<FieldType, InternalFieldValue> getFields() {
		return m_range.getFields();
	}

	public InternalFieldValue getField(FieldType type) {
		return m_range.getField(type);
	}

	/** The unit the unit fields of the record make, or null when it has none. */
	public List<InternalUnitAddress> getUnits() {
		InternalUnitAddress unit = new InternalUnitAddress(m_range.getInternalAddress());
		for (Map.Entry<FieldType, AddressFieldValue> field : m_range.getInternalAddress().getRecord().getFields().entrySet()) {
			if (field.getKey().getLevel() == FieldType.FieldLevel.LEVEL_UNIT) {
				List<AddressWord> words = new ArrayList<AddressWord>();
				for (String word : field.getValue().getFieldValue().trim().split("\\s+")) {
					words.add(new AddressWord(word));
				}
				unit.setField(field.getKey(), new InternalFieldValue(words.toArray(new AddressWord[words.size()])));
			}
		}
		return unit.getFields().isEmpty() ? null : Collections.singletonList(unit);
	}
}
