/*
 * Package-private index-file entry that pairs a StandardPostInfoIndexKey with a
 * MapMarkerIndexMultiValue; FIN_PostInfoIndexFile creates it either with fresh parts or from a
 * supplied key and value.
 */
package com.zalberio.mapmarker.FIN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

class BEL_PostInfoIndexItem extends MapMarkerIndexFileItem
{
    public BEL_PostInfoIndexItem()
    {
        // Starts with newly constructed key and value objects rather than nulls.
        this(new StandardPostInfoIndexKey(), new MapMarkerIndexMultiValue());
    }

    public BEL_PostInfoIndexItem(StandardPostInfoIndexKey key, MapMarkerIndexMultiValue value)
    {
        super(key, value);
    }
}
