package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.DataAccessException;

import java.io.IOException;
import java.util.List;

/**
 * Finds the postal candidates of an address in the postinfo data.
 */
public interface IPostInfoFetcher
{
    List getPostInfoCandidates(Address address, IConstraints constraints) throws IOException, LocalizationException, MMJEDataCorruptedException;

    void close() throws DataAccessException;
}
