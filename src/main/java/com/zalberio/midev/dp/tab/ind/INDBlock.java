/*
 * Caches one fixed-size block of an index file and exposes it as a little-endian stream. read
 * refills the bytes from the file only when the block is new or the offset changed, and either way
 * leaves the stream just past the 12-byte block header so callers read entries next.
 */
package com.zalberio.midev.dp.tab.ind;

import com.zalberio.midev.io.LittleEndianDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

final class INDBlock {

	final private LittleEndianDataInputStream m_inStream;
	final private byte[] m_data;
	private int m_offset = 0;
	private boolean m_isDirty;
	private int m_numRecords;
	private int m_nextBlockOffset;

	INDBlock(final short blockSize) {
		m_data = new byte[blockSize];
		// Starting dirty forces the first read to load from the file even when the requested
		// offset equals the initial offset of 0.
		m_isDirty = true;
		m_inStream = new LittleEndianDataInputStream(new ByteArrayInputStream(m_data));
	}

	void read(final RandomAccessFile raf, final int offset) throws IOException {
		//the stream must be reset even if the block is not read from file
		m_inStream.reset();

		if ((m_isDirty) || (m_offset != offset))
		{
			raf.seek(offset);
			raf.readFully(m_data);
			
			m_isDirty = false;
			m_offset = offset;
			m_numRecords = m_inStream.readInt();
			//skip the next 4-byte value
			m_inStream.skipBytes(4);
			m_nextBlockOffset = m_inStream.readInt();
		} else {
			//skip the first 3 values
			m_inStream.skipBytes(12);
		}
	}

	LittleEndianDataInputStream getStream() {
		return m_inStream;
	}

	int getNumRecords() {
		return m_numRecords;
	}

	int getNextBlockOffset() {
		return m_nextBlockOffset;
	}
}
