package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/**
 * Alternate data of a street while a dictionary is built: the alternate index type, the record
 * to write and the keys under which the alternate search and browse indexes find it.
 */
public class AlternateDataItem
{
    private final byte m_type;
    private final AlternateDataRecord m_alternateDataRecord;
    private final MapMarkerIndexKey m_searchKey;
    private final MapMarkerIndexKey m_browseKey;

    public AlternateDataItem(byte type, AlternateDataRecord alternateDataRecord, MapMarkerIndexKey searchKey,
                             MapMarkerIndexKey browseKey)
    {
        m_type = type;
        m_alternateDataRecord = alternateDataRecord;
        m_searchKey = searchKey;
        m_browseKey = browseKey;
    }

    public byte getType()
    {
        return m_type;
    }

    public AlternateDataRecord getAlternateDataRecord()
    {
        return m_alternateDataRecord;
    }

    public MapMarkerIndexKey getSearchKey()
    {
        return m_searchKey;
    }

    public MapMarkerIndexKey getBrowseKey()
    {
        return m_browseKey;
    }
}
