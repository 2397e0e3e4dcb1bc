package com.zalberio.mapmarker.cgge.address;

/**
 * A post code found in the street field of the input: its words and their positions
 * [first, last + 1) in the street field.
 */
public class PostCode {

	private final AddressWord[] m_words;
	private final int[] m_positionInInputStreet;

	public PostCode(AddressWord[] words, int[] positionInInputStreet) {
		m_words = words;
		m_positionInInputStreet = positionInInputStreet;
	}

	public AddressWord[] getWords() {
		return m_words;
	}

	public int[] getPositionInInputStreet() {
		return m_positionInInputStreet;
	}

	/** The words, separated by spaces. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (AddressWord word : m_words) {
			text.append(text.length() == 0 ? "" : " ").append(word.getWord());
		}
		return text.toString();
	}
}
