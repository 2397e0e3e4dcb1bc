/*
 * Implements DataInput over a FileChannel by reading a fixed-size window of the file into a
 * ByteBuffer and serving primitive reads from it. The logical position is bufferStart plus the
 * buffer's own position. A move that stays inside the window only shifts the buffer. Any other
 * move, or a read that runs past the window's end, repositions the channel and refills the window
 * from the new offset. Reads larger than the window go through a temporary buffer, and values use
 * the ByteBuffer's default big-endian order, as DataInput expects.
 */
package com.zalberio.mapmarker.utils;

import java.io.DataInput;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ReadOnlyNIODataAccess implements DataInput {
    private FileInputStream fileStream;
    private FileChannel channel;
    private ByteBuffer buffer;
    private final int bufferSize;
    /**
     * File offset of the window's first byte; position() adds the buffer's position to it.
     */
    private long bufferStart;

    public ReadOnlyNIODataAccess(File file, int bufferSize, boolean preferDirectBuffer) throws FileNotFoundException, IOException {
        this(new FileInputStream(file), bufferSize, preferDirectBuffer);
    }

    public ReadOnlyNIODataAccess(FileInputStream stream, int bufferSize, boolean preferDirectBuffer) throws IOException {
        this(stream.getChannel(), bufferSize, preferDirectBuffer);
        this.fileStream = stream;
    }

    public ReadOnlyNIODataAccess(FileChannel channel, int bufferSize, boolean preferDirectBuffer) throws IOException {
        // Eight bytes is the widest primitive read, so the floor lets one refill in
        // ensureAvailable hold a whole long or double.
        if (bufferSize < 8) {
            throw new IllegalArgumentException("Buffer size must be >= 8 bytes.");
        }
        this.channel = channel;
        this.buffer = preferDirectBuffer ? ByteBuffer.allocateDirect(bufferSize) : ByteBuffer.allocate(bufferSize);
        this.bufferSize = bufferSize;
        fillBuffer(this.buffer);
        // The first fill reads from the channel's current position, but the window is recorded as
        // starting at offset 0, so positions match the file only for a channel that starts at the
        // beginning.
        this.bufferStart = 0;
    }

    public void close() throws IOException {
        if (this.fileStream != null) {
            this.fileStream.close();
            this.fileStream = null;
        }
        if (this.channel != null) {
            this.channel.close();
            this.channel = null;
        }
        this.buffer = null;
    }

    public long position() throws IOException {
        return this.bufferStart + buffer.position();
    }

    public void position(long newPosition) throws IOException {
        long diff = newPosition - this.position();
        if (diff == 0) {
            return;
        } else if (diff > 0) {
            // Example: a window starting at 4096 with buffer position 100 and limit 2048; moving
            // to 5000 gives diff 804, within the 1948 remaining, so only the buffer position
            // moves.
            if (diff <= buffer.remaining()) {
                buffer.position(buffer.position() + (int) diff);
            } else {
                seekTo(newPosition);
            }
        } else {
            if (-diff <= buffer.position()) {
                buffer.position(buffer.position() + (int) diff);
            } else {
                seekTo(newPosition);
            }
        }
    }

    /**
     * Moves the channel to the target, reloads the window from there and records the new window
     * start, discarding the buffered bytes.
     */
    private void seekTo(long newPosition) throws IOException {
        this.channel.position(newPosition);
        fillBuffer(buffer);
        this.bufferStart = newPosition;
    }

    private void fillBuffer(ByteBuffer buffer) throws IOException {
        buffer.clear();
        // A short read, including -1 at end of file which leaves the position at 0, sets the limit
        // to the bytes actually read, so remaining() counts only valid data.
        if (this.channel.read(buffer) != buffer.capacity()) {
            buffer.limit(buffer.position());
        }
        buffer.position(0);
    }

    /**
     * Refills from the current logical position when fewer than bytesNeeded bytes remain; near end
     * of file the window can still be short, and the following buffer get then throws
     * BufferUnderflowException.
     */
    private void ensureAvailable(int bytesNeeded) throws IOException {
        if (buffer.remaining() < bytesNeeded) {
            seekTo(this.position());
        }
    }

    public void readFully(byte[] bytes) throws IOException {
        this.readFully(bytes, 0, bytes.length);
    }

    public void readFully(byte[] bytes, int offset, int length) throws IOException {
        // Requests longer than the window use one channel read into a temporary buffer, and a
        // short read raises EOFException; afterwards the window is refilled at the channel's new
        // offset, so later reads continue after the copied bytes.
        if (bufferSize < length) {
            ByteBuffer intermediateBuffer = ByteBuffer.allocate(length);
            channel.position(this.position());
            fillBuffer(intermediateBuffer);
            if (intermediateBuffer.limit() != intermediateBuffer.capacity()) {
                throw new EOFException();
            }
            intermediateBuffer.get(bytes, offset, length);
            this.seekTo(this.channel.position());
        } else {
            ensureAvailable(length);
            buffer.get(bytes, offset, length);
        }
    }

    @Override
    public int skipBytes(int bytesToSkip) throws IOException {
        if (bytesToSkip <= buffer.remaining()) {
            buffer.position(buffer.position() + bytesToSkip);
        } else {
            seekTo(this.position() + bytesToSkip);
        }
        return bytesToSkip;
    }

    public boolean readBoolean() throws IOException {
        ensureAvailable(1);
        return buffer.get() != 0;
    }

    public byte readByte() throws IOException {
        ensureAvailable(1);
        return buffer.get();
    }

    public char readChar() throws IOException {
        ensureAvailable(2);
        return buffer.getChar();
    }

    public double readDouble() throws IOException {
        ensureAvailable(8);
        return buffer.getDouble();
    }

    public float readFloat() throws IOException {
        ensureAvailable(4);
        return buffer.getFloat();
    }

    public int readInt() throws IOException {
        ensureAvailable(4);
        return buffer.getInt();
    }

    public String readLine() throws IOException {
        throw new UnsupportedOperationException();
    }

    public long readLong() throws IOException {
        ensureAvailable(8);
        return buffer.getLong();
    }

    public short readShort() throws IOException {
        ensureAvailable(2);
        return buffer.getShort();
    }

    public int readUnsignedByte() throws IOException {
        ensureAvailable(1);
        return buffer.get() & 0xFF;
    }

    public int readUnsignedShort() throws IOException {
        ensureAvailable(2);
        return buffer.getShort() & 0xFFFF;
    }

    public String readUTF() throws IOException {
        throw new UnsupportedOperationException();
    }

}
