package com.zalberio.mapmarker.common.dp;

/**
 * A source record of the postal (post info) dictionary: a postcode with its area names and its
 * centroid.
 */
public interface IPostInfoDataSourceRecord
    extends IDataSourceRecord, IGeoDataSourceRecord, IPostalDataSourceRecord, ICentroidDataSourceRecord
{
}
