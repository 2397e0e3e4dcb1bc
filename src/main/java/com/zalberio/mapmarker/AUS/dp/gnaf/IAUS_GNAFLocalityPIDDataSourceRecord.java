package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * The G-NAF locality identifier (PID) of a source record.
 */
public interface IAUS_GNAFLocalityPIDDataSourceRecord
{
    boolean hasLocalityPID() throws DataSourceException;

    String getLocalityPID() throws DataSourceException;
}
