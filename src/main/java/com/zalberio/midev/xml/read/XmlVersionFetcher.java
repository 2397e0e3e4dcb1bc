package com.zalberio.midev.xml.read;

import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.io.IVersionFetcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@link IVersionFetcher} implementation for XML files. Reads the {@code version} attribute of the document's root element.
 */
public class XmlVersionFetcher implements IVersionFetcher
{

	@Override
	public String getVersion(InputStream in) throws IOException
	{
		XmlReaderImpl reader = null;
		String result;
		try
		{
			reader = new XmlReaderImpl(in, false);
			result = reader.getAttribute("version");
		}
		catch (XmlReaderException e)
		{
			// Reader failures are rethrown as IOException to fit the IVersionFetcher contract. The
			// original exception stays reachable as the cause.
			IOException ioe = new IOException(e.getMessage());
			ioe.initCause(e);
			throw ioe;
		}
		finally
		{
			// reader is still null if the constructor threw. The reader is closed whether reading
			// succeeded or not.
			IOUtilities.silentClose(reader);
		}
		return result;
	}
}
