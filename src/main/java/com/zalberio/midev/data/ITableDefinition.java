package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * Identifies a table within a data source.
 */
@PublicAPI
public interface ITableDefinition
{
    /**
     * @return the provider of the data source the table is in
     */
    IDataProvider getDataProvider();

    String getName();
}
