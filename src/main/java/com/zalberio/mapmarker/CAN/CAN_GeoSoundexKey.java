package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The soundex key of a Canadian municipality within its province. The province may be null (a key
 * for the municipality in any province); it is written and compared as an empty string.
 */
public class CAN_GeoSoundexKey implements ISoundexKey
{
	private String m_province;
	private MiSoundexKey m_soundex;

	public CAN_GeoSoundexKey()
	{
		m_province = "";
		m_soundex = null;
	}

	public CAN_GeoSoundexKey(String province, MiSoundexKey soundex)
	{
		m_province = province == null ? "" : province;
		m_soundex = soundex;
	}

	public String getProvince()
	{
		return m_province;
	}

	public MiSoundexKey getSoundexKey()
	{
		return m_soundex;
	}

	public void write(DataOutput out) throws IOException
	{
		out.writeUTF(m_province);
		m_soundex.write(out);
	}

	public void read(DataInput in) throws IOException
	{
		m_province = in.readUTF();
		m_soundex = new MiSoundexKey();
		m_soundex.read(in);
	}

	public int compareTo(Object o)
	{
		CAN_GeoSoundexKey key = (CAN_GeoSoundexKey)o;
		if (m_province.equals(key.m_province))
			return m_soundex.compareTo(key.m_soundex);
		return m_province.compareTo(key.m_province);
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof CAN_GeoSoundexKey))
			return false;
		CAN_GeoSoundexKey key = (CAN_GeoSoundexKey)o;
		return m_province.equals(key.m_province) && m_soundex.equals(key.m_soundex);
	}

	public int hashCode()
	{
		return m_soundex.getNumericValue();
	}
}
