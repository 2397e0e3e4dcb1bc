package com.zalberio.midev.dp.tab.ind;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.util.FileUtilities;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class INDReader implements Closeable {
	
	//instance variables
	private final RandomAccessFile m_raf;
	private final IndexInfo m_indexInfo;
	private final INDHeader m_header;

	/**
	 * Constructor. Builds an IND object.
	 * 
	 * @param _file				The file that this object will work on.
	 * @param _indexInfo		The list of indexes for this table.
	 */
	public INDReader(final File _file, final IndexInfo _indexInfo) {
		m_indexInfo = _indexInfo;
		m_raf = FileUtilities.openRandomAccessFile(_file);

		try
		{
			//get the header info
			m_header = INDHeader.read(m_raf);	
		}
		catch (Exception ex)
		{
			// The file is closed before rethrowing, and any exception, not only an IOException, is
			// wrapped in a MapInfoRuntimeException.
			IOUtilities.silentClose(m_raf);
			throw new MapInfoRuntimeException(ex.getMessage(), ex);
		}
	}

	/**
	 * Builds an IND object with a header already loaded.
	 * 
	 * @param _file			The file that this INDReader object will use.
	 * @param _indexInfo	A list of the indexes in the table.
	 * @param _header		An INDHeader object already loaded.
	 */
	public INDReader(final File _file, final IndexInfo _indexInfo, final INDHeader _header)
	{
		// The given header is used as is and nothing is read from the file here; queries follow
		// that header's block size and offsets into this file, so the two have to match.
		m_raf = FileUtilities.openRandomAccessFile(_file);
		m_indexInfo = _indexInfo;
		m_header = _header;
	}

	/**
	 * Search the index for all IDs that match the given attribute.
	 * 
	 * @param attribute		The attribute to search for. 
	 * @param columnInfo	The ColumnInfo object for the attribute.
	 * @return				A non-null array of IDs that match the criteria.
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public int[] queryByAttribute(final IAttributeValue attribute, final IAttributeDefinition columnInfo) throws IOException {
		// Index numbers from IndexInfo are 1-based, and 0 means the column has no index; the
		// header's array is 0-based, hence indexNum - 1.
		final int indexNum = m_indexInfo.getIndexValue(columnInfo.getName());
		if (indexNum <= 0) {
			throw new IllegalArgumentException(columnInfo.getName() + " column is not indexed");
		}
		return m_header.getIndex(indexNum - 1).queryByAttribute(m_header, m_raf, attribute, columnInfo);
	}
	
	@Override
	public void close() {
		IOUtilities.silentClose(m_raf);
	}

	/**
	 * Gets the INDHeader for this INDReader.
	 * 
	 * @return	The header.
	 */
	public INDHeader getHeader() {
		return m_header;
	}
}
