package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntArraySubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Three-level key of the street alias index (alias.jdx): the province, then the
 * collation key of the municipality, then the collation key of the alternate
 * street name, the levels StreetCrossReferenceCreateIndex builds. Parts compare
 * in that order.
 */
public class StreetCrossReferenceIndexKey implements MapMarkerMultiLevelIndexKey
{
	private final MapMarkerIndexKey[] m_keys = new MapMarkerIndexKey[3];

	/**
	 * Builds empty parts for read() to fill.
	 */
	public StreetCrossReferenceIndexKey()
	{
		m_keys[0] = new MiStringIndexKey();
		m_keys[1] = new MapMarkerIntArraySubIndexKey();
		m_keys[2] = new MapMarkerIntArraySubIndexKey();
	}

	public StreetCrossReferenceIndexKey(String province, int[] municipalityKey, int[] alternateStreetKey)
	{
		m_keys[0] = new MiStringIndexKey(province);
		m_keys[1] = new MapMarkerIntArraySubIndexKey(municipalityKey);
		m_keys[2] = new MapMarkerIntArraySubIndexKey(alternateStreetKey);
	}

	public int getLevels()
	{
		return m_keys.length;
	}

	public MapMarkerIndexKey getKeyAt(int level)
	{
		return m_keys[level];
	}

	public void write(DataOutput output) throws IOException
	{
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
		return o instanceof StreetCrossReferenceIndexKey && Arrays.equals(m_keys, ((StreetCrossReferenceIndexKey) o).m_keys);
	}

	public int compareTo(Object o)
	{
		StreetCrossReferenceIndexKey key = (StreetCrossReferenceIndexKey) o;
		for (int i = 0; i < m_keys.length; i++)
		{
			if (!m_keys[i].equals(key.m_keys[i]))
				return m_keys[i].compareTo(key.m_keys[i]);
		}
		return 0;
	}

	public String toString()
	{
		return m_keys[0] + " : " + m_keys[1] + " : " + m_keys[2];
	}
}
