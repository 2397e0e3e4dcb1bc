package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/**
 * A GeoInfoRecord read from the source data, with the key the geoinfo index finds it under.
 */
public class MMJGeoInfoRecord
{
    private final GeoInfoRecord m_record;
    private final MapMarkerIndexKey m_key;

    public MMJGeoInfoRecord(GeoInfoRecord record, MapMarkerIndexKey key)
    {
        m_record = record;
        m_key = key;
    }

    public GeoInfoRecord getRecord()
    {
        return m_record;
    }

    public MapMarkerIndexKey getKey()
    {
        return m_key;
    }
}
