/*
 * A unit range: unit type, low and high unit, and place name, each read as a string and each with
 * a has check to call before its getter.
 */
package com.zalberio.mapmarker.common.dp;

public interface IUnitDataSourceRecord
{

    String getHighUnit() throws DataSourceException;

    String getLowUnit() throws DataSourceException;

    String getPlaceName() throws DataSourceException;

    String getUnitType() throws DataSourceException;

    boolean hasHighUnit() throws DataSourceException;

    boolean hasLowUnit() throws DataSourceException;

    boolean hasPlaceName() throws DataSourceException;

    boolean hasUnitType() throws DataSourceException;
}
