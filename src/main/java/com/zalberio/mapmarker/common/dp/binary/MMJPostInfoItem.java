package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/**
 * A postinfo data item ready to be written, with the key its index entry gets.
 */
public class MMJPostInfoItem
{
    private final PostInfoDataItem m_item;
    private final MapMarkerIndexKey m_key;

    public MMJPostInfoItem(PostInfoDataItem item, MapMarkerIndexKey key)
    {
        m_item = item;
        m_key = key;
    }

    public PostInfoDataItem getItem()
    {
        return m_item;
    }

    public MapMarkerIndexKey getKey()
    {
        return m_key;
    }
}
