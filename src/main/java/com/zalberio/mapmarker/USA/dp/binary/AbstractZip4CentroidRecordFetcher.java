/*
 * Gives ZIP+4 centroid fetchers two shared helpers built on the stored data directory. One opens a
 * centroid data file from that directory. The other turns a Zip4CentroidInfo and a state FIPS byte
 * into a USA_Zip4DataRecord.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.CensusInfo;
import com.zalberio.mapmarker.USA.dp.fast.Zip4CentroidInfo;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;

/**
 * This class contains the implementation common to the ZIP+4 centroid record fetchers.
 */
public abstract class AbstractZip4CentroidRecordFetcher implements IZip4CentroidRecordFetcher
{
	private String m_dataPath;

    protected AbstractZip4CentroidRecordFetcher (String dataPath)
    {
		super();
		m_dataPath = dataPath;
    }

	protected String getDataPath()
	{
		return m_dataPath;
	}

	/**
	 * The casts to short and byte keep only the low 16 or 8 bits, so any value above 32767 or 127
	 * comes back wrapped. The state FIPS comes from the caller, since the centroid info only
	 * supplies the county FIPS.
	 */
	protected USA_Zip4DataRecord convert (Zip4CentroidInfo centroidInfo, byte stateFIPS)
	{
    	USA_Zip4DataRecord record = new USA_Zip4DataRecord (); 
    	record.setLowZip4 ((short)centroidInfo.getLowZip4());
    	record.setHighZip4 ((short)centroidInfo.getHighZip4());
    	CensusInfo censusInfo = new CensusInfo (stateFIPS, (short)centroidInfo.getCountyFIPS());
    	censusInfo.setCensusTract (centroidInfo.getCensusTract());
    	censusInfo.setCensusBlock ((short)centroidInfo.getCensusBlock());
    	record.setCensusInfo (censusInfo);
        	
    	record.setPrecision ((byte)centroidInfo.getPrecision());
    	record.setLatitudeOffset (centroidInfo.getLatitudeOffset());
    	record.setLongitudeOffset (centroidInfo.getLongitudeOffset());
    
    	return record;
	}

	protected SeekableDataInput openCentroidDataFile (String dataFileName) throws IOException
   	{
      // Each call makes a new reader on the file named from the data path, the given name and
      // "cdr"; nothing here keeps or releases it.
      return new SeekableDataInputNIO (new File (StringUtilities.appendToPath (getDataPath(), dataFileName, "cdr")));
   	}
}
