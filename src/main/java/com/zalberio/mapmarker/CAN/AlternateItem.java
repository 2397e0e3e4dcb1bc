package com.zalberio.mapmarker.CAN;

import java.io.DataInput;
import java.io.IOException;

/**
 * An alternate name of a municipality, valid in one FSA (postal code prefix)
 * or, when it has no FSA, everywhere in the municipality.
 */
public class AlternateItem
{
	/** flag byte bit: the alternate may be output in place of the municipality */
	protected static final int FLAG_VALID = 1;
	/** flag byte bit: an FSA follows the name */
	protected static final int FLAG_FSA = 2;

	private String m_alternate;
	private String m_FSA;
	private boolean m_alternateValid;

	public AlternateItem()
	{
	}

	public AlternateItem(String alternate, String fsa, boolean alternateValid)
	{
		m_alternate = alternate;
		m_FSA = fsa;
		m_alternateValid = alternateValid;
	}

	public String getAlternate()
	{
		return m_alternate;
	}

	public String getFSA()
	{
		return m_FSA;
	}

	public boolean isAlternateValid()
	{
		return m_alternateValid;
	}

	/**
	 * Reads the name, the flag byte and, if flagged, the FSA.
	 */
	public void read(DataInput input) throws IOException
	{
		m_alternate = input.readUTF();
		int flags = input.readByte();
		m_alternateValid = (flags & FLAG_VALID) != 0;
		m_FSA = (flags & FLAG_FSA) != 0 ? input.readUTF() : null;
	}
}
