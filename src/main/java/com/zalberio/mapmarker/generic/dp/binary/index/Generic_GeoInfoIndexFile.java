/*
 * Supplies items and metadata for a geoinfo index file with string keys. A multi-value flag is
 * fixed at construction, so every empty item this file creates carries the same value kind.
 */
package com.zalberio.mapmarker.generic.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

/**
 * A geoinfo index file whose items have string keys and either single or multi values.
 *
 */
public class Generic_GeoInfoIndexFile extends GeoInfoIndexFile
{
    private boolean m_IsMultiValue;
    
    public Generic_GeoInfoIndexFile(boolean isMultiValue)
    {
        m_IsMultiValue = isMultiValue;
    }
    
    @Override
    public MapMarkerIndexFileItem getIndexItem()
    {
        return new GenericGeoInfoIndexItem(m_IsMultiValue);
    }

    @Override
    public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value)
    {
        // The key is cast to MiStringIndexKey, so passing any other key type throws
        // ClassCastException.
        return new GenericGeoInfoIndexItem((MiStringIndexKey)key,value);
    }

    @Override
    public MapMarkerIndexFileMetadata getIndexMetadataType()
    {
        // Returns a new plain metadata object on each call, with nothing specific to this file.
        return new MapMarkerIndexFileMetadata();
    }

    public boolean isRecordMultiValue()
    {
        return m_IsMultiValue;
    }
}
