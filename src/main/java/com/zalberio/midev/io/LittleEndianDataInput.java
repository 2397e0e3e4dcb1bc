/*
 * Wraps another DataInput and rebuilds multi-byte numbers least significant byte first, while
 * byte, array, skip and string reads pass straight through. Each multi-byte read pulls its bytes
 * one at a time through the wrapped readUnsignedByte, so it consumes as many bytes as a big-endian
 * read would. readLong, readFloat and readDouble build on readInt.
 */
package com.zalberio.midev.io;

import java.io.DataInput;
import java.io.IOException;

/**
 * Extends DataInput interface for little endian representation.
 * 
 */
public class LittleEndianDataInput implements DataInput
{

    private final DataInput m_in;

    public LittleEndianDataInput(DataInput in)
    {
        m_in = in;
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readFully(byte[])
     */
    @Override
    public final void readFully(byte[] b) throws IOException
    {
        // Byte arrays keep stream order; only the typed numeric reads below swap bytes.
        m_in.readFully(b);
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readFully(byte[], int, int)
     */
    @Override
    public final void readFully(byte[] b, int off, int len) throws IOException
    {
        m_in.readFully(b, off, len);
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#skipBytes(int)
     */
    @Override
    public final int skipBytes(int n) throws IOException
    {
        return m_in.skipBytes(n);
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readBoolean()
     */
    @Override
    public final boolean readBoolean() throws IOException
    {
        return m_in.readBoolean();
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readByte()
     */
    @Override
    public final byte readByte() throws IOException
    {
        return m_in.readByte();
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readUnsignedByte()
     */
    @Override
    public final int readUnsignedByte() throws IOException
    {
        return m_in.readUnsignedByte();
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readShort()
     */
    @Override
    public final short readShort() throws IOException
    {
        int ch1 = m_in.readUnsignedByte();
        int ch2 = m_in.readUnsignedByte();
        // The first byte is the low byte: 0x34 then 0x12 gives 0x1234, and the short cast restores
        // the sign, so 0xFF, 0xFF gives -1.
        return (short) ((ch2 << 8) + (ch1 << 0));
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readUnsignedShort()
     */
    @Override
    public final int readUnsignedShort() throws IOException
    {
        int ch1 = m_in.readUnsignedByte();
        int ch2 = m_in.readUnsignedByte();
        // Without a cast the result stays in 0..65535, so 0xFF, 0xFF gives 65535.
        return (ch2 << 8) + (ch1 << 0);
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readChar()
     */
    @Override
    public final char readChar() throws IOException
    {
        int ch1 = m_in.readUnsignedByte();
        int ch2 = m_in.readUnsignedByte();
        return (char) ((ch2 << 8) + (ch1 << 0));
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readInt()
     */
    @Override
    public final int readInt() throws IOException
    {
        int ch1 = m_in.readUnsignedByte();
        int ch2 = m_in.readUnsignedByte();
        int ch3 = m_in.readUnsignedByte();
        int ch4 = m_in.readUnsignedByte();
        // The top byte's shift reaches the sign bit, so 0x01, 0x00, 0x00, 0x80 yields 0x80000001,
        // a negative int.
        return (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readLong()
     */
    @Override
    public final long readLong() throws IOException
    {
        // Java evaluates the left operand first, so the first four bytes form the low word; the
        // mask stops that word's sign extension from overwriting the high 32 bits.
        return (((long) readInt()) & 0xFFFFFFFFL) + (((long) readInt()) << 32);
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readFloat()
     */
    @Override
    public final float readFloat() throws IOException
    {
        // Reinterprets the little-endian int's bits as an IEEE 754 float.
        return Float.intBitsToFloat(readInt());
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readDouble()
     */
    @Override
    public final double readDouble() throws IOException
    {
        return Double.longBitsToDouble(readLong());
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readLine()
     */
    @Override
    public final String readLine() throws IOException
    {
        return m_in.readLine();
    }

    /* (non-Javadoc)
     * @see java.io.DataInput#readUTF()
     */
    @Override
    public final String readUTF() throws IOException
    {
        // Delegated unchanged, so readUTF's two-byte length prefix keeps the wrapped source's
        // big-endian order.
        return m_in.readUTF();
    }
}
