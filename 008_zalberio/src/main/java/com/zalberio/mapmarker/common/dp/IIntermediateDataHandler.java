package com.zalberio.mapmarker.common.dp;

import UNRESOLVED.IDataRecordID;

public interface IIntermediateDataHandler
{

    void cleanUp() throws DataSourceException;

    void close() throws DataSourceException;

    void open() throws DataSourceException;

    IDataRecordID putIntermediateData(Object dataObject) throws DataSourceException;
}
