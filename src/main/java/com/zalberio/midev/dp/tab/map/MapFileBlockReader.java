/*
 * Keeps a window of 20 consecutive blocks from the file channel and copies requested blocks out of
 * it. When a requested block falls outside the window, the window is reloaded starting at that
 * block's offset.
 */
package com.zalberio.midev.dp.tab.map;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class MapFileBlockReader {
    private static final int DEFAULT_CACHE_SIZE = 20;

    private final FileChannel m_channel;
    private final int m_blockSize;
    private final ByteBuffer m_buffer;
    private final long m_channelSize;

    private int m_offset;

    public MapFileBlockReader(FileChannel channel, int blockSize) {
        this.m_channel = channel;
        this.m_blockSize = blockSize;
        m_buffer = ByteBuffer.allocate(blockSize * DEFAULT_CACHE_SIZE);
        // Integer.MAX_VALUE ensures the first request falls outside the window and loads it.
        m_offset = Integer.MAX_VALUE;
        try {
            m_channelSize = channel.size();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] readBlock(int offset, byte[] data) {
        if (data == null || data.length < m_blockSize) {
            data = new byte[m_blockSize];            
        }
        // reload the cache when the requested block lies outside the cached range
        if (offset < m_offset || offset + m_blockSize > m_offset + m_buffer.capacity()) {
            // Checked only on reload; the whole block must lie within the file.
            if (offset < 0 || offset > m_channelSize - m_blockSize) {
                throw new RuntimeException("Seek past end of file!");
            }
            m_buffer.position(0);

            try {
                m_channel.position(offset);
                m_channel.read(m_buffer);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            m_offset = offset;
        }

        // Copies from the window: with 512-byte blocks and a window at 1024, offset 2048 is read
        // from buffer position 1024.
        m_buffer.position(offset - m_offset);
        m_buffer.get(data);
        return data;
    }

}
