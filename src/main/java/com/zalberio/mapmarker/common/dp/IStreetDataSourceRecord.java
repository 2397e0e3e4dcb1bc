/*
 * A street source record: the address fields of IAddressDataSourceRecord declared again rather
 * than inherited, the left and right street area codes, and the segment. It extends
 * IDataSourceRecord so that a convertor can cast a handler's record to it.
 */
package com.zalberio.mapmarker.common.dp;

public interface IStreetDataSourceRecord extends IDataSourceRecord
{

    String getAlternateMainAddress() throws DataSourceException;

    String getGenericField1() throws DataSourceException;

    String getGenericField2() throws DataSourceException;

    String getGenericField3() throws DataSourceException;

    String getGenericField4() throws DataSourceException;

    /**
     * The sac values refer to the street area codes that the geo2sac and post2sac convertors
     * number by record order, counting from 1.
     */
    int getLeftSAC() throws DataSourceException;

    String getMainAddress() throws DataSourceException;

    int getRightSAC() throws DataSourceException;

    ISegmentDataSourceRecord getSegment() throws DataSourceException;

    boolean hasAlternateMainAddress() throws DataSourceException;

    boolean hasGenericField1() throws DataSourceException;

    boolean hasGenericField2() throws DataSourceException;

    boolean hasGenericField3() throws DataSourceException;

    boolean hasGenericField4() throws DataSourceException;

    boolean hasLeftSAC() throws DataSourceException;

    boolean hasMainAddress() throws DataSourceException;

    boolean hasRightSAC() throws DataSourceException;
}
