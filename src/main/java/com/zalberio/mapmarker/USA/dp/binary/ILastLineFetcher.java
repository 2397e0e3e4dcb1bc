package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
 * Fetches last line records by division key, one long that holds both the record offset and the
 * data item offset.
 */
public interface ILastLineFetcher
{
    /**
     * Given a division key, fetch a <code>GeoInfoRecord</code>.
     * @param divisionKey both a record offset and a data item offset
     * @return <code>GeoInfoRecord</code>
     */
    GeoInfoRecord getLastLineRecord(long divisionKey) throws DataAccessException;
    
    /**
     * Close all open resources.
     */
    void close() throws DataAccessException;
}
