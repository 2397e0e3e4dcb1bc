package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.fdo.FdoDataSourceDefinition;
import java.util.Iterator;

public interface IDataSource
{

    void close() throws DataSourceException;

    IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException;

    int getRecordCount() throws DataSourceException;

    void open(String data[]) throws DataSourceException;

    FdoDataSourceDefinition getDefinition();

    IDataSourceTable openTable(ITableDefinition definition);

    Iterator<IDataSourceTable> iterator();

    boolean isClosed();
}
