/*
 * Maps a 1-based secondary number reference to a string from llk_sno.dat, whose 6-byte entries the
 * inherited getEncodedString decodes into at most 8 characters.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

public class LACSSecondaryNumberFetcher extends AbstractLACSFetcher {

	private static final String EXCEPTION_NO_DATA			= "exception.no.data.secondarynumber";
	private static final String EXCEPTION_DATA_ACCESS		= "exception.access.data.secondarynumber";
	private static final String DATA_FILE_NAME				= "llk_sno.dat";
	private static final int RECORD_LENGTH					= 6;
	private static final int MAX_SECONDARY_NUMBER_LEN		= 8;


	public LACSSecondaryNumberFetcher(String dataPath)
	    throws DataDictionaryIntializationException {
	    
		super(dataPath, DATA_FILE_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
	}


	public String getSecondaryNumber(int secondary) throws DataAccessException {
		// Reference 0 stands for no secondary number and returns null; any other reference n is
		// read from byte (n − 1) × 6, so reference 4 is read from byte 18.
		if (secondary == 0) {
			return null;
		}
		return getEncodedString((secondary - 1) * RECORD_LENGTH, RECORD_LENGTH, MAX_SECONDARY_NUMBER_LEN);
	}
}
