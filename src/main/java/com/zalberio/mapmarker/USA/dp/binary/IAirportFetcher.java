package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.USA_InternalAirportCandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;

import java.util.List;

/**
 * An Interface for Airport Fetchers.
 *
 */
public interface IAirportFetcher
{
    /**
     * Fetch an airport by supplying an airport locationID.
     * 
     * @param locationID a unique identifier for the airport you want to find.
     * @return the airport that is related to the locationID you supply.
     * @throws DataAccessException if the airport data could not be read.
     */
    USA_InternalAirportCandidate getAirportByLocationID(String locationID) 
                                                                  throws DataAccessException;

    /**
     * Fetch airports by state code.
     *
     * @param stateCode the 2 character US state abbreviation used to
     * narrow the search
     * @return a list of matching airports.
     * @throws DataAccessException if the airport data could not be read.
     */
    List getAirportsByState(String stateCode) throws DataAccessException;
    
    /**
     * Close the Fetcher.
     */
    void close() throws DataAccessException;

}
