/*
 * Reads a whole text file into memory at open, then hands out one line per call as
 * TextRecordObjects and returns null once the lines run out. close drops both the lines and the
 * iterator, so getNextDataSourceRecordObjects and getRecordCount must be called between open and
 * close.
 */
package com.zalberio.mapmarker.CAN.dp.text;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;

/**
 * A text file of the postal vendor, one fixed-width record a line (ISO-8859-1). open takes the
 * file name; each line is handed out as a TextRecordObjects.
 */
public class CAN_TextDataSource implements IDataSource
{
	private List m_lines;
	private Iterator m_iterator;

	public void open(String[] args) throws DataSourceException
	{
		try
		{
			// readAllLines strips line terminators. ISO-8859-1 maps every byte to one character,
			// so the fixed field offsets line up with byte positions in the file.
			m_lines = Files.readAllLines(Paths.get(args[0]), StandardCharsets.ISO_8859_1);
			m_iterator = m_lines.iterator();
		}
		catch (IOException e)
		{
			// The IOException is wrapped with the file name so the failing file is named in the
			// DataSourceException.
			throw new DataSourceException("Unable to read " + args[0], e);
		}
	}

	public IDataSourceRecordObjects getNextDataSourceRecordObjects()
	{
		// Returns null once the lines run out, which marks the end of the data for callers.
		return m_iterator.hasNext() ? new TextRecordObjects((String) m_iterator.next()) : null;
	}

	public void close()
	{
		m_lines = null;
		m_iterator = null;
	}

	public int getRecordCount()
	{
		// Counts all lines in the file, however many have already been handed out.
		return m_lines.size();
	}

	public static class TextRecordObjects implements IDataSourceRecordObjects
	{
		private final String m_text;

		TextRecordObjects(String text)
		{
			m_text = text;
		}

		public String getText()
		{
			return m_text;
		}
	}
}
