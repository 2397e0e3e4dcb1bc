/*
 * Stores exactly two int sub-keys in a fixed array: sac at level 0 and encoded LDU at level 1. The
 * multi-level index fetches them by level through getKeyAt, and writes and reads them in array
 * order. The no-argument form exists to be filled by read; the other form builds keys for writing
 * or searching.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Two-level key of the postal alternate index (.pcx): the sac, then the
 * encoded LDU. Parts compare in that order.
 */
public class AlternatePostalIndexKey implements MapMarkerMultiLevelIndexKey
{
	private final MapMarkerIndexKey[] m_keys = new MapMarkerIndexKey[2];

	/**
	 * Builds empty parts for read() to fill.
	 */
	public AlternatePostalIndexKey()
	{
		m_keys[0] = new MapMarkerIntSubIndexKey();
		m_keys[1] = new MapMarkerIntSubIndexKey();
	}

	public AlternatePostalIndexKey(int sac, short encodedLDU)
	{
		m_keys[0] = new MapMarkerIntSubIndexKey(sac);
		// The short LDU is widened to int, so DataEncoder's -1 for an invalid LDU stays -1.
		m_keys[1] = new MapMarkerIntSubIndexKey(encodedLDU);
	}

	public int getLevels()
	{
		return m_keys.length;
	}

	public MapMarkerIndexKey getKeyAt(int level)
	{
		// Has no bounds check: only levels 0 and 1 exist, and any other level throws
		// ArrayIndexOutOfBoundsException.
		return m_keys[level];
	}

	public void write(DataOutput output) throws IOException
	{
		// write and read must walk the parts in the same order, or a stored key would be read back
		// with sac and LDU swapped.
		for (int i = 0; i < m_keys.length; i++)
			m_keys[i].write(output);
	}

	public void read(DataInput input) throws IOException
	{
		for (int i = 0; i < m_keys.length; i++)
			m_keys[i].read(input);
	}

	public boolean equals(Object o)
	{
		return o instanceof AlternatePostalIndexKey && Arrays.equals(m_keys, ((AlternatePostalIndexKey) o).m_keys);
	}

	public int compareTo(Object o)
	{
		AlternatePostalIndexKey key = (AlternatePostalIndexKey) o;
		// The first unequal part decides the order. For example, keys (5, 11) and (5, 20) tie on
		// the sac, so the result is the comparison of their LDU parts.
		for (int i = 0; i < m_keys.length; i++)
		{
			if (!m_keys[i].equals(key.m_keys[i]))
				return m_keys[i].compareTo(key.m_keys[i]);
		}
		return 0;
	}

	public String toString()
	{
		return m_keys[0] + " : " + m_keys[1];
	}
}
