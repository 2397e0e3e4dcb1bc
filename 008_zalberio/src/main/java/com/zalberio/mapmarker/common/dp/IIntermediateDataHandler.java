package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;

public interface IIntermediateDataHandler
{

    void cleanUp() throws DataSourceException;

    void close() throws DataSourceException;

    void open() throws DataSourceException;

    IDataRecordID putIntermediateData(Object dataObject) throws DataSourceException;

    Object getIntermediateData(IDataRecordID dataRecordID) throws DataSourceException;
}
