package com.zalberio.midev.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reads multi-byte numbers in little endian byte order. mark and reset are
 * handed to the underlying stream.
 */
public class LittleEndianDataInputStream extends FilterInputStream implements DataInput
{
    /**
     * Reads from the same underlying stream, without buffering of its own, so that the position
     * of this stream and of m_data stay the same.
     */
    private final DataInputStream m_data;

    public LittleEndianDataInputStream(InputStream in)
    {
        super(in);
        m_data = new DataInputStream(in);
    }

    @Override
    public final void readFully(byte[] b) throws IOException
    {
        m_data.readFully(b);
    }

    @Override
    public final void readFully(byte[] b, int off, int len) throws IOException
    {
        m_data.readFully(b, off, len);
    }

    @Override
    public final int skipBytes(int n) throws IOException
    {
        return m_data.skipBytes(n);
    }

    @Override
    public final boolean readBoolean() throws IOException
    {
        return m_data.readBoolean();
    }

    @Override
    public final byte readByte() throws IOException
    {
        return m_data.readByte();
    }

    @Override
    public final int readUnsignedByte() throws IOException
    {
        return m_data.readUnsignedByte();
    }

    @Override
    public final short readShort() throws IOException
    {
        return Short.reverseBytes(m_data.readShort());
    }

    @Override
    public final int readUnsignedShort() throws IOException
    {
        return readShort() & 0xFFFF;
    }

    @Override
    public final char readChar() throws IOException
    {
        return Character.reverseBytes(m_data.readChar());
    }

    @Override
    public final int readInt() throws IOException
    {
        return Integer.reverseBytes(m_data.readInt());
    }

    @Override
    public final long readLong() throws IOException
    {
        return Long.reverseBytes(m_data.readLong());
    }

    @Override
    public final float readFloat() throws IOException
    {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public final double readDouble() throws IOException
    {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads a line of bytes, each taken as one character, as {@link DataInputStream} does.
     */
    @Override
    @SuppressWarnings("deprecation")
    public final String readLine() throws IOException
    {
        return m_data.readLine();
    }

    @Override
    public final String readUTF() throws IOException
    {
        return m_data.readUTF();
    }
}
