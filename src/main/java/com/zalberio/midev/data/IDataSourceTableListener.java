package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * Is told when a data source table closes.
 */
@PublicAPI
public interface IDataSourceTableListener
{
    /**
     * @param table the table that was closed
     */
    void tableClosed(IDataSourceTable table);
}
