package com.zalberio.mapmarker.utils.geometry;

import java.util.List;

/**
 * A simple data object that holds the result of a {@link SegmentGeometryUtils#split} call.
 */
public class SplitSegment {

    /**
     * From split, both are null when no segment matched; otherwise the split point ends segment1
     * and starts segment2.
     */
    private List segment1;
    private List segment2;

    public SplitSegment(List segment1, List segment2) {
        this.segment1 = segment1;
        this.segment2 = segment2;
    }

    public List getSegment1() {
        return segment1;
    }

    public List getSegment2() {
        return segment2;
    }
}
