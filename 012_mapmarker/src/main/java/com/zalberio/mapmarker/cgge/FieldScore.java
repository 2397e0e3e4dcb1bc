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
}
