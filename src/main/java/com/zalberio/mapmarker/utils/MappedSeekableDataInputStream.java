/*
 * Reads a file through a SlicedMappedByteBuffer taken from the provider that
 * MappedByteBufferProviderFactory selects for the whole system, and exposes it as an InputStream
 * and a seekable DataInput. Reads, skips, seeks and marks all move the one buffer position.
 * Multi-byte reads pull an exact byte count through readFully and decode it with
 * DataInputUtilities. getInstance returns null when the provider yields no buffer. close only
 * drops the buffer reference, while releaseAllStreams hands release to the provider.
 */
package com.zalberio.mapmarker.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;

public class MappedSeekableDataInputStream extends InputStream implements
		SeekableDataInput {

	private SlicedMappedByteBuffer buffer;

	/**
	 * Captured once from buffer.size() at construction; length() reports this value.
	 */
	private final int length;

	private MappedSeekableDataInputStream(SlicedMappedByteBuffer buffer) {
		this.buffer = buffer;
		length = buffer.size();
	}

	public static MappedSeekableDataInputStream getInstance(File file)
			throws IOException {
		IMappedByteBufferProvider provider = MappedByteBufferProviderFactory
				.getProvider();
		SlicedMappedByteBuffer buffer = provider.get(file);
		// A null buffer is passed on as a null stream, so callers must check the result.
		if (buffer == null) {
			return null;
		}
		return new MappedSeekableDataInputStream(buffer);
	}

	public static void releaseAllStreams() {
		IMappedByteBufferProvider provider = MappedByteBufferProviderFactory
				.getProvider();
		provider.releaseAllBuffers();
	}

	@Override
	public int available() {
		return buffer.remaining();
	}

	@Override
	public long skip(long n) {
		// Clamps n before the int cast so a large long cannot wrap; for example, 5000000000
		// becomes 2147483647, which skipBytes then trims to what is available.
		return this.skipBytes((int) Math.min(n, Integer.MAX_VALUE));
	}

	@Override
	public boolean markSupported() {
		return true;
	}

	@Override
	public void mark(int i) {
		// The read limit is ignored.
		buffer.mark();
	}

	@Override
	public void reset() {
		buffer.reset();
	}

	@Override
	public int read(byte[] buf) {
		return this.read(buf, 0, buf.length);
	}

	/*
	 * Note: a read which reaches the end of stream never reads anything and
	 * just returns -1
	 * 
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] buf, int off, int len) {
		if (len == 0) {
			return 0;
		}

		// Short reads are allowed: with 10 bytes left and len 16, len becomes 10 and 10 is
		// returned. The result is -1 only when nothing is left.
		if (len > this.available()) {
			if (this.available() == 0) {
				return -1; // nothing to do, just return
			} else {
				len = this.available();
			}
		}
		buffer.getBytes(buf, off, len);
		return len;
	}

	public long length() {
		return length;
	}

	public long getFilePointer() {
		return buffer.position();
	}

	public void seek(long pos) {
		buffer.setPosition((int) pos);
	}

	public void close() {
		buffer = null;
	}

	public int read() {
		try {
			// Masking maps byte 0xFF to 255, so a real byte is never confused with the -1 that the
			// catch returns at the end.
			return buffer.get() & 0xFF;
		} catch (BufferUnderflowException ex) {
			return -1;
		}
	}

	/*
	 * @see java.io.DataInput#readByte()
	 */
	public byte readByte() throws IOException {
		try {
			return buffer.get();
		} catch (BufferUnderflowException ex) {
			// DataInput methods signal the end with EOFException instead of -1.
			throw new EOFException();
		}
	}

	/**
	 * If fewer than n bytes remain, readFully throws EOFException after the remaining bytes were
	 * already consumed.
	 */
	private byte[] readBytes(int n) throws IOException {
		byte[] temp = new byte[n];
		readFully(temp);
		return temp;
	}

	public char readChar() throws IOException {
		byte[] temp = readBytes(2);
		return DataInputUtilities.getCharFromByteArray(0, temp);
	}

	public double readDouble() throws IOException {
		byte[] temp = readBytes(8);
		return DataInputUtilities.getDoubleFromByteArray(0, temp);
	}

	public float readFloat() throws IOException {
		byte[] temp = readBytes(4);
		return DataInputUtilities.getFloatFromByteArray(0, temp);
	}

	

	public int readInt() throws IOException {
		byte[] temp = readBytes(4);
		return DataInputUtilities.getIntFromByteArray(0, temp);
	}

	/*
	 * @see java.io.DataInput#readUnsignedByte()
	 */
	public int readUnsignedByte() throws IOException {
		try {
			return (0xFF & buffer.get());
		} catch (BufferUnderflowException ex) {
			throw new EOFException();
		}
	}

	public int readUnsignedShort() throws IOException {
		byte[] temp = readBytes(2);
		return DataInputUtilities.getUnsignedShortFromByteArray(0, temp);
	}

	public long readLong() throws IOException {
		byte[] temp = readBytes(8);
		return DataInputUtilities.getLongFromByteArray(0, temp);
	}

	/*
	 * @see java.io.DataInput#readBoolean()
	 */
	public boolean readBoolean() throws IOException {
		try {
			return buffer.get() != 0;
		} catch (BufferUnderflowException ex) {
			throw new EOFException();
		}
	}

	public short readShort() throws IOException {
		byte[] temp = readBytes(2);
		return DataInputUtilities.getShortFromByteArray(0, temp);
	}

	public int skipBytes(int n) {
		int avail = available();
		// Clamps to the bytes left; for example, with 3 left, skipBytes(10) moves to the end and
		// returns 3.
		if (avail < n)
			n = avail;
		buffer.setPosition(buffer.position() + n);
		return n;
	}

	public void readFully(byte[] buf) throws IOException {
		readFully(buf, 0, buf.length);
	}

	public void readFully(byte[] buf, int off, int len) throws IOException {
		// At the end, read returns -1, which is also less than len, so both short reads and empty
		// reads throw. With len 0, read returns 0 and the check passes.
		final int n = read(buf, off, len);
		if (n < len)
			throw new EOFException();
	}

	public String readLine() throws IOException {
		// Reads byte by byte, so the stream position afterwards lies just past the line
		// terminator.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int c = read();
		// Null only when the stream is already at the end. An immediate terminator gives an empty
		// string.
		if (c == -1) {
			return null;
		}
		while (c != -1 && c != '\n') {
			// A '\r' ends the line. The next byte is kept only if it is '\n'; otherwise seek puts
			// it back, so "\r" and "\r\n" each count as one terminator.
			if (c == '\r') {
				long pos = getFilePointer();
				if (read() != '\n') {
					seek(pos);
				}
				break;
			}
			bytes.write(c);
			c = read();
		}
		// The bytes are decoded with the platform default charset.
		return new String(bytes.toByteArray());
	}

	public String readUTF() throws IOException {
		// DataInputStream reads through this stream, so the two-byte length prefix and the body
		// both advance this buffer's position.
		DataInputStream streamToWrap = new DataInputStream(this);
		return streamToWrap.readUTF();
	}

	public long binarySearch(long rootOffset, long length, int keyLen,
			int keyPosition) throws IOException {
		// Both overloads delegate to SeekableDataInputUtilities and pass this stream as the data
		// source.
		return SeekableDataInputUtilities.binarySearch(this, rootOffset, length,
				keyLen, keyPosition);
	}

	public long binarySearch(long rootOffset, long length, int keyLen,
			byte[] keyData) throws IOException {
		return SeekableDataInputUtilities.binarySearch(this, rootOffset, length,
				keyLen, keyData);
	}

}
