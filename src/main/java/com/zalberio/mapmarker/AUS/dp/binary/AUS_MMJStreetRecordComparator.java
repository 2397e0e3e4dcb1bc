package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.generic.dp.binary.Generic_MMJStreetRecordComparator;

/**
 * Orders the Australian street records as the generic dictionaries do, their ranges by the
 * given range comparator.
 */
public class AUS_MMJStreetRecordComparator extends Generic_MMJStreetRecordComparator {

    public AUS_MMJStreetRecordComparator(MMJRangeRecordComparator rangeComparator) {
        this.rangeComparator = rangeComparator;
    }
}
