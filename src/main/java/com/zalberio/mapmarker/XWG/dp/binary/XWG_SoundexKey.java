package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Index key of a world area name: either its soundex code or, for string keys, the standardized
 * name itself. Keys order and compare by their text.
 */
public class XWG_SoundexKey implements ISoundexKey, MapMarkerIndexKey
{
	private String m_value;

	public XWG_SoundexKey()
	{
		m_value = "";
	}

	public XWG_SoundexKey(String value)
	{
		m_value = value;
	}

	public String getValue()
	{
		return m_value;
	}

	public int compareTo(Object other)
	{
		return m_value.compareTo(((XWG_SoundexKey) other).m_value);
	}

	public boolean equals(Object other)
	{
		return other instanceof XWG_SoundexKey && m_value.equals(((XWG_SoundexKey) other).m_value);
	}

	public int hashCode()
	{
		return m_value.hashCode();
	}

	public void read(DataInput input) throws IOException
	{
		m_value = input.readUTF();
	}

	public void write(DataOutput output) throws IOException
	{
		output.writeUTF(m_value);
	}

	public String toString()
	{
		return m_value;
	}
}
