package com.zalberio.mapmarker.AUS.dp.ud;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * The original latitude and longitude of a user dictionary range, kept as their source text.
 */
public interface IAUS_OriginalCoordsDataSourceRecord
{
    boolean hasOriginalLatitude() throws DataSourceException;

    String getOriginalLatitude() throws DataSourceException;

    boolean hasOriginalLongitude() throws DataSourceException;

    String getOriginalLongitude() throws DataSourceException;
}
