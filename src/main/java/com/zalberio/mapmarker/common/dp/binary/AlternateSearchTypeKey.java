package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/**
 * A key of one of a dictionary's alternate street indexes: the index type and the key searched
 * in it.
 */
public class AlternateSearchTypeKey
{
    private final byte m_searchType;
    private final MapMarkerIndexKey m_searchKey;

    public AlternateSearchTypeKey(byte searchType, MapMarkerIndexKey searchKey)
    {
        m_searchType = searchType;
        m_searchKey = searchKey;
    }

    public byte getSearchType()
    {
        return m_searchType;
    }

    public MapMarkerIndexKey getSearchKey()
    {
        return m_searchKey;
    }
}
