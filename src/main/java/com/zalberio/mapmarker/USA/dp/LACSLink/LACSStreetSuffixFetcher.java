/*
 * Maps a 1-based street suffix reference to a suffix from llk_suf.dat, where the inherited
 * getEncodedString decodes each 3-byte entry into at most 4 characters.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

public class LACSStreetSuffixFetcher extends AbstractLACSFetcher {
    
 	private static final String EXCEPTION_NO_DATA			= "exception.no.data.streetsuffix";
	private static final String EXCEPTION_DATA_ACCESS		= "exception.access.data.streetsuffix";
	private static final String DATA_FILE_NAME				= "llk_suf.dat";
	private static final int RECORD_LENGTH	  				= 3;
	private static final int MAX_SUFFIX_LEN				= 4;


	/**
	 * Constructor for LACSStreetSuffixFetcher.
	 */
	public LACSStreetSuffixFetcher(String dataPath)
	    throws DataDictionaryIntializationException {
		
		super(dataPath, DATA_FILE_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
	}


	public String getSuffix(int postalSuffixNumber) throws DataAccessException {
		// Reference 0 means there is no suffix and returns null; reference n is read from byte (n
		// − 1) × 3, so reference 10 is read from byte 27.
		if (postalSuffixNumber == 0) {
			return null;
		}
		return getEncodedString((postalSuffixNumber - 1) * RECORD_LENGTH, 
                                RECORD_LENGTH, MAX_SUFFIX_LEN);
	}
}
