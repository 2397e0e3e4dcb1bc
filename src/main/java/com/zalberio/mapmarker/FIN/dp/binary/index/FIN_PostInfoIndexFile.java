/*
 * Binary post-info index file for FIN. Its entries are BEL_PostInfoIndexItem objects, each pairing
 * a StandardPostInfoIndexKey with a MapMarkerIndexMultiValue, and its metadata is the plain base
 * metadata type.
 */
package com.zalberio.mapmarker.FIN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

public class FIN_PostInfoIndexFile extends MapMarkerBinaryIndexFile
{
    public MapMarkerIndexFileItem getIndexItem()
    {
        return new BEL_PostInfoIndexItem();
    }

    public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value)
    {
        // The casts require a StandardPostInfoIndexKey and a MapMarkerIndexMultiValue; any other
        // type throws ClassCastException.
        return new BEL_PostInfoIndexItem((StandardPostInfoIndexKey) key, (MapMarkerIndexMultiValue) value);
    }

    public MapMarkerIndexFileMetadata getIndexMetadataType()
    {
        // No FIN-specific metadata subtype is used; each call returns a new base metadata object.
        return new MapMarkerIndexFileMetadata();
    }
}
