package com.zalberio.mapmarker.common;

import java.util.Comparator;

/**
 * Compares internal street candidate addresses based both on offset within
 * street and their natural order.
 * Comparison order is ascending order of street offset, then the addresses'
 * own ordering.
 */

public class StreetMultipleSegmentComparator implements Comparator {

    /**
     * Sorts by ascending street offset; equal offsets defer to compareTo. Arguments that are not
     * InternalCandidateAddress throw ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        InternalCandidateAddress addr1 = (InternalCandidateAddress) o1;
        InternalCandidateAddress addr2 = (InternalCandidateAddress) o2;

        long streetOffsetPercent1 = addr1.getStreetOffset();
        long streetOffsetPercent2 = addr2.getStreetOffset();
        if (streetOffsetPercent1 == streetOffsetPercent2)
            return addr1.compareTo(addr2);
        if (streetOffsetPercent1 < streetOffsetPercent2)
            return -1;
        return 1;
    }
}
