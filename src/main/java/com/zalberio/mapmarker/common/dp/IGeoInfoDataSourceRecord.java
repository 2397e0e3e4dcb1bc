package com.zalberio.mapmarker.common.dp;

/**
 * A source record of the geographic (geo info) dictionary: a place with its area names, their
 * alternate forms and its centroid.
 */
public interface IGeoInfoDataSourceRecord
    extends IDataSourceRecord, IGeoDataSourceRecord, IAlternateGeoDataSourceRecord, ICentroidDataSourceRecord
{
}
