/*
 * Holds one segment for the merge and serializes it to the merged street file. Each side is an
 * array of eleven strings indexed by the constants below. The arrays are filled by setSide or the
 * constructors and exposed through has/get pairs, while the point and range lists grow through
 * addPoint and addRange. write and read must keep the same order: left side, right side, points,
 * ranges, each list preceded by its size.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.ICAN_SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A segment of the merged street data: the names and codes of its two sides (area name 1 the
 * province, area name 3 the municipality, post code 1 the FSA), the census areas of each side,
 * its points and its ranges. Written as the fields in a fixed order, a null field as a flag.
 */
public class SegmentDataSourceRecord implements ICAN_SegmentDataSourceRecord, IDataItem
{
	/** Field order: area names 1..4, post codes 1..2, then DA, CMA, CSD, CT, CD. */
	private static final int AREA1 = 0, AREA2 = 1, AREA3 = 2, AREA4 = 3, POST1 = 4, POST2 = 5,
		DA = 6, CMA = 7, CSD = 8, CT = 9, CD = 10, FIELD_COUNT = 11;

	/**
	 * Each side has FIELD_COUNT slots; a null slot means the value is absent.
	 */
	private String[] m_left = new String[FIELD_COUNT];
	private String[] m_right = new String[FIELD_COUNT];
	private ArrayList m_points = new ArrayList();
	private ArrayList m_ranges = new ArrayList();

	/**
	 * Starts with empty sides and lists, to be filled by setSide, addPoint and addRange or by
	 * read.
	 */
	SegmentDataSourceRecord()
	{
	}

	/**
	 * A segment of postal data only: both sides in the province, FSA and municipality given.
	 */
	public SegmentDataSourceRecord(String province, String FSA, String municipality)
	{
		// Only province, FSA and municipality are set, identically on both sides; every other slot
		// stays null.
		m_left[AREA1] = m_right[AREA1] = province;
		m_left[POST1] = m_right[POST1] = FSA;
		m_left[AREA3] = m_right[AREA3] = municipality;
	}

	/**
	 * A copy of the other segment with its ranges.
	 */
	public SegmentDataSourceRecord(SegmentDataSourceRecord other)
	{
		this(other, true);
	}

	/**
	 * A copy of the other segment, with its ranges only when copyRanges is true.
	 */
	public SegmentDataSourceRecord(SegmentDataSourceRecord other, boolean copyRanges)
	{
		// The side arrays are cloned, so changing a copy's fields leaves the source intact. The
		// point and range lists are new lists but share their elements with the source.
		m_left = other.m_left.clone();
		m_right = other.m_right.clone();
		m_points = new ArrayList(other.m_points);
		// Without copyRanges the copy keeps the empty range list from its field initializer.
		if (copyRanges)
			m_ranges = new ArrayList(other.m_ranges);
	}

	void setSide(boolean left, String[] values)
	{
		// Copies at most FIELD_COUNT values: a shorter array leaves the remaining slots unchanged,
		// and a longer one is cut.
		System.arraycopy(values, 0, left ? m_left : m_right, 0, Math.min(values.length, FIELD_COUNT));
	}

	void addPoint(DirectPosition point)
	{
		m_points.add(point);
	}

	public void addRange(RangeDataSourceRecord range)
	{
		m_ranges.add(range);
	}

	/**
	 * Returns the live lists, so changes made by a caller change this record.
	 */
	public ArrayList getRanges() { return m_ranges; }
	public ArrayList getPoints() { return m_points; }

	/**
	 * An empty string counts as absent for the has methods, even though it is stored and written
	 * as present.
	 */
	private static boolean has(String s) { return s != null && s.length() > 0; }

