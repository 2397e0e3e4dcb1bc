package com.zalberio.mapmarker.AUS.dp;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;

/**
 * An Australian geoinfo source record: the area names and centroid, with the post code and the
 * G-NAF locality PID of the locality.
 */
public interface IAUS_GeoInfoDataSourceRecord extends IGeoInfoDataSourceRecord, IPostalDataSourceRecord, IAUS_GNAFLocalityPIDDataSourceRecord
{
}
