package com.zalberio.mapmarker.XWG.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;

/**
 * A geographic source record of the world data, which also carries its country and city rank.
 */
public interface XWG_IGeoInfoDataSourceRecord extends IGeoInfoDataSourceRecord
{
    public boolean hasCountry() throws DataSourceException;

    public String getCountry() throws DataSourceException;

    public boolean hasCityRank() throws DataSourceException;

    public byte getCityRank() throws DataSourceException;
}