	public boolean hasLeftAreaName1() { return has(m_left[AREA1]); }
	public String getLeftAreaName1() { return m_left[AREA1]; }
	public boolean hasLeftAreaName2() { return has(m_left[AREA2]); }
	public String getLeftAreaName2() { return m_left[AREA2]; }
	public boolean hasLeftAreaName3() { return has(m_left[AREA3]); }
	public String getLeftAreaName3() { return m_left[AREA3]; }
	public boolean hasLeftAreaName4() { return has(m_left[AREA4]); }
	public String getLeftAreaName4() { return m_left[AREA4]; }
	public boolean hasLeftPostCode1() { return has(m_left[POST1]); }
	public String getLeftPostCode1() { return m_left[POST1]; }
	public boolean hasLeftPostCode2() { return has(m_left[POST2]); }
	public String getLeftPostCode2() { return m_left[POST2]; }
	public boolean hasRightAreaName1() { return has(m_right[AREA1]); }
	public String getRightAreaName1() { return m_right[AREA1]; }
	public boolean hasRightAreaName2() { return has(m_right[AREA2]); }
	public String getRightAreaName2() { return m_right[AREA2]; }
	public boolean hasRightAreaName3() { return has(m_right[AREA3]); }
	public String getRightAreaName3() { return m_right[AREA3]; }
	public boolean hasRightAreaName4() { return has(m_right[AREA4]); }
	public String getRightAreaName4() { return m_right[AREA4]; }
	public boolean hasRightPostCode1() { return has(m_right[POST1]); }
	public String getRightPostCode1() { return m_right[POST1]; }
	public boolean hasRightPostCode2() { return has(m_right[POST2]); }
	public String getRightPostCode2() { return m_right[POST2]; }

	public boolean hasLeftDA() { return has(m_left[DA]); }
	public String getLeftDA() { return m_left[DA]; }
	public boolean hasLeftCMA() { return has(m_left[CMA]); }
	public String getLeftCMA() { return m_left[CMA]; }
	public boolean hasLeftCSD() { return has(m_left[CSD]); }
	public String getLeftCSD() { return m_left[CSD]; }
	public boolean hasLeftCT() { return has(m_left[CT]); }
	public String getLeftCT() { return m_left[CT]; }
	public boolean hasLeftCD() { return has(m_left[CD]); }
	public String getLeftCD() { return m_left[CD]; }
	public boolean hasRightDA() { return has(m_right[DA]); }
	public String getRightDA() { return m_right[DA]; }
	public boolean hasRightCMA() { return has(m_right[CMA]); }
	public String getRightCMA() { return m_right[CMA]; }
	public boolean hasRightCSD() { return has(m_right[CSD]); }
	public String getRightCSD() { return m_right[CSD]; }
	public boolean hasRightCT() { return has(m_right[CT]); }
	public String getRightCT() { return m_right[CT]; }
	public boolean hasRightCD() { return has(m_right[CD]); }
	public String getRightCD() { return m_right[CD]; }

	public void write(DataOutput out) throws IOException
	{
		writeSide(out, m_left);
		writeSide(out, m_right);
		// Sizes are written as 16 bits and read back unsigned, so lists of up to 65535 items
		// round-trip.
		out.writeShort(m_points.size());
		for (Iterator it = m_points.iterator(); it.hasNext(); )
		{
			DirectPosition point = (DirectPosition) it.next();
			out.writeDouble(point.getX());
			out.writeDouble(point.getY());
		}
		out.writeShort(m_ranges.size());
		for (Iterator it = m_ranges.iterator(); it.hasNext(); )
			((RangeDataSourceRecord) it.next()).write(out);
	}

	public void read(DataInput in) throws IOException
	{
		// Sides are filled in place, so they keep the array objects created with the record.
		readSide(in, m_left);
		readSide(in, m_right);
		int count = in.readUnsignedShort();
		m_points = new ArrayList(count);
		for (int i = 0; i < count; i++)
			m_points.add(new DirectPosition(in.readDouble(), in.readDouble()));
		count = in.readUnsignedShort();
		m_ranges = new ArrayList(count);
		for (int i = 0; i < count; i++)
		{
			RangeDataSourceRecord range = new RangeDataSourceRecord();
			range.read(in);
			m_ranges.add(range);
		}
	}

	private static void writeSide(DataOutput out, String[] side) throws IOException
	{
		for (int i = 0; i < FIELD_COUNT; i++)
		{
			// A presence flag precedes each slot so that null survives the round trip; writeUTF
			// limits each value to 65535 encoded bytes.
			out.writeBoolean(side[i] != null);
			if (side[i] != null)
				out.writeUTF(side[i]);
		}
	}

	private static void readSide(DataInput in, String[] side) throws IOException
	{
		for (int i = 0; i < FIELD_COUNT; i++)
			side[i] = in.readBoolean() ? in.readUTF() : null;
	}
}
