/*
 * Both sides of a street segment. Each side has area names 1 to 4 and postcodes 1 and 2, and every
 * one of these has a has check to call before its getter. The same record also gives the segment's
 * points and its ranges, both as raw lists.
 */
package com.zalberio.mapmarker.common.dp;

import java.util.ArrayList;

public interface ISegmentDataSourceRecord
{

    /**
     * The left-side getters, names then postcodes; the right side declares the same six fields
     * below.
     */
    String getLeftAreaName1() throws DataSourceException;

    String getLeftAreaName2() throws DataSourceException;

    String getLeftAreaName3() throws DataSourceException;

    String getLeftAreaName4() throws DataSourceException;

    String getLeftPostCode1() throws DataSourceException;

    String getLeftPostCode2() throws DataSourceException;

    /**
     * The same raw list of points that IGeographicSegmentDataSourceRecord declares.
     */
    ArrayList getPoints() throws DataSourceException;

    ArrayList getRanges() throws DataSourceException;

    String getRightAreaName1() throws DataSourceException;

    String getRightAreaName2() throws DataSourceException;

    String getRightAreaName3() throws DataSourceException;

    String getRightAreaName4() throws DataSourceException;

    String getRightPostCode1() throws DataSourceException;

    String getRightPostCode2() throws DataSourceException;

    boolean hasLeftAreaName1() throws DataSourceException;

    boolean hasLeftAreaName2() throws DataSourceException;

    boolean hasLeftAreaName3() throws DataSourceException;

    boolean hasLeftAreaName4() throws DataSourceException;

    boolean hasLeftPostCode1() throws DataSourceException;

    boolean hasLeftPostCode2() throws DataSourceException;

    boolean hasRightAreaName1() throws DataSourceException;

    boolean hasRightAreaName2() throws DataSourceException;

    boolean hasRightAreaName3() throws DataSourceException;

    boolean hasRightAreaName4() throws DataSourceException;

    boolean hasRightPostCode1() throws DataSourceException;

    boolean hasRightPostCode2() throws DataSourceException;
}
