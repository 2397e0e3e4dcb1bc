package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;

/**
 * A geoinfo source record of the new European format: the geoinfo fields with the post codes of
 * the place.
 */
public interface IEMEA_NewFormatGeoInfoDataSourceRecord extends IGeoInfoDataSourceRecord, IPostalDataSourceRecord
{
}
