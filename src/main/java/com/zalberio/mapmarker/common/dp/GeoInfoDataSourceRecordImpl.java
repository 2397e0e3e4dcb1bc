package com.zalberio.mapmarker.common.dp;

/**
 * A geo info record of a named-field source (a database row): its columns are mapped by the
 * keys geoInfo_areaName1..4, geoInfo_altAreaName1..4, geoInfo_precision and geoInfo_useCentroid.
 */
public class GeoInfoDataSourceRecordImpl extends AbstractGeoInfoDataSourceRecord
{
    public GeoInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record)
    {
        m_geoRecord = new GeoDataSourceRecordImpl(record, "geoInfo_areaName1", "geoInfo_areaName2",
                                                  "geoInfo_areaName3", "geoInfo_areaName4");
        m_alternateGeoRecord = new AlternateGeoDataSourceRecordImpl(record, "geoInfo_altAreaName1", "geoInfo_altAreaName2",
                                                                    "geoInfo_altAreaName3", "geoInfo_altAreaName4");
        m_centroidRecord = new CentroidDataSourceRecordImpl(record, "geoInfo_precision", "geoInfo_useCentroid");
    }
}
