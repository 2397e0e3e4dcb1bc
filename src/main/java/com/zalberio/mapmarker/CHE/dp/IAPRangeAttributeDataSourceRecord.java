package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * The address-point attributes of a range record: the accuracy of its position and the id of its
 * point.
 */
public interface IAPRangeAttributeDataSourceRecord {

    boolean hasPositionAccuracy() throws DataSourceException;

    byte getPositionAccuracy() throws DataSourceException;

    boolean hasPointID() throws DataSourceException;

    long getPointID() throws DataSourceException;
}
