/*
 * Presents one named-field source row as a post info record by splitting it across three helper
 * views that all read the same row: one for the two postcodes, one for the four area names, and
 * one for the centroid and its precision. Every accessor only forwards to its view, so the column
 * keys passed in the constructor decide which columns are read.
 * PostInfoDataSourceRecordConvertorImpl reads this record through its has/get pairs.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * A post info record of a named-field source: its columns are mapped by the keys
 * postInfo_postCode1..2, postInfo_areaName1..4, postInfo_precision and postInfo_useCentroid.
 */
public class PostInfoDataSourceRecordImpl implements IPostInfoDataSourceRecord
{
    /**
     * Reads postInfo_postCode1 and postInfo_postCode2 of the shared row.
     */
    private IPostalDataSourceRecord m_postalRecord;
    private IGeoDataSourceRecord m_geoRecord;
    /**
     * Reads the centroid and precision through the postInfo_precision and postInfo_useCentroid
     * keys.
     */
    private ICentroidDataSourceRecord m_centroidRecord;

    public PostInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record)
    {
        // All three views are handed the same row object, so they read the same row.
        m_postalRecord = new PostalDataSourceRecordImpl(record, "postInfo_postCode1", "postInfo_postCode2");
        m_geoRecord = new GeoDataSourceRecordImpl(record, "postInfo_areaName1", "postInfo_areaName2",
                                                  "postInfo_areaName3", "postInfo_areaName4");
        m_centroidRecord = new CentroidDataSourceRecordImpl(record, "postInfo_precision", "postInfo_useCentroid");
    }

    /**
     * The convertor gives up on the whole record when postcode 1 is missing or empty, so that is
     * the only column it needs.
     */
    public boolean hasPostCode1() throws DataSourceException { return m_postalRecord.hasPostCode1(); }
    public String getPostCode1() throws DataSourceException { return m_postalRecord.getPostCode1(); }
    public boolean hasPostCode2() throws DataSourceException { return m_postalRecord.hasPostCode2(); }
    public String getPostCode2() throws DataSourceException { return m_postalRecord.getPostCode2(); }

    public boolean hasAreaName1() throws DataSourceException { return m_geoRecord.hasAreaName1(); }
    public String getAreaName1() throws DataSourceException { return m_geoRecord.getAreaName1(); }
    public boolean hasAreaName2() throws DataSourceException { return m_geoRecord.hasAreaName2(); }
    public String getAreaName2() throws DataSourceException { return m_geoRecord.getAreaName2(); }
    public boolean hasAreaName3() throws DataSourceException { return m_geoRecord.hasAreaName3(); }
    public String getAreaName3() throws DataSourceException { return m_geoRecord.getAreaName3(); }
    public boolean hasAreaName4() throws DataSourceException { return m_geoRecord.hasAreaName4(); }
    public String getAreaName4() throws DataSourceException { return m_geoRecord.getAreaName4(); }

    /**
     * The convertor reads the precision only when hasCentroid is true; without a centroid it
     * stores 0, and otherwise it keeps only the low byte of the int.
     */
    public boolean hasCentroid() throws DataSourceException { return m_centroidRecord.hasCentroid(); }
    public DirectPosition getCentroid() throws DataSourceException { return m_centroidRecord.getCentroid(); }
    public boolean hasPrecision() throws DataSourceException { return m_centroidRecord.hasPrecision(); }
    public int getPrecision() throws DataSourceException { return m_centroidRecord.getPrecision(); }
}
