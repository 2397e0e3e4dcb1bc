package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.AddressNumber;

/**
 * The score of the house number of a candidate range against the input number.
 */
public class AddressNumberScore extends FieldScore {

	private AddressNumber m_inputAddressNumber;
	private boolean m_number1Matched;
	private boolean m_number2Matched;
	private boolean m_suffix1Matched;
	private int m_offset;
	private int m_offsetPosition;
	private boolean m_typeMatch;

	/** The input number the range was scored against. */
	public AddressNumber getInputAddressNumber() {
		return m_inputAddressNumber;
	}

	public void setInputAddressNumber(AddressNumber number) {
		m_inputAddressNumber = number;
	}

	/** Which parts of the input number the range matched. */
	public void setNumber1Matched(boolean matched) {
		m_number1Matched = matched;
	}

	public void setNumber2Matched(boolean matched) {
		m_number2Matched = matched;
	}

	public void setSuffix1Matched(boolean matched) {
		m_suffix1Matched = matched;
	}

	/** Sets the score from the match, 1 when the range holds the number, else 0; returns it. */
	public double calculateAndSetScoreValue(MatchingOptions options) {
		m_value = m_matched ? 1 : 0;
		return m_value;
	}

	/** How far the input number lies from the range's number (0: on it), and which part of the input number that is. */
	public int getOffset() {
		return m_offset;
	}

	public void setOffset(int offset) {
		m_offset = offset;
	}

	public void setOffsetPosition(int position) {
		m_offsetPosition = position;
	}

	/** Whether the input number is of the kind the range numbers (such as its parity). */
	public boolean isTypeMatch() {
		return m_typeMatch;
	}

	public void setTypeMatch(boolean typeMatch) {
		m_typeMatch = typeMatch;
	}

	public boolean isMatched() {
		return m_matched;
	}

	public void setMatched(boolean matched) {
		m_matched = matched;
	}
}
