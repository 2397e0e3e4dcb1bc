package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * Opens the data sources of one kind (a file format or a database).
 */
@PublicAPI
public interface IDataProvider
{
    /**
     * @param dataSourceDefinition the data source to open
     * @return the open data source
     */
    IDataSource openDataSource(IDataSourceDefinition dataSourceDefinition);
}
