package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IGeoBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Geographic base of the world dictionary: an area name key and the ISO number of its country,
 * -1 when the search is not limited to a country. Bases order by key, then country.
 */
public class XWG_GeoBase implements IGeoBase
{
	private XWG_SoundexKey m_key;
	private int m_country;

	public XWG_GeoBase()
	{
		this(new XWG_SoundexKey(), -1);
	}

	public XWG_GeoBase(XWG_SoundexKey key, int country)
	{
		m_key = key;
		m_country = country;
	}

	public void read(DataInput inputStream) throws IOException
	{
		m_key = new XWG_SoundexKey();
		m_key.read(inputStream);
		m_country = inputStream.readShort();
	}

	public void write(DataOutput outputStream) throws IOException
	{
		m_key.write(outputStream);
		outputStream.writeShort(m_country);
	}

	public IGeoBase newInstance()
	{
		return new XWG_GeoBase();
	}

	public int compareTo(Object o)
	{
		XWG_GeoBase other = (XWG_GeoBase) o;
		int result = m_key.compareTo(other.m_key);
		return result != 0 ? result : m_country - other.m_country;
	}

	public boolean equals(Object o)
	{
		return o instanceof XWG_GeoBase && compareTo(o) == 0;
	}

	public int hashCode()
	{
		return m_key.hashCode() * 31 + m_country;
	}

	public String toString()
	{
		return m_key + "/" + m_country;
	}
}
