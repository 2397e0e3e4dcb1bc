/*
 * Groups the segments of one GNAF street on top of the generic MultiSegmentStreet, adding no state
 * of its own.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;

/**
 * The segments of a GNAF street, whose ranges AUS_GNAFTabStreetDataHandler merges.
 */
public class AUS_GNAFMultiSegmentStreet extends MultiSegmentStreet {

    /**
     * The street record and segment comparer are passed to the base class unchanged.
     */
    public AUS_GNAFMultiSegmentStreet(MMJStreetRecord record, MMJSegmentComparer segmentComparer) {
        super(record, segmentComparer);
    }
}
