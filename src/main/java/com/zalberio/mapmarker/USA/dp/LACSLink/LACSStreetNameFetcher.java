/*
 * Maps a 1-based street name reference to a name from llk_nam.dat, where the inherited
 * getEncodedString decodes each 19-byte entry into at most 28 characters.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

public class LACSStreetNameFetcher extends AbstractLACSFetcher {
    
	private static final String EXCEPTION_NO_DATA			= "exception.no.data.streetname";
	private static final String EXCEPTION_DATA_ACCESS		= "exception.access.data.streetname";
	private static final String DATA_FILE_NAME				= "llk_nam.dat";
	private static final int RECORD_LENGTH	  			= 19;
	private static final int MAX_STREETNAME_LEN			= 28;


	/**
	 * Constructor for LACSStreetNameFetcher.
	 */
	public LACSStreetNameFetcher(String dataPath) throws DataDictionaryIntializationException
	{
		super(dataPath, DATA_FILE_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
	}


	public String getName(int nameReference) throws DataAccessException {
	    
		// Reference 0 returns null, and reference n starts at byte (n − 1) × 19, so reference 2
		// reads bytes 19 through 37.
		if (nameReference == 0) {
			return null;
		}
		return getEncodedString((nameReference - 1) * RECORD_LENGTH,
                                RECORD_LENGTH, MAX_STREETNAME_LEN);
	}
}
