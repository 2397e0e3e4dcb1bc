/*
 * Implemented for named-field rows by AlternateGeoDataSourceRecordImpl under altAreaName1..4 keys;
 * the geo info convertor copies an alternate only when its has check is true and the string
 * exists.
 */
package com.zalberio.mapmarker.common.dp;

/**
 * The alternate (other language) area names of a source record.
 */
public interface IAlternateGeoDataSourceRecord
{
    boolean hasAlternateAreaName1() throws DataSourceException;
    String getAlternateAreaName1() throws DataSourceException;
    boolean hasAlternateAreaName2() throws DataSourceException;
    String getAlternateAreaName2() throws DataSourceException;
    boolean hasAlternateAreaName3() throws DataSourceException;
    String getAlternateAreaName3() throws DataSourceException;
    boolean hasAlternateAreaName4() throws DataSourceException;
    String getAlternateAreaName4() throws DataSourceException;
}
