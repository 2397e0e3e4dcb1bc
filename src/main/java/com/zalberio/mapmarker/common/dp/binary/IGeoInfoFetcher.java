package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.DataAccessException;

import java.io.IOException;
import java.util.List;

/**
 * Finds the geographic candidates of an address in the geoinfo data.
 */
public interface IGeoInfoFetcher
{
    List getGeoInfoCandidates(Address address, IConstraints constraints) throws IOException, LocalizationException, MMJEDataCorruptedException;

    /**
     * @return the record at the given position of the data file, null when it cannot be read
     */
    GeoInfoRecord getGeoInfoRecord(long offset);

    void close() throws DataAccessException;
}
