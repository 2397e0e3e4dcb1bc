package com.zalberio.mapmarker.utils;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * <p>
 * Utility class to wrap a FileOutputStream in a Channel wrapper, placing into a
 * buffer through to the Channel to the FileOutputStream.
 * <p> The basic idea is that a user can use this class as they would a
 * FileOutputStream.  There is an underlying ByteBuffer that enables the maximum
 * number of bytes, BUFFER_SIZE be placed into the buffer and then those bytes
 * are written to the file channel associated with a file.
 * </p>
 */
public class NIOOutputStream extends OutputStream implements DataOutput {

	/**
	 * Buffered bytes go to the channel at the file offset held in position; the constructor sets
	 * only one of the two file handles.
	 */
	private FileOutputStream fileOutputStream;

	private RandomAccessFile randomAccessFile;

	private FileChannel channel;

	private ByteBuffer buffer;

	// size of the buffer
	private static final int BUFFER_SIZE = 2048;

	private long position;

	/**
	 * Open a stream to a file.
	 *
	 */
	public NIOOutputStream(File file) throws IOException {
		this(file, false);
	}

	protected NIOOutputStream(File file, boolean randomAccess) throws IOException {

		if (randomAccess) {
			randomAccessFile = new RandomAccessFile(file, "rw");
			this.channel = randomAccessFile.getChannel();
		} else {
			fileOutputStream = new FileOutputStream(file);
			this.channel = fileOutputStream.getChannel();
		}

		this.buffer = ByteBuffer.allocate(BUFFER_SIZE);
		this.position = 0L;
	}

	/**
	 * Closes the stream; flushing first if necessary, then closing the
	 * underlying channel.
	 *
	 * @throws IOException
	 *             on error, such as failing to flush to the file.
	 */
	public void close() throws IOException {
		// Flush must come before closing the channel, since write() needs it open to drain the
		// buffer.
		try {
			flush();
		} finally {
			channel.close();
		}

		if (randomAccessFile != null) {
			randomAccessFile.close();
			randomAccessFile = null;
		}
		if (fileOutputStream != null) {
			fileOutputStream.close();
			fileOutputStream = null;
		}

		buffer.clear();
		channel = null;
		buffer = null;
	}

	public void flush() throws IOException {
		write();
		// Forces both content and metadata to the storage device, so every flush pays for a sync.
		channel.force(true);
	}

	/**
	 *
	 * This method consumes an unsigned byte (i.e. 0 to 255)
	 *
	 * @param byteAsInt
	 *            Writes a value to the buffer
	 * @throws IOException
	 *             on error, such as failing to write to the file.
	 *
	 * <p>
	 * Will flush (writing the contents of the buffer to the associated file) if
	 * necessary to bring the buffer back to its normal state
	 * </p>
	 */
	public void write(int byteAsInt) throws IOException {
		int remaining = buffer.remaining();
		// A full buffer is drained first, so the put always fits.
		if (remaining == 0) {
			write();
		}
		buffer.put((byte) byteAsInt);
	}

	/**
	 * Writes a number of bytes to the buffer
	 *
	 * @param bs
	 *            An array of bytes to be written out to the file.
	 * @param offset
	 *            The position in the array from which bytes are considered
	 * @param length
	 *            The number of bytes from the offset position
	 *
	 */
	public void write(byte[] bs, int offset, int length) throws IOException {
		// Example: 3000 bytes into an empty 2048-byte buffer fill it, drain it, then leave 952
		// bytes buffered.
		while (length > buffer.remaining()) {
			int remaining = buffer.remaining();
			buffer.put(bs, offset, remaining);
			offset += remaining;
			length -= remaining;
			write();
		}
		buffer.put(bs, offset, length);

	}

	public void writeBoolean(boolean v) throws IOException {
		int temp = v ? 1 : 0;
		write(temp);
	}

	public void writeByte(int v) throws IOException {
		//write the low order byte
		write(v);
	}

	public void writeBytes(String S) throws IOException {

		char[] cA = S.toCharArray();
		byte[] bs = new byte[cA.length];
		for (int i = 0; i < bs.length; i++) {
			// Only the low byte of each char is kept, so characters above 0xFF lose their high
			// byte.
			bs[i] = (byte) cA[i];
		}

		write(bs, 0, bs.length);
	}

	public void writeChar(int v) throws IOException {
		byte[] bs = new byte[2];
		// High byte first, matching the big-endian layout of DataOutput.
		bs[0] = (byte) (v >> 8);
		bs[1] = (byte) (v & 0xff);
		write(bs, 0, bs.length);
	}

	public void writeChars(String S) throws IOException {

		char[] cA = S.toCharArray();
		byte[] bs = new byte[2 * cA.length];
		for (int i = 0; i < cA.length; i++) {
			bs[i * 2] = (byte) (cA[i] >> 8);
			bs[i * 2 + 1] = (byte) (0xFF & cA[i]);
		}
		write(bs, 0, bs.length);
	}

	public void writeDouble(double v) throws IOException {

		long bits = Double.doubleToLongBits(v);
		writeLong(bits);
	}

	public void writeFloat(float v) throws IOException {
		int bits = Float.floatToIntBits(v);
		writeInt(bits);
	}

	public void writeInt(int v) throws IOException {

		byte[] bs = new byte[4];

		for (int i = 0; i < bs.length; i++) {
			// Big-endian: 0x01020304 is written as 01 02 03 04.
			bs[i] = (byte) ((v >> (24 - (i * 8))) & 0xFF);
		}
		write(bs, 0, bs.length);
	}

	public void writeLong(long v) throws IOException {
		byte[] bs = new byte[8];
		for (int i = 0; i < bs.length; i++) {
			bs[i] = (byte) ((v >> (56 - (i * 8))) & 0xFF);
		}
		write(bs, 0, bs.length);
	}

	public void writeShort(int v) throws IOException {
		byte[] bs = new byte[2];
		bs[0] = (byte) ((v >> 8) & 0xFF);
		bs[1] = (byte) (v & 0xFF);
		write(bs, 0, bs.length);
	}

	public void writeUTF(String str) throws IOException {

		// The wrapper writes back through this stream, so the encoded bytes land in the same
		// buffer.
		DataOutputStream streamToWrap = new DataOutputStream(this);
		streamToWrap.writeUTF(str);

	}

	protected FileChannel getChannel() {
		return channel;
	}

	protected ByteBuffer getBuffer() {
		return buffer;
	}

	protected long getPosition() {
		return position;
	}

	protected void setPosition(long position) {
		this.position = position;
	}

	protected void write() throws IOException {
		// write only the filled part of the buffer
		ByteBuffer b = buffer;
		// A partly filled buffer is sliced to its used length; a full one is written whole.
		// Example: 100 bytes used writes 100 bytes and moves position on by 100.
		if (b.remaining() != 0) {
			int endPosition = b.position();
			b.position(0);
			b = b.slice();
			b.limit(endPosition);
		}
		channel.position(position);
		b.position(0);
		channel.write(b);
		buffer.clear();
		position = channel.position();
	}

}
