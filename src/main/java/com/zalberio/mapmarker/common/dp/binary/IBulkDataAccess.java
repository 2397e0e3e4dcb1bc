package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;

import java.util.List;

/**
 * A data access that reads many records in one call.
 */
public interface IBulkDataAccess extends IDataAccess
{
    /**
     * @param offsets the file positions of the records
     * @return the records, in the order of the offsets
     */
    List<Object> getRecords(List<Long> offsets) throws DataAccessException;
}
