/*
 * Maps between five-digit zipcodes and small 1-based indexes, keeping each zip as its offset from
 * one thousands block. The constructor or read() sets that block and the offset array, getZipCode
 * and getZipIndex translate in either direction, and write() emits the layout read() parses. Index
 * 0 always means no zipcode.
 */
package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;

/**
 * Table of zipcodes stored as deltas from a common base zip.
 */
public class DBQZipTable {
	static final short MAX_INDEX = 4 * 1024 - 1;

	private int[] m_zips;
	private int m_baseZip;
	private int m_baseZip1000;

	public DBQZipTable(int baseZip, int zips[]) {
		// Only the thousands block is kept; baseZip 12345 gives m_baseZip 12 and m_baseZip1000
		// 12000.
		m_baseZip = baseZip / 1000;
		m_baseZip1000 = m_baseZip * 1000;

		m_zips = zips;

		if (m_zips != null) {
			if (m_zips.length > MAX_INDEX - 1) {
				DataCreationLogger.getLogger().logError(
					"The input user dictionary contains errors is " +
					"zipcodes produced by the old user dictionary creation " +
					"process.\n" +
					"The dictionary will be converted and these errors will " +
					"remain.\n" +
					"It is suggested that the source for this dictionary " +
					"be used to create a new user dictionary in the current " +
					"MapMarker"
				);
			}
		}
	}

	public String getZipCode(int index) {
		if (index == 0) {
			return "00000";
		}

		// Indexes are 1-based, so index 3 reads m_zips[2]; with base 12000 and delta 345 the
		// result is "12345".
		int zip1000delta = m_zips[index - 1];
		int zip = zip1000delta + m_baseZip1000;

		return String.format(Locale.ROOT, "%05d", zip);
	}

	public int getZipIndex(String inputZip) {
		if (inputZip == null) {
			return 0;
		}

		int inputZip1000 = Integer.parseInt(inputZip);
		int delta = inputZip1000 - m_baseZip1000;

		// Deltas are written as 16-bit shorts, so a zip outside 0..0xFFFF is not in the table.
		if (delta < 0 || delta > 0xFFFF) {
			return 0;
		}

		// Linear scan where the first match wins, so duplicate deltas resolve to the lowest index.
		for (int i = 0; i < m_zips.length; ++i) {
			if (m_zips[i] == delta) {
				return i + 1;
			}
		}

		return 0;
	}

	public void write(DataOutput out) throws IOException {
		out.writeShort(m_zips.length);
		// Layout is the count as a short, the thousands block as one byte, then one short per
		// delta, in the order read() consumes them.
		out.writeByte(m_baseZip);

		for (int i = 0; i < m_zips.length; ++i) {
			out.writeShort(m_zips[i]);
		}
	}

	public void read(DataInput in) throws IOException {
		int numZips = in.readUnsignedShort();

		// A count above 4094 is rejected before any array is allocated.
		if (numZips > MAX_INDEX - 1) {
			throw new IllegalArgumentException(
				"Too many zipcodes in zipcode table."
			);
		}

		m_zips = new int[numZips];
		m_baseZip = in.readUnsignedByte();
		m_baseZip1000 = m_baseZip * 1000;

		for (int i = 0; i < numZips; ++i) {
			m_zips[i] = in.readUnsignedShort();
		}
	}
}
