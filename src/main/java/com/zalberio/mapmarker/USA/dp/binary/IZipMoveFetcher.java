package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.ZipMoveCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataAccessException;

/**
 * Package-private zip move fetcher. The address may carry a full lastline and street, or only a
 * zip code.
 */
interface IZipMoveFetcher
{
    /**
     * Get a ZipMoveCandidate for the given address.
     *
     * @param addressPart an Address to find a corresponding ZipMoveCandidate
     * for, either for a specific lastline and streetPart, or just a zip
     * code.
     * @return a ZipMoveCandidate.
     */        
    public ZipMoveCandidate getZipMoveCandidate(Address addressPart)
                                          throws DataAccessException;
         
    void close() throws DataAccessException;         
}
