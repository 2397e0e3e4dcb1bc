/*
 * The area names 1 to 4 of a source record. Call each has method first: GeoDataSourceRecordImpl
 * returns null from a getter whose key has no column.
 */
package com.zalberio.mapmarker.common.dp;

public interface IGeoDataSourceRecord
{

    String getAreaName1() throws DataSourceException;

    String getAreaName2() throws DataSourceException;

    String getAreaName3() throws DataSourceException;

    String getAreaName4() throws DataSourceException;

    boolean hasAreaName1() throws DataSourceException;

    boolean hasAreaName2() throws DataSourceException;

    boolean hasAreaName3() throws DataSourceException;

    boolean hasAreaName4() throws DataSourceException;
}
