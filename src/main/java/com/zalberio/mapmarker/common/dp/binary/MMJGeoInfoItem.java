package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/**
 * A geoinfo data item ready to be written, with the key its index entry gets.
 */
public class MMJGeoInfoItem
{
    private final GeoInfoDataItem m_item;
    private final MapMarkerIndexKey m_key;

    public MMJGeoInfoItem(GeoInfoDataItem item, MapMarkerIndexKey key)
    {
        m_item = item;
        m_key = key;
    }

    public GeoInfoDataItem getItem()
    {
        return m_item;
    }

    public MapMarkerIndexKey getKey()
    {
        return m_key;
    }
}
