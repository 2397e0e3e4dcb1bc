package com.zalberio.mapmarker.XWG.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;

/**
 * A postal source record of the world data, which also carries its country.
 */
public interface XWG_IPostInfoDataSourceRecord extends IPostInfoDataSourceRecord
{
    public boolean hasCountry() throws DataSourceException;

    public String getCountry() throws DataSourceException;
}
