package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.utils.LongPoint;

/**
 * Street segment for Australia: the GNAF attributes of the street (reliability, mesh block, SA1,
 * geo feature) and the original GNAF points of the segment and of its house ranges.
 * Reliability 0 means unset. The dictionaries of AUS_DataDictionary carry no GNAF attributes, so
 * their segments keep these unset values.
 */
public class AUS_Segment extends Segment {

    private byte m_reliability = 0;
    private String m_meshBlockId;
    private String m_SA1;
    private boolean m_geoContainment;
    private String m_geoFeature;
    private LongPoint m_originalPoint;
    private LongPoint[] m_rangeOriginalPoints;

    public AUS_Segment() {
    }

    public boolean hasValidReliability() {
        return m_reliability != 0;
    }

    public byte getReliability() {
        return m_reliability;
    }

    public String getMeshBlockId() {
        return m_meshBlockId;
    }

    public String getSA1() {
        return m_SA1;
    }

    public boolean getGeoContainment() {
        return m_geoContainment;
    }

    public String getGeoFeature() {
        return m_geoFeature;
    }

    /**
     * @return the original point of the house range at rangeIndex, or the segment's own original
     * point for a negative index or a segment without range points
     */
    public LongPoint getOriginalPoint(int rangeIndex) {
        if (rangeIndex < 0 || m_rangeOriginalPoints == null) {
            return m_originalPoint;
        }
        return rangeIndex < m_rangeOriginalPoints.length ? m_rangeOriginalPoints[rangeIndex] : null;
    }
}
