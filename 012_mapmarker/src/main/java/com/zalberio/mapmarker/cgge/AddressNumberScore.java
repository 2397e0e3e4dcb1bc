package com.zalberio.mapmarker.cgge;

/**
 * The score of the house number of a candidate range against the input number.
 */
public class AddressNumberScore extends FieldScore {

	public boolean isMatched() {
		return m_matched;
	}

	public void setMatched(boolean matched) {
		m_matched = matched;
	}
}
