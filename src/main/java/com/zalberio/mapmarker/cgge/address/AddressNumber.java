package com.zalberio.mapmarker.cgge.address;

/**
 * A house number found in the input: its number, a second number written with it (as in
 * "12/3"), and the positions [first, last + 1) of its words in the street field.
 */
public class AddressNumber {

	private int m_hnrNumber1;
	private int m_hnrNumber2;
	private int[] m_positionInInputStreet = { -1, -1 };
	private String m_hnrSuffix1;
	private String m_hnrSuffix2;

	public AddressNumber(int number) {
		m_hnrNumber1 = number;
	}

	public AddressNumber(int number1, int number2) {
		m_hnrNumber1 = number1;
		m_hnrNumber2 = number2;
	}

	public int getHnrNumber1() {
		return m_hnrNumber1;
	}

	public int getHnrNumber2() {
		return m_hnrNumber2;
	}

	public void setHnrNumber1(Integer number) {
		m_hnrNumber1 = number;
	}

	public void setHnrNumber2(Integer number) {
		m_hnrNumber2 = number;
	}

	/** The letters written after the first number ("A" of "12A"), or null. */
	public String getHnrSuffix1() {
		return m_hnrSuffix1;
	}

	public void setHnrSuffix1(String suffix) {
		m_hnrSuffix1 = suffix;
	}

	/** The letters written after the second number, or null. */
	public String getHnrSuffix2() {
		return m_hnrSuffix2;
	}

	public void setHnrSuffix2(String suffix) {
		m_hnrSuffix2 = suffix;
	}

	public int[] getPositionInInputStreet() {
		return m_positionInInputStreet;
	}

	public void setPositionInInputStreet(int[] position) {
		m_positionInInputStreet = position;
	}

	/** True when the street word at index is a word of this number. */
	public boolean covers(int index) {
		return index >= m_positionInInputStreet[0] && index < m_positionInInputStreet[1];
	}

	@Override
	public String toString() {
		return m_hnrNumber2 == 0 ? String.valueOf(m_hnrNumber1) : m_hnrNumber1 + "/" + m_hnrNumber2;
	}
}
