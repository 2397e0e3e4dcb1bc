package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.common.Range;

/**
 * A Swedish range. An artificial range is one the data build made in place of a range it could
 * not use as it was; it counts as one address when it holds a house to interpolate on, else as
 * none, when a house is placed along its segment.
 */
public class SWE_Range extends Range {

    private final boolean m_artificialRange;

    private final boolean m_houseForInterpolation;

    /** A range read from a dictionary, which holds no artificial ranges; its numbers are set afterwards. */
    public SWE_Range() {
        m_artificialRange = false;
        m_houseForInterpolation = false;
    }

    public SWE_Range(String from, String to, boolean artificialRange, boolean houseForInterpolation) {
        super(from, to);
        m_artificialRange = artificialRange;
        m_houseForInterpolation = houseForInterpolation;
    }

    public boolean isArtificialRange() {
        return m_artificialRange;
    }

    public boolean hasHouseForInterpolation() {
        return m_houseForInterpolation;
    }
}
