/*
 * Two postcodes, each with a has check; the post2sac convertor uses only postcode 1.
 */
package com.zalberio.mapmarker.common.dp;

public interface IPostalDataSourceRecord
{

    String getPostCode1() throws DataSourceException;

    String getPostCode2() throws DataSourceException;

    boolean hasPostCode1() throws DataSourceException;

    boolean hasPostCode2() throws DataSourceException;
}
