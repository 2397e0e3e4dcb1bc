/*
 * Maps a 1-based primary number reference to a string from llk_pno.dat, whose entries are 7 bytes
 * each and are decoded by the inherited getEncodedString into at most 10 characters.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

public class LACSPrimaryNumberFetcher extends AbstractLACSFetcher {

	private static final String EXCEPTION_NO_DATA			= "exception.no.data.primarynumber";
	private static final String EXCEPTION_DATA_ACCESS		= "exception.access.data.primarynumber";
	private static final String DATA_FILE_NAME				= "llk_pno.dat";
	private static final int RECORD_LENGTH		  			= 7;
	private static final int MAX_PRIMARY_NUMBER_LEN			= 10;
	
	public LACSPrimaryNumberFetcher(String dataPath) throws DataDictionaryIntializationException
	{
		super(dataPath, DATA_FILE_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
	}
	
	public String getPrimaryNumber(int primary) throws DataAccessException
	{
		// Reference 0 means there is no primary number and returns null without reading the file;
		// reference n starts at byte (n − 1) × 7, so reference 3 starts at byte 14.
		if (primary == 0) {
			return null;
		}
		return getEncodedString((primary - 1) * RECORD_LENGTH, RECORD_LENGTH, MAX_PRIMARY_NUMBER_LEN);
	}
}
