package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.mapmarker.utils.DataInputUtilities;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The USA_CompressedString class implements {@link IDataItem}.
 * A compressed string is a maximum 255 character byte array. When the
 * first byte is added, an array of size 255 is allocated. The number of
 * bytes added to the string so far is stored in m_nextByte. This variable
 * is also used as an index into the m_unsignedByteValues.
 *
 * Items are added to the string using addByte.
 */
public class USA_CompressedString implements IDataItem
{
	/**
	 * Each entry holds an unsigned byte value from 0 to 255.
	 */
	private short[] m_unsignedByteValues = null;
	private int m_nextByte = 0;

	/**
	 * The length is written as one unsigned byte, so 255 is the most that can round-trip.
	 */
	private final static int MAX_COMPRESSED_STRING_LENGTH = 0xFF;

	void addByte(short b)
	{
		if (m_unsignedByteValues == null) {
			// The array is allocated at full capacity, so getBytes may be longer than getLength.
			m_unsignedByteValues = new short[MAX_COMPRESSED_STRING_LENGTH];
		}

		// Bytes beyond the maximum length are ignored
		if (m_nextByte < MAX_COMPRESSED_STRING_LENGTH) {
			m_unsignedByteValues[m_nextByte++] = b;
		}
	}

	int getLength() { return m_nextByte; }
	/**
	 * This may be null before any addByte or read, and only the first getLength entries are
	 * meaningful.
	 */
	short[] getBytes() { return m_unsignedByteValues; }

	/**
	 * Writes this to the specified DataOutput.
	 *
	 * @param dataOut The DataOutput to write to.
	 * @exception IOException thrown on IO errors.
	 */
	public void write(DataOutput dataOut)
               throws IOException
	{
		// writeByte keeps the low 8 bits, so values from 128 to 255 survive the write and are
		// restored on read.
		dataOut.writeByte(m_nextByte);
		for (int i = 0; i < m_nextByte; i++)
			dataOut.writeByte(m_unsignedByteValues[i]);
	}

	/**
	 * Reads this from the specified DataInput.
	 *
	 * @param dataIn The DataInput to read this from.
	 * @exception IOException thrown on IO errors.
	 */
	public void read(DataInput dataIn)
              throws IOException
	{
		m_nextByte = dataIn.readUnsignedByte();
		m_unsignedByteValues = new short[m_nextByte];

		byte[] buff = DataInputUtilities.readByteArray(dataIn, m_nextByte);
		for (int i = 0; i < m_nextByte; i++) {
			byte b = buff[i];
			// This maps signed -128..-1 back to 128..255, the same as b & 0xFF.
			m_unsignedByteValues[i] = (short)((b < 0) ? b+256 : b);
		}
	}
}
