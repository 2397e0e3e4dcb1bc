/*
 * Holds a unit range with six optional string fields and stores it compactly. It writes a flag
 * byte in which bit i marks field i as present, followed by only the present fields as UTF
 * strings. read takes the bits in the same order, so write and read must list the fields in the
 * same sequence. The copy constructor accepts any IUnitDataSourceRecord but takes LDU and pbkey
 * only from an ICAN_UnitDataSourceRecord.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.merge.ICAN_UnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataItem;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A unit range of a merged range: low and high unit, unit type, place name, LDU and pbkey.
 * Written as a flag word followed by the fields that are present.
 */
public class UnitDataSourceRecord implements ICAN_UnitDataSourceRecord, IDataItem
{
	/**
	 * These bit values must match the array order in write: low, high, type, place name, LDU,
	 * pbkey. For example, if only low and place name are set, flags = 1 | 8 = 9, followed by two
	 * UTF strings.
	 */
	private static final int LOW = 1<<0;
	private static final int HIGH = 1<<1;
	private static final int TYPE = 1<<2;
	private static final int PLACENAME = 1<<3;
	private static final int LDU = 1<<4;
	private static final int PBKEY = 1<<5;

	private String m_low;
	private String m_high;
	private String m_unitType;
	private String m_placeName;
	private String m_LDU;
	private String m_pbkey;

	UnitDataSourceRecord()
	{
	}

	/**
	 * Absent fields are copied as null. If the source is not an ICAN_UnitDataSourceRecord, LDU and
	 * pbkey stay null.
	 */
	public UnitDataSourceRecord(IUnitDataSourceRecord other) throws DataSourceException
	{
		m_low = other.hasLowUnit() ? other.getLowUnit() : null;
		m_high = other.hasHighUnit() ? other.getHighUnit() : null;
		m_unitType = other.hasUnitType() ? other.getUnitType() : null;
		m_placeName = other.hasPlaceName() ? other.getPlaceName() : null;
		if (other instanceof ICAN_UnitDataSourceRecord)
		{
			ICAN_UnitDataSourceRecord can = (ICAN_UnitDataSourceRecord) other;
			m_LDU = can.hasLDU() ? can.getLDU() : null;
			m_pbkey = can.hasPbkey() ? can.getPbkey() : null;
		}
	}

	/**
	 * This constructor leaves the unit type null, so its TYPE bit is never set on write.
	 */
	public UnitDataSourceRecord(String low, String high, String placeName, String LDU, String pbkey)
	{
		m_low = low;
		m_high = high;
		m_placeName = placeName;
		m_LDU = LDU;
		m_pbkey = pbkey;
	}

	public boolean hasLowUnit() { return m_low != null; }
	public String getLowUnit() { return m_low; }
	public boolean hasHighUnit() { return m_high != null; }
	public String getHighUnit() { return m_high; }
	public boolean hasUnitType() { return m_unitType != null; }
	public String getUnitType() { return m_unitType; }
	public boolean hasPlaceName() { return m_placeName != null; }
	public String getPlaceName() { return m_placeName; }
	/**
	 * Unlike the other has-methods, hasLDU also requires a non-empty value. write tests only for
	 * null, so an empty LDU is still written and read back as "".
	 */
	public boolean hasLDU() { return m_LDU != null && m_LDU.length() > 0; }
	public String getLDU() { return m_LDU; }
	public boolean hasPbkey() { return m_pbkey != null; }
	public String getPbkey() { return m_pbkey; }

	public void write(DataOutput out) throws IOException
	{
		// The array index of each field is its bit number, so reordering this array changes the
		// stored format.
		String[] fields = { m_low, m_high, m_unitType, m_placeName, m_LDU, m_pbkey };
		int flags = 0;
		for (int i = 0; i < fields.length; i++)
			if (fields[i] != null)
				flags |= 1 << i;
		out.writeByte(flags);
		for (int i = 0; i < fields.length; i++)
			if (fields[i] != null)
				out.writeUTF(fields[i]);
	}

	public void read(DataInput in) throws IOException
	{
		// readByte is signed, but the six flag bits only span 0 to 63, so the sign bit is never
		// set by write.
		int flags = in.readByte();
		// Each present field is read in bit order, the same order in which write emitted it.
		m_low = (flags & LOW) != 0 ? in.readUTF() : null;
		m_high = (flags & HIGH) != 0 ? in.readUTF() : null;
		m_unitType = (flags & TYPE) != 0 ? in.readUTF() : null;
		m_placeName = (flags & PLACENAME) != 0 ? in.readUTF() : null;
		m_LDU = (flags & LDU) != 0 ? in.readUTF() : null;
		m_pbkey = (flags & PBKEY) != 0 ? in.readUTF() : null;
	}
}
