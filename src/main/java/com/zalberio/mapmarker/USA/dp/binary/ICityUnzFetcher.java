package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.ValidAddOnRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataAccessException;

/**
 *
 * A Fetcher for city.unz data.
 *
 */
interface ICityUnzFetcher
{
    /** @return true if the zip code is unique, and is not a SparseZip code
     */
    boolean isUniqueZip(Address addressPart) throws DataAccessException;

    /**
     * @param addressPart
     * @return true if the lastLine specified in addressPart exists in city.unz
     */
    boolean isValidCityStateZip(Address addressPart)
        throws DataAccessException;

    /**
     * @param addressPart 
     * @return the ValidAddOnRecord for the specified lastline, or null if it is 
     * not a valid lastline
     */
    ValidAddOnRecord getAddOnRecord(Address addressPart) throws DataAccessException;

    /** Close the fetcher */
    void close() throws DataAccessException;
}
