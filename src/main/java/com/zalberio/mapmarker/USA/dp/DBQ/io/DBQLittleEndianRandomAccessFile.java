/*
 * Exposes a RandomAccessFile as a DataInput whose multi-byte numbers are decoded least significant
 * byte first. Wider reads are built from narrower ones: two bytes form a short, two shorts an int
 * and two unsigned ints a long, and float and double reinterpret those bits. Byte reads, lines,
 * UTF strings, seeking and closing pass straight to the wrapped file.
 */
package com.zalberio.mapmarker.USA.dp.DBQ.io;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a DBQ file, whose numbers are stored least significant byte first, at any position.
 */
public class DBQLittleEndianRandomAccessFile implements DataInput
{
	private final RandomAccessFile m_file;

	public DBQLittleEndianRandomAccessFile(RandomAccessFile file)
	{
		m_file = file;
	}

	/**
	 * Reverses the order of the bytes in place.
	 */
	public static void reverse(byte[] bytes)
	{
		for (int i = 0, j = bytes.length - 1; i < j; i++, j--)
		{
			byte b = bytes[i];
			bytes[i] = bytes[j];
			bytes[j] = b;
		}
	}

	public void readFully(byte[] b) throws IOException
	{
		m_file.readFully(b);
	}

	public void readFully(byte[] b, int off, int len) throws IOException
	{
		m_file.readFully(b, off, len);
	}

	public int skipBytes(int n) throws IOException
	{
		return m_file.skipBytes(n);
	}

	public boolean readBoolean() throws IOException
	{
		return m_file.readBoolean();
	}

	public byte readByte() throws IOException
	{
		return m_file.readByte();
	}

	public int readUnsignedByte() throws IOException
	{
		return m_file.readUnsignedByte();
	}

	public short readShort() throws IOException
	{
		return (short) readUnsignedShort();
	}

	public int readUnsignedShort() throws IOException
	{
		// The first byte read is the low one, so 0x34 then 0x12 gives 0x1234.
		int low = m_file.readUnsignedByte();
		return (m_file.readUnsignedByte() << 8) | low;
	}

	public char readChar() throws IOException
	{
		return (char) readUnsignedShort();
	}

	public int readInt() throws IOException
	{
		int low = readUnsignedShort();
		// low lies in 0 to 0xFFFF, so the OR never touches the upper half. A high half of 0xFFFF
		// makes the result negative.
		return (readUnsignedShort() << 16) | low;
	}

	/**
	 * @return the 4 bytes as an unsigned number
	 */
	public long readUnsignedInt() throws IOException
	{
		return readInt() & 0xFFFFFFFFL;
	}

	public long readLong() throws IOException
	{
		// The low half must be unsigned. A signed -1 would be sign-extended and set all 64 bits
		// after the OR.
		long low = readUnsignedInt();
		return (readUnsignedInt() << 32) | low;
	}

	public float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}

	public String readLine() throws IOException
	{
		return m_file.readLine();
	}

	public String readUTF() throws IOException
	{
		return m_file.readUTF();
	}

	/**
	 * Reads a fixed-length text field of one byte a character; the text ends at the first NUL.
	 */
	public String readFullString(int length) throws IOException
	{
		byte[] bytes = new byte[length];
		m_file.readFully(bytes);
		int end = 0;
		// Stops at the first zero byte or after length bytes. The whole field has already been
		// read either way, so the pointer lands after it.
		while (end < length && bytes[end] != 0)
			end++;
		return new String(bytes, 0, end, "ISO-8859-1");
	}

	public void seek(long pos) throws IOException
	{
		m_file.seek(pos);
	}

	public long getFilePointer() throws IOException
	{
		return m_file.getFilePointer();
	}

	public long length() throws IOException
	{
		return m_file.length();
	}

	public void close() throws IOException
	{
		m_file.close();
	}
}
