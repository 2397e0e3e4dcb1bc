package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;

import java.io.IOException;

/**
 * Gives the records of a data file by their offset.
 */
public interface IDataAccess
{
    void init(String initString) throws IOException, DataAccessException;

    MMJDataFileMetadata getMetadata();

    Object getRecord(long offset) throws DataAccessException;
}
