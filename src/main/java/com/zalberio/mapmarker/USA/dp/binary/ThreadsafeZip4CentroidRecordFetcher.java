/*
 * Looks up a zip-four centroid record by opening the centroid data file on each call, seeking to a
 * block origin and scanning that block's records until one's low-to-high range holds the requested
 * zip four. getZip4DataRecord checks the input, opens the file, hands the scan to
 * getMatchingZip4Record and closes the file in its finally block. Read errors give null, and close
 * has nothing to release.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.dp.fast.Zip4CentroidDataReader;
import com.zalberio.mapmarker.USA.dp.fast.Zip4CentroidInfo;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Looks up ZLZ4 centroid records, opening and closing the centroid data file
 * on every call so no state is shared between threads.
 * 
 */
public class ThreadsafeZip4CentroidRecordFetcher extends
		AbstractZip4CentroidRecordFetcher
{
	public ThreadsafeZip4CentroidRecordFetcher(
			String engineInstanceConfigurationPath)
	{
		super(engineInstanceConfigurationPath);
	}
	
	/**
	 * Returns the ZLZ4 information specified by the zip four.
	 */
	@Override
	public USA_Zip4DataRecord getZip4DataRecord(String instanceDataFileBase,
			long instanceDataOriginInDataFile, String zip4, byte retrieveKey)
	{
		USA_Zip4DataRecord record = null;
		if (zip4 == null || !StringUtilities.isNumeric(zip4))
		{
			return record;
		}
		short fullZip4;
		try
		{
			fullZip4 = Short.parseShort(zip4);
		} catch (NumberFormatException e)
		{
			return record;
		}
		// Only 0 to 9999 is accepted: "0042" parses to 42 and passes, while "12345" fits a short
		// but is rejected.
		if (fullZip4 < 0 || fullZip4 > 9999 || instanceDataFileBase == null)
		{
			return record;
		}
		SeekableDataInput centroidFile = null;
		try
		{
			centroidFile = openCentroidDataFile(instanceDataFileBase);
			if (centroidFile != null)
			{
				record = getMatchingZip4Record(centroidFile,
						instanceDataOriginInDataFile, fullZip4, retrieveKey);
			}
		} catch (FileNotFoundException e)
		{
			/* no record */
		} catch (IOException e)
		{
			/* no record */
		} finally
		{
			if (centroidFile != null)
			{
				try
				{
					centroidFile.close();
				} catch (IOException e)
				{
					/* Bad news but all that can be done */
				}
			}
		}
		return record;
	}

	private USA_Zip4DataRecord getMatchingZip4Record(
			SeekableDataInput centroidFile,
			long instanceDataOriginInDataFile, short fullZip4, byte retrieveKey) throws IOException
	{
		centroidFile.seek(instanceDataOriginInDataFile);
		// Each block starts with a short count of the centroid records that follow it.
		short zip4CentroidRecordsCount = centroidFile.readShort();
		Zip4CentroidInfo info = new Zip4CentroidInfo();
		for (int i = 0; i < zip4CentroidRecordsCount; i++)
		{
			// The same info object is passed back in to be refilled on each read.
			info = Zip4CentroidDataReader.readZip4Centroid(info,
					centroidFile);
			// The early break assumes records are ordered by ascending low zip four. Searching 150
			// in ranges 0-99 and 100-199: the first has high 99 < 150, so the loop moves on, and
			// the second has high 199 >= 150, so it is returned.
			if (info.getLowZip4() > fullZip4)
			{
				break;
			}
			else if (info.getHighZip4() >= fullZip4)
			{
				return convert(info, retrieveKey);
			}
		}
		return null;
	}
	
	@Override
	public void close()
	{
	
	}

}
