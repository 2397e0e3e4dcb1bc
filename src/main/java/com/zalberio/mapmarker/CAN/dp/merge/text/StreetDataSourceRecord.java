/*
 * Holds one street of the merged data and saves it to a binary stream and reads it back. The
 * street has a single SAC, which it reports for both the left and the right side. It has no
 * alternate main address and no generic fields. write and read use the same field order: name,
 * SAC, original name, delivery installation, then the segment. An absent optional string is stored
 * as an empty string and comes back as null.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.merge.ICAN_MergedStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataItem;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A street of the merged data: its name, its sac (on both sides), one segment, and the
 * original postal name and delivery installation of a merged street.
 */
public class StreetDataSourceRecord implements IStreetDataSourceRecord, ICAN_MergedStreetDataSourceRecord, IDataItem
{
	private String m_streetName;
	private int m_SAC;
	private SegmentDataSourceRecord m_segment;
	private String m_originalName;
	private String m_deliveryInstallationInfo;

	/**
	 * Creates an empty segment so that read can fill it in place. A record made this way holds no
	 * street data until read is called.
	 */
	StreetDataSourceRecord()
	{
		m_segment = new SegmentDataSourceRecord();
	}

	public StreetDataSourceRecord(String streetName, int SAC, SegmentDataSourceRecord segment)
	{
		this(streetName, SAC, segment, null, null);
	}

	public StreetDataSourceRecord(String streetName, int SAC, SegmentDataSourceRecord segment,
	                              String originalName, String deliveryInstallationInfo)
	{
		m_streetName = streetName;
		m_SAC = SAC;
		m_segment = segment;
		m_originalName = originalName;
		m_deliveryInstallationInfo = deliveryInstallationInfo;
	}

	public boolean hasMainAddress() { return m_streetName != null; }
	public String getMainAddress() { return m_streetName; }
	public boolean hasAlternateMainAddress() { return false; }
	public String getAlternateMainAddress() { return null; }
	/**
	 * The street carries one SAC, so both sides always report it and both has-methods return true.
	 */
	public boolean hasLeftSAC() { return true; }
	public int getLeftSAC() { return m_SAC; }
	public boolean hasRightSAC() { return true; }
	public int getRightSAC() { return m_SAC; }
	public ISegmentDataSourceRecord getSegment() { return m_segment; }
	public boolean hasGenericField1() { return false; }
	public String getGenericField1() { return null; }
	public boolean hasGenericField2() { return false; }
	public String getGenericField2() { return null; }
	public boolean hasGenericField3() { return false; }
	public String getGenericField3() { return null; }
	public boolean hasGenericField4() { return false; }
	public String getGenericField4() { return null; }
	/**
	 * hasOriginalName and hasDeliveryInstallationInfo are true only for non-null values. read
	 * turns an empty stored string into null, so an empty value saved with write comes back as
	 * absent.
	 */
	public boolean hasOriginalName() { return m_originalName != null; }
	public String getOriginalName() { return m_originalName; }
	public boolean hasDeliveryInstallationInfo() { return m_deliveryInstallationInfo != null; }
	public String getDeliveryInstallationInfo() { return m_deliveryInstallationInfo; }

	public void write(DataOutput out) throws IOException
	{
		out.writeUTF(m_streetName);
		out.writeInt(m_SAC);
		// A null optional field is written as "" so that writeUTF always gets text, and read maps
		// "" back to null.
		out.writeUTF(m_originalName == null ? "" : m_originalName);
		out.writeUTF(m_deliveryInstallationInfo == null ? "" : m_deliveryInstallationInfo);
		// The segment goes last, and read reads it last, so the two methods must keep the same
		// field order.
		m_segment.write(out);
	}

	public void read(DataInput in) throws IOException
	{
		m_streetName = in.readUTF();
		m_SAC = in.readInt();
		m_originalName = in.readUTF();
		if (m_originalName.length() == 0)
			m_originalName = null;
		m_deliveryInstallationInfo = in.readUTF();
		if (m_deliveryInstallationInfo.length() == 0)
			m_deliveryInstallationInfo = null;
		m_segment.read(in);
	}
}
