package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.TempDataRecord;

/**
 * Collects the temporary records of a build (a key and the ids of its intermediate records) and
 * gives them back in key order.
 */
public interface ITempDataRecordHandler
{
    void open() throws DataSourceException;

    void addTempDataRecord(TempDataRecord record) throws DataSourceException;

    boolean hasNextTempDataRecord() throws DataSourceException;

    TempDataRecord getNextTempDataRecord() throws DataSourceException;

    int getTempDataRecordCount() throws DataSourceException;

    void close() throws DataSourceException;
}
