package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.USA_IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataAccessException;

import java.util.List;

/**
 *
 * An Interface for Highrise Fetchers.
 *
 */
public interface IHighriseFetcher
{
    /**
     * Wrapper for non-threadsafe and thread-safe chaseTheBase methods.
     *
     * @param search               address for which we are looking for
     *                             highrise info
     * @param constraints          constraints to tell the search what kinds of
     *                             address pieces to match on.
     * @return a list of highrise addresses found using the search criteria
     * @throws DataAccessException         if there is an error with the data access
     */
    List chaseTheBase(Address search, USA_IConstraints constraints)
            throws DataAccessException;
            
    /**
     * Close the instance in which this class represents.
     */
    void close();
}
