package com.zalberio.mapmarker.USA;

/**
 * Carries the information about what information is segment compressed. 
 * <p>
 * The information is used when building the segment compressed BPAS and 
 * indexes for those BPAS.
 * </p>
 * <p>
 * The "equal" information is relative to the first segment record for 
 * the street section. It is not set if the information matches that of 
 * the same first segment record at a higher geographic level.
 * </p>
 * 
 */
public class SegmentCompressedInfo {

    /**
     * Each flag maps to one bit of SegmentCompressionEncoder. The constructor order (left zip,
     * left tracts, right zip, right tracts) follows bit values 1, 2, 4 and 8.
     */
    private boolean m_leftZipFIPSOffsetsEqual;
    private boolean m_leftTractsEqual;
    private boolean m_rightZipFIPSOffsetsEqual;
    private boolean m_rightTractsEqual;

    /**
     * The four booleans share one type, so swapping arguments compiles but sets the wrong bits.
     */
    public SegmentCompressedInfo(boolean leftZipFIPSOffsetsEqual, 
                                 boolean leftTractsEqual,
                                 boolean rightZipFIPSOffsetsEqual, 
                                 boolean rightTractsEqual) {
        m_leftZipFIPSOffsetsEqual = leftZipFIPSOffsetsEqual;
        m_leftTractsEqual = leftTractsEqual;
        m_rightZipFIPSOffsetsEqual = rightZipFIPSOffsetsEqual;
        m_rightTractsEqual = rightTractsEqual;
    }

    /**
     * All flags false, which encodes to 0.
     */
    public SegmentCompressedInfo() {
        this(false, false, false, false);
    }

    public boolean areLeftZipFIPSOffsetsEqual() {
        return m_leftZipFIPSOffsetsEqual;
    }

    public void setLeftZipFIPSOffsetsEqual(boolean leftZipFIPSOffsetsEqual) {
        m_leftZipFIPSOffsetsEqual = leftZipFIPSOffsetsEqual;
    }

    public void setLeftTractsEqual(boolean leftTractsEqual) {
        m_leftTractsEqual = leftTractsEqual;
    }

    public boolean areLeftTractsEqual() {
        return m_leftTractsEqual;
    }

    public void setRightZipFIPSOffsetsEqual(boolean rightZipFIPSOffsetsEqual) {
        m_rightZipFIPSOffsetsEqual = rightZipFIPSOffsetsEqual;
    }

    public boolean areRightZipFIPSOffsetsEqual() {
        return m_rightZipFIPSOffsetsEqual;
    }

    public void setRightTractsEqual(boolean rightTractsEqual) {
        m_rightTractsEqual = rightTractsEqual;
    }

    public boolean areRightTractsEqual() {
        return m_rightTractsEqual;
    }
}
