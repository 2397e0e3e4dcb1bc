package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A class which allows reading and writing to/from a file in a random access
 * package. All reads/writes are buffered (no user configurable buffer yet, but
 * can be with a little bit of extra work). The file associated with this class
 * can contain gaps.
 *
 */
public class RandomAccessStreamImpl implements IRandomAccessStream {

	// current size of a buffer
	private static final int BUFFER_SIZE = 2048;

	// our random access file
	private RandomAccessFile file;

	// the channel associated with our random access file
	private FileChannel channel;

	// the current buffer that we are reading and writing to/from
	private ByteBuffer buffer;

	// the file position where the buffer starts
	private long bufferStart;

	// has our buffer been written to?
	private boolean dirty;

	// what's the highest position that we've ever put data into
	private int highWaterMark;

	/**
	 * Creates a new random access stream on the specified file.
	 *
	 * @param backingFile
	 *            the file to read from and write to
	 * @throws IOException
	 */
	protected RandomAccessStreamImpl(File backingFile) throws IOException {
		//	 open file for read/write
		this.file = new RandomAccessFile(backingFile, "rw");
		this.channel = file.getChannel();
		this.buffer = ByteBuffer.allocate(BUFFER_SIZE);

		// buffer will start at offset of 0
		this.channel.read(this.buffer);
		// Reading leaves the position after the loaded bytes; resetting to 0 makes the first
		// access start at file offset 0.
		this.buffer.position(0);
		this.dirty = false;
		this.bufferStart = 0;
		this.highWaterMark = 0;


	}

	/**
	 * Seek the random access stream to the specified position
	 *
	 * @param pos
	 *            the new position to seek to
	 * @throws IOException
	 *             any problems seeking in the file
	 */
	public final void seek(long pos) throws IOException {
		// if the seek position is in our current buffer then just
		// adjust the position of the current buffer
		if (isInBuffer(pos)) {
			setBufferPosition(toBufferIndex(pos));
		} else {
			// if the buffer is dirty then do the write
			if (this.dirty) {
				// Dirty data must be written before the buffer is refilled, or it would be lost.
				flushBuffer();
			}

			// new buffer
			this.channel.position(pos);
			this.buffer.clear();
			this.channel.read(this.buffer);
			this.buffer.position(0);
			// The reloaded buffer holds nothing written yet, so the high water mark starts over.
			highWaterMark = 0;
			this.bufferStart = pos;
		}
	}

	/**
	 * Return the position in the random access stream
	 *
	 * @return the position in the random access stream
	 * @throws IOException
	 *             any problems with getting the filepointer
	 */
	public final long getFilePointer() throws IOException {
		return this.bufferStart + this.buffer.position();
	}

	/**
	 * Return the length of the random access stream
	 *
	 * @return the length of the random access stream
	 * @throws IOException
	 *             any problems while calculating the length
	 */
	public final long length() throws IOException {
		long channelSize = channel.size();
		// Only a buffer reaching past the end of the file can lengthen it. Example: size 1000,
		// bufferStart 900, furthest byte at 300 gives 1200.
		if (bufferStart + BUFFER_SIZE > channelSize) {
			// we could potentially have a bigger file
			int bufferUsed = (buffer.position() > highWaterMark) ? buffer.position() : highWaterMark;
			long potentialSize = bufferStart + bufferUsed;

			return (potentialSize > channelSize) ? potentialSize : channelSize;
		} else {
			return channelSize;
		}
	}

	/**
	 * Skips the specified amount of bytes.
	 *
	 * @param bytes
	 *            number of bytes to skip
	 * @return the number of bytes skipped
	 * @throws IOException
	 */
	public final int skipBytes(int bytes) throws IOException {
		long filePosition = this.getFilePointer();
		long fileLength = this.length();
		long availableBytes = fileLength - filePosition;
		if (availableBytes < bytes) {
			this.seek(filePosition + availableBytes);
			return (int) availableBytes;
		} else {
			this.seek(filePosition + bytes);
			return bytes;
		}
	}

	/**
	 * Flush any modification done using any of the methods to the file. The
	 * buffer is only written if it is dirty (i.e has been modified)
	 *
	 * @throws IOException
	 */
	public final void flush() throws IOException {
		// flush out any data
		if (this.dirty) {
			this.flushBuffer();

		}
		channel.force(true);

	}

	/**
	 * Close the underlying random access stream.
	 *
	 * @throws IOException
	 */
	public final void close() throws IOException {
		// Flush comes before closing so dirty bytes reach the file; the stream cannot be used
		// afterwards.
		try {
			flush();
		} finally {
			channel.close();
			file.close();
		}
		buffer.clear();
		channel = null;
		buffer = null;
	}

	// *** Output methods ***

