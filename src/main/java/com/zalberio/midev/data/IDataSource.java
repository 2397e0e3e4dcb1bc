package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * An open data source: it opens its tables and iterates those that are open.
 */
@PublicAPI
public interface IDataSource extends Iterable<IDataSourceTable>
{
    IDataSourceDefinition getDefinition();

    /**
     * @param definition the table to open
     * @return the open table; opening it again gives the same table while it is open
     */
    IDataSourceTable openTable(ITableDefinition definition);

    void close();

    boolean isClosed();
}
