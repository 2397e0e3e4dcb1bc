/*
 * Every retrieval takes the input address and constraints and returns retrieved candidates,
 * reporting failures as DataAccessException or FatalDataAccessException; the country geography
 * info is read without any input.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;

/**
 * Retrieves candidates for a country from its dictionaries.
 */
public interface IDataManager {

    /**
     * Candidate retrieval is the only lookup that also takes a ScoringAddress; browse and the two
     * centroid lookups need just the address and constraints.
     */
    IRetrievedCandidates retrieveCandidates(Address input, ScoringAddress score, IConstraints constraints)
        throws DataAccessException, FatalDataAccessException;

    IRetrievedCandidates retrieveBrowseAddresses(Address input, IConstraints constraints)
        throws DataAccessException, FatalDataAccessException;

    IRetrievedCandidates retrievePostalCentroids(Address input, IConstraints constraints)
        throws DataAccessException, FatalDataAccessException;

    IRetrievedCandidates retrieveGeographicCentroids(Address input, IConstraints constraints)
        throws DataAccessException, FatalDataAccessException;

    ICountryGeographyInfo getCountryGeographyInfo();
}
