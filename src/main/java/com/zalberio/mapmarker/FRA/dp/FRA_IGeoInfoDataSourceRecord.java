package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;

/**
 * A French geoinfo source record: the geographic names of a place and its postcode.
 */
public interface FRA_IGeoInfoDataSourceRecord extends IGeoInfoDataSourceRecord, IPostalDataSourceRecord
{
}