	/**
	 * Write a byte to the random access stream at the current position
	 *
	 * @param b
	 *            an integer representing the byte
	 * @throws IOException
	 */
	public final void write(int b) throws IOException {
		// check we will fit in the buffer
		int remainingSpace = buffer.remaining();

		if (remainingSpace < 1) {
			// our current buffer is full flush it to the file
			flushBuffer();

		}
		buffer.put((byte) b);

		this.dirty = true;
	}

	/**
	 * Read a byte from the random access stream at the current position
	 *
	 * @return the byte read
	 * @throws IOException
	 */
	public final byte readByte() throws IOException {
		if (buffer.remaining() < 1) {
			// The file pointer equals the end of the buffer here, so this seek always loads the
			// next block, flushing first if dirty.
			this.seek(this.getFilePointer());
		}

		return buffer.get();
	}

	/**
	 * Write the bytes array to the random access stream at the current position
	 *
	 * @param b
	 *            the array of bytes
	 * @throws IOException
	 */
	public final void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	/**
	 * Write part of the bytes array to the random access stream at the current
	 * position
	 *
	 * @param b
	 *            the array of bytes
	 * @throws IOException
	 */
	public final void write(byte[] b, int off, int len) throws IOException {
		// if we cant fit the buffer in our queue then flush it to make some
		// space
		while (len > buffer.remaining()) {
			int remainingSpace = buffer.remaining();
			// write the bytes to our buffer
			buffer.put(b, off, remainingSpace);
			// adjust our length and offset
			off += remainingSpace;
			len -= remainingSpace;
			// flush the buffer
			flushBuffer();
		}
		// write the remaining bytes into the buffer
		buffer.put(b, off, len);

		// we have modified our buffer
		this.dirty = true;
	}

	/**
	 * Read the bytes array from the random access stream at the current position
	 *
	 * @param b
	 *            the array of bytes
	 * @throws IOException
	 */
	public final void readFully(byte[] b, int off, int len) throws IOException {
		// if the buffer doesn't hold enough bytes then read what it has and
		// refill it
		while (len > buffer.remaining()) {
			// Each pass takes what the buffer holds, then reloads the block starting at the next
			// file position.
			int remainingSpace = buffer.remaining();
			// read the bytes from our buffer
			buffer.get(b, off, remainingSpace);
			// adjust our length and offset
			off += remainingSpace;
			len -= remainingSpace;

			// fill the buffer again
			seek(getFilePointer());
		}
		// read the remaining bytes from the buffer
		buffer.get(b, off, len);
	}

	/**
	 * @param b
	 *            array of bytes to fill
	 * @throws java.io.IOException
	 */
	public final void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	// *** Private methods ***

	/**
	 * Internal method for writing out the buffer and reading in the next one.
	 */
	private void flushBuffer() throws IOException {

		ByteBuffer b;

		// make sure everything up to the high water mark gets written
				if (highWaterMark > buffer.position()) {
					// Bytes written before a backward seek lie beyond position; moving to the mark
					// keeps them in the written range.
					buffer.position(highWaterMark);
				}



		// The range written runs from 0 to the used length; bytes in it that came from the file
		// are written back unchanged.
		if (buffer.remaining() != 0) {
			int originalLimit = buffer.position();

			buffer.position(0);
			b = buffer.slice();
			b.limit(originalLimit);
		} else {
			b = buffer;
		}

		// write the file
		channel.position(this.bufferStart);
		b.position(0);
		this.channel.write(b);
		buffer.clear();
		// The next buffer starts right after the written bytes. Example: bufferStart 0 with 100
		// bytes used gives a new bufferStart of 100.
		this.bufferStart = channel.position();

		// read in a new buffer
		this.channel.read(this.buffer);
		this.buffer.position(0);
		highWaterMark = 0;
		// buffer not dirty anymore
		this.dirty = false;
	}

	/**
	 * Internal method checking if the buffer contains the specified file
	 * position
	 *
	 * @param position
	 *            the position of the file to find
	 * @return true if that position is defined in the current buffer
	 */
	private boolean isInBuffer(long position) {
		int bufferIndex = toBufferIndex(position);
		// The limit stays at capacity because clear() and read() leave it there, so any position
		// within BUFFER_SIZE of bufferStart counts as buffered, even past the end of the file.
		return (bufferIndex >= 0) && (bufferIndex < buffer.limit());

	}

	/**
	 * Internal method returning the file position as a buffer index
	 *
	 * @param pos
	 *            the position of the file
	 * @return the correspoinding position in the buffer
	 */
	private int toBufferIndex(long pos) {
		return (int) (pos - bufferStart);
	}

	/**
	 * Internal method for setting the buffer position.
	 *
	 * @param pos
	 *            the position of the buffer to set
	 */
	private void setBufferPosition(int pos) {

		// Moving backwards records the current position, so a later flush still writes the bytes
		// past the new position.
		if (pos < buffer.position() && highWaterMark < buffer.position()) {
			highWaterMark = buffer.position();
		}
		buffer.position(pos);
	}

}
