package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A part of a candidate that is scored against the input (the candidate itself or one of its
 * ranges): the record it comes from, its fields and the score of each.
 */
public abstract class ScoringItem implements Address {

	private final Map<FieldType, InternalFieldValue> m_fields = new HashMap<FieldType, InternalFieldValue>();
	private final Map<FieldType, FieldScore> m_fieldScores = new HashMap<FieldType, FieldScore>();
	private final InternalAddress m_internalAddress;

	protected ScoringItem(InternalAddress internalAddress) {
		m_internalAddress = internalAddress;
	}

	public InternalAddress getInternalAddress() {
		return m_internalAddress;
	}

	public DataSetInfo getDataSetInfo() {
		return m_internalAddress.getDataSetInfo();
	}

	public Map<FieldType, InternalFieldValue> getFields() {
		return m_fields;
	}

	public InternalFieldValue getField(FieldType type) {
		return m_fields.get(type);
	}

	public void setField(FieldType type, InternalFieldValue value) {
		m_fields.put(type, value);
	}

	public Map<FieldType, FieldScore> getFieldScores() {
		return m_fieldScores;
	}

	/** Sets the scores of the fields that the map scores, keeping the others. */
	public void setFieldScores(Map<FieldType, FieldScore> scores) {
		m_fieldScores.putAll(scores);
	}

	public java.util.Collection<FieldScore> getFieldScoreList() {
		return m_fieldScores.values();
	}

	public FieldScore getFieldScore(FieldType type) {
		return m_fieldScores.get(type);
	}

	public void setFieldScore(FieldType type, FieldScore score) {
		m_fieldScores.put(type, score);
	}
}
