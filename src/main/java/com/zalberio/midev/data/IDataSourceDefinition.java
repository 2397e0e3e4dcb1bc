package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * Identifies a data source, such as a directory of files or a database connection.
 */
@PublicAPI
public interface IDataSourceDefinition
{
    /**
     * @return the provider that opens this data source
     */
    IDataProvider getDataProvider();
}
