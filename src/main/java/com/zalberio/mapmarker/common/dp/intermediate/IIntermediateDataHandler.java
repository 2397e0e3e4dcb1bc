package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * Stores the records of a build between its steps and gives them back by their id.
 */
public interface IIntermediateDataHandler
{

    void open() throws DataSourceException;

    void close() throws DataSourceException;

    void cleanUp() throws DataSourceException;

    IDataRecordID putIntermediateData(Object dataObject) throws DataSourceException;

    Object getIntermediateData(IDataRecordID dataRecordID) throws DataSourceException;
}
