package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.USA_HighwayExitParsedAddress;
import com.zalberio.mapmarker.common.dp.DataAccessException;

import java.util.List;

/**
 * Fetcher for highway exit candidates. The address must already be parsed; no parsing happens
 * through this interface.
 */
public interface IHwyExitsFetcher
{
    /**
     * Find a set of hwyExitsAddress objects that satisfy the search
     * criteria in parsedHwyExitsAddress.
     *
     * @param parsedHwyExitsAddress a pre-parsed address.
     * @return a list of hwyExitsAddress objects that satisfy the request.
     */
    List getHwyExitsCandidates(USA_HighwayExitParsedAddress parsedHwyExitsAddress)
        throws DataAccessException;
    
    /**
     * Close the fetcher.
     */
    void close() throws DataAccessException;

}
