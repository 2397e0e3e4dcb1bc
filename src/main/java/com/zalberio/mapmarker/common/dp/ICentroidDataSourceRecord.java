package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * The centroid of a source record and the precision code of that centroid.
 */
public interface ICentroidDataSourceRecord
{
    boolean hasCentroid() throws DataSourceException;

    /**
     * @return the centroid in WGS84 longitude/latitude
     */
    DirectPosition getCentroid() throws DataSourceException;

    boolean hasPrecision() throws DataSourceException;
    int getPrecision() throws DataSourceException;
}
