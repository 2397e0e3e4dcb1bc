package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.dp.fast.Zip4CentroidDataReader;
import com.zalberio.mapmarker.USA.dp.fast.Zip4CentroidInfo;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;

/**
 * Keeps the current centroid data file and the position within the current
 * zip block between calls, so consecutive lookups in the same block can
 * continue where the previous one stopped. Not threadsafe.
 * 
 */
public class NonThreadsafeZip4CentroidRecordFetcher extends
		AbstractZip4CentroidRecordFetcher
{
	/**
	 * Kept open across calls until a different base is requested or close() is called.
	 */
	private SeekableDataInput m_currentCentroidFile;
	private String m_currentCentroidFileBase;
	private long m_currentCentroidOrigin;
	private Zip4CentroidInfo m_currentZip4Info;
	/**
	 * Read from the short that heads the current block.
	 */
	private short m_currentZip4RecordCount;
	private short m_currentZip4RecordNumber;
	/**
	 * When false, the loop compares the record already held before reading the next one.
	 */
	private boolean m_bReadZip4Record;

	/**
	 * Placeholder stored as the current record when a block is selected. m_bReadZip4Record is then
	 * true, so a real record is read before any comparison.
	 */
	private static final Zip4CentroidInfo m_fakeLastInfo = new Zip4CentroidInfo();

	public NonThreadsafeZip4CentroidRecordFetcher(
			String engineInstanceConfigurationPath)
	{
		super(engineInstanceConfigurationPath);
	}

	/**
	 * Returns the ZLZ4 information specified by the zip4.
	 */
	@Override
	public USA_Zip4DataRecord getZip4DataRecord(String instanceDataFileBase,
			long instanceDataOriginInDataFile, String zip4, byte retrieveKey)
	{
		if (zip4 == null
				|| !StringUtilities.isNumeric(zip4)
				|| instanceDataFileBase == null)
		{
			// Null input returns before any file state is touched.
			return null;
		}
		short fullZip4;
		try
		{
			fullZip4 = Short.parseShort(zip4);
		} catch (NumberFormatException e)
		{
			return null;
		}

		// Short.parseShort accepts up to 32767, so this keeps only four-digit values; "10000"
		// parses but is rejected here.
		if (fullZip4 < 0 || fullZip4 > 9999)
		{
			return null;
		}
		try
		{
			setupSearch(instanceDataFileBase, instanceDataOriginInDataFile,
					fullZip4);
		} catch (IOException e)
		{
			return null;
		}
		// The record number counts records read from this block, so a resumed search continues
		// from the last one held.
		while (m_currentZip4RecordNumber < m_currentZip4RecordCount)
		{
			if (m_bReadZip4Record)
			{
				try
				{
					m_currentZip4Info = Zip4CentroidDataReader.readZip4Centroid(
							m_currentZip4Info, m_currentCentroidFile);
					m_currentZip4RecordNumber++;
				} catch (IOException e)
				{
					return null;
				}
			} else
			{
				// Resumed search: the held record is compared once without reading, since the
				// target may fall inside its range.
				m_bReadZip4Record = true;
			}
			// The search stops at the first range starting above the target, so ranges in a block
			// must be stored in ascending order.
			if (m_currentZip4Info.getLowZip4() > fullZip4)
			{
				return null;
			}
			if (m_currentZip4Info.getHighZip4() >= fullZip4)
			{	
				return convert(m_currentZip4Info, retrieveKey);
			}
		}
		return null;
	}

	private void setupSearch(String instanceDataFileBase,
			long instanceDataOriginInDataFile, short fullZip4)
			throws IOException
	{
		// Resuming needs the same file, the same block origin and a target not below the held low
		// bound; anything else rereads the block from its start.
		if (m_currentCentroidFileBase == null)
		{
			openCentroidFile(instanceDataFileBase);
			/*
			 * The following call is for the first time through. No way to
			 * indicate a 'null' or 'closed' instance origin for the non
			 * threadsafe invocations, so the above test for a null
			 * m_currentCentroidFileBase.
			 */
			selectBlockAt(instanceDataOriginInDataFile);
		} else if (m_currentCentroidFileBase.equals(instanceDataFileBase))
		{
			/* Must be the specific data file */
			if (instanceDataOriginInDataFile == m_currentCentroidOrigin)
			{
				/* In theory must be in the block that we are in */
				if (m_currentZip4Info != null
						&& m_currentZip4Info.getLowZip4() <= fullZip4)
				{
					// The file position stays after the held record, so the loop continues forward
					// from it.
					m_bReadZip4Record = false;
					/*
					 * And, in theory the last only needs to be re-read, and
					 * compared to the current instance.
					 */
					return;
				}
				/*
				 * But resolve any problems by resetting to the start of the
				 * block anyway.
				 */
				selectBlockAt(instanceDataOriginInDataFile);
			} else
			{
				/* Somewhere in another block select that block */
				selectBlockAt(instanceDataOriginInDataFile);
			}
		} else
		{
			/*
			 * New data file so close and open.
			 */
			closeCurrentCentroidFile();
			openCentroidFile(instanceDataFileBase);
			selectBlockAt(instanceDataOriginInDataFile);
		}
	}

	private void closeCurrentCentroidFile()
	{
		if (m_currentCentroidFile != null)
		{
			try
			{
				m_currentCentroidFile.close();
			} catch (IOException e)
			{
				/* Not much to do at this point */
			}
			m_currentCentroidFile = null;
			// Clearing the base makes the next lookup reopen the file and select its block again.
			m_currentCentroidFileBase = null;
		}
	}

	private void openCentroidFile(String instanceDataFileBase)
			throws IOException
	{
		m_currentCentroidFile = openCentroidDataFile(instanceDataFileBase);
		m_currentCentroidFileBase = instanceDataFileBase;
	}

	private void selectBlockAt(long instanceDataOriginInDataFile)
			throws IOException
	{
		/* Seek to the block, read its record count, reset the record number
		 * and use a placeholder as the current zip four record.
		 */
		m_currentCentroidFile.seek(instanceDataOriginInDataFile);
		m_currentCentroidOrigin = instanceDataOriginInDataFile;
		m_currentZip4RecordNumber = 0;
		// Each block starts with a short record count, followed by that many records.
		m_currentZip4RecordCount = m_currentCentroidFile.readShort();
		m_currentZip4Info = m_fakeLastInfo;
		m_bReadZip4Record = true;

	}
	
	@Override
	public void close()
	{
		closeCurrentCentroidFile();
	}
}
