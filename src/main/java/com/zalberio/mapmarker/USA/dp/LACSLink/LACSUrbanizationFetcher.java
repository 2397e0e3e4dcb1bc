/*
 * Looks up an urbanization string as a key in llk_urbx.lst, a file of 38-byte records searched
 * with the index routines of AbstractUSPSIndex. It returns the 28 bytes that follow the 9-byte
 * key, after USPSUtilities.Convert has converted them.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.dp.USPS.AbstractUSPSIndex;
import com.zalberio.mapmarker.USA.dp.USPS.USPSUtilities;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

public class LACSUrbanizationFetcher extends AbstractUSPSIndex {
    
    private static final String EXCEPTION_NO_DATA = "exception.no.data.urbstring";
    private static final String EXCEPTION_DATA_ACCESS = "exception.access.data.urbstring";
    private static final String DATA_FILE_NAME = "llk_urbx.lst";
    private static final int RECORD_LENGTH = 38;
    private static final int KEY_LENGTH = 9;

    
    /**
     * Create the LACSUrbanizationFetcher.
     * @throws  DataDictionaryIntializationException
     */
    public LACSUrbanizationFetcher(String dataPath)
            throws DataDictionaryIntializationException {

        super(dataPath, DATA_FILE_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
    }
    
        
    public String getUrbString(String urbanization)
        throws DataAccessException {
    
        // A null input returns null, and so does a key with no match.
        if (urbanization == null) {
            return null;
        } 
        // getBytes uses the platform default charset, so for non-ASCII input the key bytes depend
        // on that charset.
        long recordNumber = findKey(urbanization.getBytes(), RECORD_LENGTH, false);
        if (recordNumber >= 0) {
            return String.valueOf(
                USPSUtilities.Convert(readIndexValue(recordNumber, KEY_LENGTH, 28)));
        }
        return null;
    }
}
