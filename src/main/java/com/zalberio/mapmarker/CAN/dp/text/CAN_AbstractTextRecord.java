package com.zalberio.mapmarker.CAN.dp.text;

/**
 * A fixed-width text record of the postal vendor's files. Fields are read and written at
 * zero-based character offsets; the record grows with spaces when a field is written past its end.
 */
public abstract class CAN_AbstractTextRecord
{
	private final StringBuffer m_text;

	protected CAN_AbstractTextRecord(String text)
	{
		m_text = new StringBuffer(text == null ? "" : text);
	}

	private void ensureLength(int length)
	{
		while (m_text.length() < length)
			m_text.append(' ');
	}

	/** @return the field's text without its surrounding spaces; "" past the end of the record */
	public String getField(int start, int length)
	{
		if (start >= m_text.length())
			return "";
		return m_text.substring(start, Math.min(start + length, m_text.length())).trim();
	}

	/** Writes the value as it is, starting at start. */
	public void setField(String value, int start)
	{
		String v = value == null ? "" : value;
		ensureLength(start + v.length());
		m_text.replace(start, start + v.length(), v);
	}

	/**
	 * Writes the value right-aligned in a field of the given length: leading spaces fill it, and a
	 * longer value keeps its last characters.
	 */
	public void setFieldWithLeadingSpace(String value, int start, int length)
	{
		String v = value == null ? "" : value.trim();
		if (v.length() > length)
			v = v.substring(v.length() - length);
		StringBuffer field = new StringBuffer();
		for (int i = v.length(); i < length; i++)
			field.append(' ');
		field.append(v);
		setField(field.toString(), start);
	}

	/** @return the character at pos, or a space past the end of the record */
	public char getChar(int pos)
	{
		return pos < m_text.length() ? m_text.charAt(pos) : ' ';
	}

	public void setChar(char c, int pos)
	{
		ensureLength(pos + 1);
		m_text.setCharAt(pos, c);
	}

	public String toString()
	{
		return m_text.toString();
	}
}
