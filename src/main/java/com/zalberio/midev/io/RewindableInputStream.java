package com.zalberio.midev.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A RewindableInputStream wraps an InputStream, and records the events which occur on the stream before the call to
 * rewind().
 */
public class RewindableInputStream extends InputStream
{
	/**
	 * Bytes read before rewind() are kept in m_buf; after rewind() they are replayed from the
	 * start, then reads continue from the wrapped stream.
	 */
	private final InputStream m_in;
	private byte[]            m_buf;

	private int     m_position;
	private int     m_size;
	private boolean m_isRecording;

	/**
	 * RewindableInputStream
	 *
	 * @param in the stream to wrap
	 * @param initialCapacity the initial size of the buffer
	 */
	public RewindableInputStream (InputStream in, int initialCapacity)
	{
		m_in = in;
		m_buf = new byte[initialCapacity];
		m_position = 0;
		m_isRecording = true;
	}

	/**
	 * close
	 *
	 * @throws IOException
	 */
	public void close () throws IOException
	{
		m_in.close ();
	}

	/**
	 * reset IO stream to the beginning.
	 */
	public void rewind ()
	{
		// Only one rewind is allowed. Recording stops here, so a second rewind could not replay
		// bytes read after the first.
		if (!m_isRecording) throw new IllegalStateException ();
		m_position = 0;
		m_isRecording = false;
	}
	
	/**
	 * isRewindable
	 *
	 * @return true if the stream has not been rewound yet.
	 */
	public boolean isRewindable ()
	{
		return m_isRecording;
	}
	
	/**
	 * read.
	 *
	 * @see java.io.InputStream#read()
	 */
	public int read () throws IOException
	{
		if (m_isRecording)
		{
			// The buffer grows before the read so the byte at m_position has room to be stored.
			ensureCapacity (m_size + 1);
			int val = m_in.read ();
			if (val != -1)
			{
				m_buf[m_position++] = (byte)val;
				// While recording, m_position only moves forward, so m_size ends up equal to
				// m_position.
				m_size = Math.max (m_size, m_position);
			}
			return val;
		}
		else // replay
		{
			if (m_position != m_size)
			{
				// The mask turns the stored signed byte back into 0..255, so a recorded 0xFF
				// returns 255 and not -1 (end of stream).
				return m_buf[m_position++] & 0xFF; // deliver from array
			}
			else
			{
				return m_in.read (); // deliver live data
			}
		}
	}

	/**
	 * read.
	 *
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read (byte[] b, int off, int len) throws IOException
	{
		if (m_isRecording)
		{
			int bytesRead = m_in.read (b, off, len);
			// End of stream is returned before the buffer grows, so nothing is recorded for it.
			if (bytesRead == -1) return -1;
			ensureCapacity (m_size + bytesRead);
			System.arraycopy (b, off, m_buf, m_position, bytesRead);
			m_position += bytesRead;
			m_size = Math.max (m_size, m_position);
			return bytesRead;
		}
		else // replay
		{
			if (m_position != m_size)
			{
				// we're still getting data from the replayed stream
				int bytesLeft = readFromBuffer (b, off, len);
				if (bytesLeft == len)
				{
					// had enough, finished
					return bytesLeft;
				}

				// read the rest from the underlying stream
				int readBytes = m_in.read (b, off+bytesLeft, len-bytesLeft);
				// The buffered part is non-empty here, so the caller gets that count rather than
				// -1.
				if (readBytes == -1) return bytesLeft; // return what we did get from the buffer
				return readBytes+bytesLeft;
			}
			else
			{
				// we've run out of buffer, just deliver from the underlying stream
				return m_in.read (b, off, len);
			}
		}
	}

	/**
	 * readFromBuffer reads as much possible from the buffer.
	 *
	 * @param b
	 * @param off
	 * @param len
	 * @return the number of bytes read.
	 */
	private int readFromBuffer (byte[] b, int off, int len)
	{
		int bytesLeft = m_size - m_position;
		if (bytesLeft >= len)
		{
			// we've got all we need
			System.arraycopy (m_buf, m_position, b, off, len);
			m_position += len;
			return len;
		}
		else
		{
			// only read the bytes which are left
			System.arraycopy (m_buf, m_position, b, off, bytesLeft);
			m_position += bytesLeft;
			return bytesLeft;
		}
	}

	/**
	 * ensureCapacity expands the buffer if necessary
	 * @param minCapacity
	 */
	private void ensureCapacity (int minCapacity)
	{
		if (minCapacity > m_buf.length)
		{
			// The buffer grows by at least half, e.g. 256 becomes 384. minCapacity covers small
			// buffers, where 0 or 1 times 1.5 would not grow.
			int newSize = Math.max (minCapacity, (int)(m_buf.length * 1.5));
			byte[] newData = new byte[newSize];
			System.arraycopy (m_buf, 0, newData, 0, m_buf.length);
			m_buf = newData;
		}
	}
}
