/*
 * Geo-info index file for FIN that keeps the EMEA parent's behaviour but makes each entry a
 * FIN_MiStringIndexFileItem, pairing a MiStringIndexKey with a MapMarkerIndexMultiValue. The
 * no-argument getIndexItem returns an entry with new key and value objects, and the two-argument
 * form wraps the ones it is given.
 */
package com.zalberio.mapmarker.FIN.dp.binary.index;

import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

/**
 * FIN implementation of the geoInfo index file.
 */
public class FIN_GeoInfoIndexFile extends EMEA_GeoInfoIndexFile
{
    public FIN_GeoInfoIndexFile()
    {
        super();
    }

    // overrides EMEA_GeoInfoIndexFile.getIndexItem
    @Override
    public MapMarkerIndexFileItem getIndexItem()
    {
        return new FIN_MiStringIndexFileItem();
    }

    // overrides EMEA_GeoInfoIndexFile.getIndexItem
    @Override
    public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value)
    {
        // The casts require a MiStringIndexKey and a MapMarkerIndexMultiValue; passing any other
        // key or value type throws ClassCastException here.
        return new FIN_MiStringIndexFileItem((MiStringIndexKey) key, (MapMarkerIndexMultiValue) value);
    }

    /**
     * Being a non-static inner class, each item keeps a reference to the index file that created
     * it.
     */
    class FIN_MiStringIndexFileItem extends MapMarkerIndexFileItem
    {

        public FIN_MiStringIndexFileItem()
        {
            this(new MiStringIndexKey(), new MapMarkerIndexMultiValue());
        }

        public FIN_MiStringIndexFileItem(MiStringIndexKey key, MapMarkerIndexMultiValue value)
        {
            super(key, value);
        }

    }
}
