package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.AddressWord;

import com.zalberio.mapmarker.cgge.utils.IntArray;

/**
 * How one field of a candidate matched the input: the score (0 to 1), the words compared and the
 * indexes of those that matched (perfectly, or at all), and the alternate value that matched
 * (-1 for the value itself).
 */
public class FieldScore {

	public double m_value;
	public boolean m_matched;
	public boolean m_inputFieldPresent;
	public boolean m_candidateFieldPresent;
	public AddressWord[] m_inputWords;
	public AddressWord[] m_candWords;
	public IntArray m_matchedInputWords;
	public IntArray m_matchedCandWords;
	public IntArray m_perfectInputWords;
	public IntArray m_perfectCandWords;
	public int m_matchedAltIndex = -1;

	public AddressWord[] getInputWords() {
		return m_inputWords;
	}

	public AddressWord[] getCandidateWords() {
		return m_candWords;
	}

	/** Takes the values of another score. */
	public void copy(FieldScore other) {
		m_value = other.m_value;
		m_matched = other.m_matched;
		m_inputFieldPresent = other.m_inputFieldPresent;
		m_candidateFieldPresent = other.m_candidateFieldPresent;
		m_inputWords = other.m_inputWords;
		m_candWords = other.m_candWords;
		m_matchedInputWords = other.m_matchedInputWords;
		m_matchedCandWords = other.m_matchedCandWords;
		m_perfectInputWords = other.m_perfectInputWords;
		m_perfectCandWords = other.m_perfectCandWords;
		m_matchedAltIndex = other.m_matchedAltIndex;
	}
}
