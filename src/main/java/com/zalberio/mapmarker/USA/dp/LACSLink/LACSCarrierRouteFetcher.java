package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

/**
 * Fetch carrier route codes from USPS data based on a record id.
 *
 * <p>Title: LACSCarrierRouteFetcher</p>
 */
public class LACSCarrierRouteFetcher extends AbstractLACSFetcher {
    private static final String EXCEPTION_NO_DATA = "exception.no.data.carrierroute";
    private static final String EXCEPTION_DATA_ACCESS = "exception.access.data.carrierroute";
    private static final String DATA_FILE_NAME = "llk_crd.dat";
    /**
     * Three bytes hold the four characters: one 2-byte group for the first three and one single
     * byte for the fourth.
     */
    private static final int RECORD_LENGTH = 3;
    private static final int MAX_CARRIER_ROUTE_LEN = 4;

    /**
     * <<Constructor>> Create the data fetcher.
     * @param path data location
     * @throws DataDictionaryIntializationException
     */
    public LACSCarrierRouteFetcher(String path) throws DataDictionaryIntializationException {
        super(path, DATA_FILE_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
    }

    /**
     * Get the carrier route code for a data record id.
     * @param recordID
     * @return String carrier route code, or null for an id of 0
     * @throws DataAccessException when fetching the data fails
     */
    public String getCarrierRoute(int recordID) throws DataAccessException {
        // Zero is the only id that skips the read.
        if (recordID == 0)  // no carrier route data
            return null;

        // the data is fixed length entries in a sequential order; record ids start at 1.
        int fileIndex = (recordID - 1) * RECORD_LENGTH;
        // Id 1 maps to offset 0, and id 5 maps to offset 12.
        return super.getEncodedString(fileIndex, RECORD_LENGTH, MAX_CARRIER_ROUTE_LEN);
    }

}
