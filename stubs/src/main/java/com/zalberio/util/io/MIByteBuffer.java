/*
 * Stand-in for com.zalberio.util.io.MIByteBuffer of the older geometry library (not available).
 * A byte buffer over a whole file with the java.nio.ByteBuffer operations that the TAB code uses,
 * plus the file operations (size, growth, flush, release). The implementation class is chosen
 * with setMIByteBuffer; NIOByteBuffer, a memory-mapped file, is the default.
 */
package com.zalberio.util.io;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class MIByteBuffer {

    private static Class s_implementation = NIOByteBuffer.class;

    /** The buffer that the get and put operations work on. */
    protected ByteBuffer m_buffer;

    private final String m_name;

    protected MIByteBuffer(String name, ByteBuffer buffer) {
        m_name = name;
        m_buffer = buffer;
    }

    /**
     * Selects the class that getMIByteBuffer creates. It must extend MIByteBuffer and have a
     * public (File, String) constructor.
     */
    public static void setMIByteBuffer(Class implementation) {
        if (!MIByteBuffer.class.isAssignableFrom(implementation)) {
            throw new IllegalArgumentException(implementation.getName() + " is not an MIByteBuffer");
        }
        s_implementation = implementation;
    }

    /**
     * Opens a buffer over file, in mode "r" (read only) or "rw" (read and write; the file is made
     * if it does not exist).
     */
    public static MIByteBuffer getMIByteBuffer(File file, String mode) throws IOException {
        try {
            Constructor constructor = s_implementation.getConstructor(new Class[] {File.class, String.class});
            return (MIByteBuffer) constructor.newInstance(new Object[] {file, mode});
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IOException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create " + s_implementation.getName() + ": " + e);
        }
    }

    /**
     * @return the byte as a value from 0 to 255
     */
    public static int unsignByte(byte b) {
        return b & 0xFF;
    }

    /** @return the name of the file under this buffer */
    public String getName() {
        return m_name;
    }

    /** @return the current length of the file */
    public abstract long getFileSize() throws IOException;

    /** Grows the file by numBytes bytes of fillValue; the position stays where it was. */
    public abstract void expandFile(int numBytes, byte fillValue) throws IOException;

    /** Writes changes to the file. */
    public abstract void force();

    /** Releases the file; the buffer must not be used afterwards. */
    public abstract void dispose() throws IOException;

    /** @return a buffer that shares this one's content from the current position on */
    public abstract MIByteBuffer slice();

    /** @return a buffer that shares this one's content with its own position and limit */
    public abstract MIByteBuffer duplicate();

    public MIByteBuffer order(ByteOrder order) {
        m_buffer.order(order);
        return this;
    }

    public int position() {
        return m_buffer.position();
    }

    public MIByteBuffer position(int position) {
        m_buffer.position(position);
        return this;
    }

    public int limit() {
        return m_buffer.limit();
    }

    public MIByteBuffer limit(int limit) {
        m_buffer.limit(limit);
        return this;
    }

    public MIByteBuffer rewind() {
        m_buffer.rewind();
        return this;
    }

    public byte get() {
        return m_buffer.get();
    }

    public MIByteBuffer get(byte[] dst) {
        m_buffer.get(dst);
        return this;
    }

    public MIByteBuffer put(byte b) {
        m_buffer.put(b);
        return this;
    }

    public MIByteBuffer put(int index, byte b) {
        m_buffer.put(index, b);
        return this;
    }

    public MIByteBuffer put(byte[] src) {
        m_buffer.put(src);
        return this;
    }

    public MIByteBuffer put(byte[] src, int offset, int length) {
        m_buffer.put(src, offset, length);
        return this;
    }

    public MIByteBuffer put(ByteBuffer src) {
        m_buffer.put(src);
        return this;
    }

    public short getShort() {
        return m_buffer.getShort();
    }

    public short getShort(int index) {
        return m_buffer.getShort(index);
    }

    public MIByteBuffer putShort(short value) {
        m_buffer.putShort(value);
        return this;
    }

    public MIByteBuffer putShort(int index, short value) {
        m_buffer.putShort(index, value);
        return this;
    }

    public int getInt() {
        return m_buffer.getInt();
    }

    public int getInt(int index) {
        return m_buffer.getInt(index);
    }

    public MIByteBuffer putInt(int value) {
        m_buffer.putInt(value);
        return this;
    }

    public MIByteBuffer putInt(int index, int value) {
        m_buffer.putInt(index, value);
        return this;
    }

    public double getDouble() {
        return m_buffer.getDouble();
    }

    public double getDouble(int index) {
        return m_buffer.getDouble(index);
    }

    public MIByteBuffer putDouble(double value) {
        m_buffer.putDouble(value);
        return this;
    }

    public int remaining() {
        return m_buffer.remaining();
    }

    public char getChar() {
        return m_buffer.getChar();
    }

    public MIByteBuffer putChar(char value) {
        m_buffer.putChar(value);
        return this;
    }

    public long getLong() {
        return m_buffer.getLong();
    }

    public MIByteBuffer putLong(long value) {
        m_buffer.putLong(value);
        return this;
    }

    public float getFloat() {
        return m_buffer.getFloat();
    }

    public MIByteBuffer putFloat(float value) {
        m_buffer.putFloat(value);
        return this;
    }
}
