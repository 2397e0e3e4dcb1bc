/*
 * Pairs a first-level key with a name key for the multi level index. The first level is a country
 * number here and a first character in the no-country subclass, which supplies its own first-level
 * type through newFirstLevelKey so that read builds the right one.
 */
package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.XWG.dp.binary.XWG_SoundexKey;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Two level key of the world geoinfo index geoinfo.sdx: the ISO number of the country, then the
 * area name key. Keys order by country, then name key.
 */
public class XWG_MultiLevelSoundexIndexKey implements MapMarkerMultiLevelIndexKey, ISoundexKey
{
	/**
	 * Slot 0 holds the first level and slot 1 the XWG_SoundexKey; getSoundexKey relies on slot 1
	 * being that type.
	 */
	protected MapMarkerIndexKey[] m_keys = new MapMarkerIndexKey[2];

	public XWG_MultiLevelSoundexIndexKey()
	{
		this(new XWG_SoundexKey(), -1);
	}

	public XWG_MultiLevelSoundexIndexKey(XWG_SoundexKey key, int country)
	{
		m_keys[0] = new MapMarkerIntSubIndexKey(country);
		m_keys[1] = key;
	}

	protected XWG_MultiLevelSoundexIndexKey(MapMarkerIndexKey firstLevel, XWG_SoundexKey key)
	{
		m_keys[0] = firstLevel;
		m_keys[1] = key;
	}

	/**
	 * @return a new, empty key of the first level, to be read from an index
	 */
	protected MapMarkerIndexKey newFirstLevelKey()
	{
		return new MapMarkerIntSubIndexKey();
	}

	public XWG_SoundexKey getSoundexKey()
	{
		return (XWG_SoundexKey) m_keys[1];
	}

	public int getLevels()
	{
		return m_keys.length;
	}

	public MapMarkerIndexKey getKeyAt(int level)
	{
		return m_keys[level];
	}

	public void read(DataInput input) throws IOException
	{
		// Level 0 is read before level 1, the same order write uses.
		m_keys[0] = newFirstLevelKey();
		m_keys[0].read(input);
		m_keys[1] = new XWG_SoundexKey();
		m_keys[1].read(input);
	}

	public void write(DataOutput output) throws IOException
	{
		m_keys[0].write(output);
		m_keys[1].write(output);
	}

	public int compareTo(Object other)
	{
		XWG_MultiLevelSoundexIndexKey key = (XWG_MultiLevelSoundexIndexKey) other;
		int result = m_keys[0].compareTo(key.m_keys[0]);
		// For example, country 5 with name key "B" sorts before country 7 with "A"; the name key
		// decides the order only within one first level.
		return result != 0 ? result : m_keys[1].compareTo(key.m_keys[1]);
	}

	public boolean equals(Object other)
	{
		return other instanceof XWG_MultiLevelSoundexIndexKey && compareTo(other) == 0;
	}

	public int hashCode()
	{
		// Hashes the first level by its text, so keys equal under compareTo hash alike as long as
		// equal first-level keys print alike.
		return m_keys[0].toString().hashCode() * 31 + m_keys[1].hashCode();
	}

	public String toString()
	{
		return m_keys[0] + " : " + m_keys[1];
	}
}
