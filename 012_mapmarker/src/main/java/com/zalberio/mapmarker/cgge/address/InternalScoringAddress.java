package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.FieldScore;

import java.util.HashMap;
import java.util.Map;

/**
 * A candidate being scored: its fields, the score of each field against the input, and the
 * combined street, postal and overall scores (0 to 1).
 */
public class InternalScoringAddress {

	private final Map<FieldType, InternalFieldValue> m_fields = new HashMap<FieldType, InternalFieldValue>();
	private final Map<FieldType, FieldScore> m_fieldScores = new HashMap<FieldType, FieldScore>();
	private double m_combinedStreetScore;
	private double m_combinedPostalScore;
	private double m_combinedScore;
	private boolean m_closeMatch;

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

	public FieldScore getFieldScore(FieldType type) {
		return m_fieldScores.get(type);
	}

	public void setFieldScore(FieldType type, FieldScore score) {
		m_fieldScores.put(type, score);
	}

	public double getCombinedStreetScore() {
		return m_combinedStreetScore;
	}

	public void setCombinedStreetScore(double score) {
		m_combinedStreetScore = score;
	}

	public double getCombinedPostalScore() {
		return m_combinedPostalScore;
	}

	public void setCombinedPostalScore(double score) {
		m_combinedPostalScore = score;
	}

	public double getCombinedScore() {
		return m_combinedScore;
	}

	public void setCombinedScore(double score) {
		m_combinedScore = score;
	}

	public boolean isCloseMatch() {
		return m_closeMatch;
	}

	public void setCloseMatch(boolean closeMatch) {
		m_closeMatch = closeMatch;
	}
}
