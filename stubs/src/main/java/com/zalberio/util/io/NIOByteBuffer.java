/*
 * Stand-in for com.zalberio.util.io.NIOByteBuffer of the older geometry library (not available).
 * An MIByteBuffer over a memory-mapped file (java.nio).
 */
package com.zalberio.util.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class NIOByteBuffer extends MIByteBuffer {

    private final RandomAccessFile m_file;

    private final FileChannel.MapMode m_mapMode;

    /** False for a slice or duplicate, which leaves the file open when disposed. */
    private final boolean m_ownsFile;

    /**
     * Maps the whole file; mode is "r" or "rw" as for RandomAccessFile.
     */
    public NIOByteBuffer(File file, String mode) throws IOException {
        super(file.getName(), null);
        m_file = new RandomAccessFile(file, mode);
        m_mapMode = "r".equals(mode) ? FileChannel.MapMode.READ_ONLY : FileChannel.MapMode.READ_WRITE;
        m_ownsFile = true;
        m_buffer = map();
    }

    /** A view (slice or duplicate) that shares the file of its parent. */
    private NIOByteBuffer(NIOByteBuffer parent, ByteBuffer view) {
        super(parent.getName(), view);
        m_file = parent.m_file;
        m_mapMode = parent.m_mapMode;
        m_ownsFile = false;
    }

    private MappedByteBuffer map() throws IOException {
        FileChannel channel = m_file.getChannel();
        return channel.map(m_mapMode, 0, channel.size());
    }

    public long getFileSize() throws IOException {
        return m_file.getChannel().size();
    }

    public void expandFile(int numBytes, byte fillValue) throws IOException {
        FileChannel channel = m_file.getChannel();
        byte[] fill = new byte[numBytes];
        java.util.Arrays.fill(fill, fillValue);
        channel.write(ByteBuffer.wrap(fill), channel.size());
        int position = m_buffer.position();
        ByteOrder order = m_buffer.order();
        m_buffer = map();
        m_buffer.order(order);
        m_buffer.position(position);
    }

    public void force() {
        if (m_buffer instanceof MappedByteBuffer && m_mapMode == FileChannel.MapMode.READ_WRITE) {
            ((MappedByteBuffer) m_buffer).force();
        }
    }

    public void dispose() throws IOException {
        force();
        if (m_ownsFile) {
            m_file.close();
        }
    }

    public MIByteBuffer slice() {
        return new NIOByteBuffer(this, m_buffer.slice());
    }

    public MIByteBuffer duplicate() {
        return new NIOByteBuffer(this, m_buffer.duplicate());
    }
}
