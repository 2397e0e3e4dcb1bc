package com.zalberio.mapmarker.common.dp;

import java.util.List;

/**
 * Looks up the house numbers of a street segment in an intermediate house number table, for
 * data sources whose segments carry only an id for their houses.
 */
public interface IIntermediateDataHandler
{

    void open(String[] args) throws DataSourceException;

    void open() throws DataSourceException;

    void close() throws DataSourceException;

    /**
     * @param addressIdent the id of the segment in the house number table
     * @return the house numbers (TAIntermediateRecord) listed for it, in the table's order
     */
    List getIntermediateRecords(String addressIdent);
}
