package com.zalberio.midev.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * The VersionedInputStream decorates an inputstream with version information. initial version information will be gathered from the stream by the
 * passed in version fetcher. This leaves the stream in a state which permits the reading of the complete stream. Once the stream is closed, it
 * cannot be reopened and reprocessed, as there is no reset capability.
 */
public class VersionedInputStream extends InputStream
{
	private final RewindableInputStream m_in;
	private final String                m_version;

	/**
	 * Constructs a <code>VersionedInputStream</code> with a default 256 byte replay buffer, to decorate the supplied InputStream <code>in</code>.
	 *
	 * @param in the <code>InputStream</code> to decorate.
	 */
	public VersionedInputStream (InputStream in, IVersionFetcher versionFetcher) throws IOException
	{
		// 256 is only the starting size. The buffer grows to hold however much the fetcher reads.
		m_in = new RewindableInputStream (in, 256);
		// Every byte the fetcher reads here is recorded, so the later rewind can hand it back to
		// readers.
		m_version = versionFetcher.getVersion (m_in);
		// This must run after getVersion. Reads of this stream then start again from the first
		// byte of the wrapped stream.
		m_in.rewind ();
	}

	/**
	 * close
	 *
	 * @throws IOException
	 * @see java.io.InputStream#close()
	 */
	public void close () throws IOException
	{
		m_in.close ();
	}

	/**
	 * read
	 *
	 * @see java.io.InputStream#read()
	 */
	public int read () throws IOException
	{
		return m_in.read ();
	}

	/**
	 * read
	 *
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read (byte[] b, int off, int len) throws IOException
	{
		return m_in.read (b, off, len);
	}

	/**
	 * getVersion
	 *
	 * @return the version detected by the version fetcher.
	 */
	public String getVersion ()
	{
		return m_version;
	}
}
