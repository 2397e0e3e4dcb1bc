/*
 * Holds the file metadata and dictionary, together with the previous and current segment, range
 * and range-unit state that the writers use as references when encoding. The constructor starts
 * each last-state field with a fresh object, so the first segment written has a reference to
 * compare against. The current segment and current range remain null until they are set.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.USA.dp.binary.USA_DataDictionary;
import com.zalberio.mapmarker.USA.dp.binary.USA_StreetDataFileMetadata;

public class StreetDataStatObject
{

    private USA_StreetDataFileMetadata m_metadata;
    private USA_DataDictionary m_dict;
    /**
     * This is replaced after each segment is written and serves as the reference for the next
     * segment's postal, FIPS and block encoding.
     */
    private SegmentInfo m_lastSegmentInfo;
    private SegmentInfo m_currentSegmentInfo;
    private RangeInfo m_lastRangeInfo;
    private RangeInfo m_currentRangeInfo;
    private RangeUnitInfo m_lastRangeUnitInfo;

    StreetDataStatObject(USA_StreetDataFileMetadata metadata, USA_DataDictionary dict)
    {
        m_lastRangeInfo = new RangeInfo();
        m_lastRangeUnitInfo = new RangeUnitInfo();
        m_lastSegmentInfo = new SegmentInfo();
        m_metadata = metadata;
        m_dict = dict;
    }

    USA_StreetDataFileMetadata getMetadata()
    {
        return m_metadata;
    }

    USA_DataDictionary getDictionary()
    {
        return m_dict;
    }

    void setLastSegmentInfo(SegmentInfo info)
    {
        m_lastSegmentInfo = info;
    }

    SegmentInfo getLastSegmentInfo()
    {
        return m_lastSegmentInfo;
    }

    void setCurrentSegmentInfo(SegmentInfo info)
    {
        m_currentSegmentInfo = info;
    }

    SegmentInfo getCurrentSegmentInfo()
    {
        return m_currentSegmentInfo;
    }

    void setLastRangeInfo(RangeInfo info)
    {
        m_lastRangeInfo = info;
    }

    RangeInfo getLastRangeInfo()
    {
        return m_lastRangeInfo;
    }

    void setCurrentRangeInfo(RangeInfo info)
    {
        m_currentRangeInfo = info;
    }

    RangeInfo getCurrentRangeInfo()
    {
        return m_currentRangeInfo;
    }

    void setLastRangeUnitInfo(RangeUnitInfo unitInfo)
    {
        m_lastRangeUnitInfo = unitInfo;
    }

    RangeUnitInfo getLastRangeUnitInfo()
    {
        return m_lastRangeUnitInfo;
    }
}
