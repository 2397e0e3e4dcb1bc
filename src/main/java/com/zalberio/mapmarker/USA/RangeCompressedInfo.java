package com.zalberio.mapmarker.USA;

/**
 * Carries the information about what information is range compressed. 
 * <p>
 * The information is used when building the range compressed BPAS and 
 * indexes for those BPAS.
 * </p>
 * <p>
 * The "equal" information is relative to the previous range record 
 * information and is not set if the information matches that of the same
 * first range record at a higher geographic level.
 * </p>
 * 
 */
public class RangeCompressedInfo {

    /**
     * Every flag defaults to false, meaning "not equal", so a new instance encodes to 0. Each flag
     * maps to one bit in RangeCompressionEncoder.
     */
    private boolean m_lastLineOffsetEqual = false;
    private boolean m_carrierRouteEqual = false;
    private boolean m_zip4Equal = false;
    private boolean m_encodedInfoEqual = false;
    private boolean m_urbanizationOffsetEqual = false;
    private boolean m_segmentSideEqual = false;
    /**
     * This flag uses bit value 64, the highest bit the encoder fills; a further flag would have to
     * use the byte's sign bit.
     */
    private boolean m_rangeHouseZip4InfoEqual = false;

    public void setLastLineOffsetEqual(boolean lastLineOffsetEqual) {
        m_lastLineOffsetEqual = lastLineOffsetEqual;
    }

    public boolean isLastLineOffsetEqual() {
        return m_lastLineOffsetEqual;
    }

    public void setCarrierRouteEqual(boolean carrierRouteEqual) {
        m_carrierRouteEqual = carrierRouteEqual;
    }

    public boolean isCarrierRouteEqual() {
        return m_carrierRouteEqual;
    }

    public void setZip4Equal(boolean zip4Equal) {
        m_zip4Equal = zip4Equal;
    }

    public boolean isZip4Equal() {
        return m_zip4Equal;
    }

    public void setEncodedInfoEqual(boolean encodedInfoEqual) {
        m_encodedInfoEqual = encodedInfoEqual;
    }

    public boolean isEncodedInfoEqual() {
        return m_encodedInfoEqual;
    }

    public void setUrbanizationOffsetEqual(boolean urbanizationOffsetEqual) {
        m_urbanizationOffsetEqual = urbanizationOffsetEqual;
    }

    public boolean isUrbanizationOffsetEqual() {
        return m_urbanizationOffsetEqual;
    }

    public void setSegmentSideEqual(boolean segmentSideEqual) {
        m_segmentSideEqual = segmentSideEqual;
    }

    public boolean isSegmentSideEqual() {
        return m_segmentSideEqual;
    }

    public void setRangeHouseZip4InfoEqual(boolean rangeHouseZip4InfoEqual) {
        m_rangeHouseZip4InfoEqual = rangeHouseZip4InfoEqual;
    }

    public boolean isRangeHouseZip4InfoEqual() {
        return m_rangeHouseZip4InfoEqual;
    }
}
