package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.CAN.dp.binary.DataEncoder;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Key of the Canadian post info index: the FSA and the LDU, each packed by
 * DataEncoder. A key without an LDU is the key of the FSA's own record.
 * Keys order by FSA, then LDU.
 */
public class EncodedPostInfoIndexKey implements MapMarkerIndexKey
{
	private short m_FSA;
	private short m_LDU;

	/**
	 * Builds an empty key for read() to fill.
	 */
	public EncodedPostInfoIndexKey()
	{
		this(null, null);
	}

	public EncodedPostInfoIndexKey(String FSA, String LDU)
	{
		m_FSA = DataEncoder.encodeFSA(FSA);
		m_LDU = DataEncoder.encodeLDU(LDU);
	}

	public void write(DataOutput output) throws IOException
	{
		output.writeShort(m_FSA);
		output.writeShort(m_LDU);
	}

	public void read(DataInput input) throws IOException
	{
		m_FSA = input.readShort();
		m_LDU = input.readShort();
	}

	public int compareTo(Object o)
	{
		EncodedPostInfoIndexKey key = (EncodedPostInfoIndexKey) o;
		return m_FSA != key.m_FSA ? m_FSA - key.m_FSA : m_LDU - key.m_LDU;
	}

	public boolean equals(Object o)
	{
		return o instanceof EncodedPostInfoIndexKey && compareTo(o) == 0;
	}

	public String toString()
	{
		return DataEncoder.decodeFSA(m_FSA) + " " + DataEncoder.decodeLDU(m_LDU);
	}
}
