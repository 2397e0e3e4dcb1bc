/*
 * A street area code, read by getSac once hasSac is true.
 */
package com.zalberio.mapmarker.common.dp;

public interface ISacDataSourceRecord
{

    int getSac() throws DataSourceException;

    boolean hasSac() throws DataSourceException;
}
