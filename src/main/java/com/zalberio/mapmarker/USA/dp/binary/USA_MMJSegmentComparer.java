/*
 * Extends the shared segment equality test with US census geography. Once the base comparison
 * passes, both records are cast to the USA record type, and their left-side and then right-side
 * census block geocodes are checked. A side matches only when neither record has a block there, or
 * when both do and their state, county, tract and block agree. The first mismatch returns false.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;

public class USA_MMJSegmentComparer extends MMJSegmentComparer {
    @Override
	public boolean segmentsCompare(MMJSegmentRecord rec1, MMJSegmentRecord rec2) {
        if (!(super.segmentsCompare(rec1, rec2))) return false;
        // Both casts assume each record is a USA record, so any other subtype throws
        // ClassCastException here.
        USA_MMJSegmentRecord urec1 = (USA_MMJSegmentRecord) rec1;
        USA_MMJSegmentRecord urec2 = (USA_MMJSegmentRecord) rec2;

        if (urec1.hasLeftCensusBlock() && urec2.hasLeftCensusBlock()) {
            // See if the geocodes are the same.
            if (urec1.getLeftStateFIPS() != urec2.getLeftStateFIPS()) return false;
            if (urec1.getLeftCountyFIPS() != urec2.getLeftCountyFIPS()) return false;
            if (urec1.getLeftCensusTract() != urec2.getLeftCensusTract()) return false;
            // A record with a numeric block never matches one with a string block, so the block
            // values are only compared once their forms agree.
            if (urec1.isLeftCensusBlockNumeric() != urec2.isLeftCensusBlockNumeric()) return false;
            if (urec1.isLeftCensusBlockNumeric()) {
                if (urec1.getLeftNumericCensusBlock() != urec2.getLeftNumericCensusBlock()) return false;
            } else {
                // Oh, well then compare both strings.
                String string1 = urec1.getLeftCensusBlock();
                String string2 = urec2.getLeftCensusBlock();
                // Two null block strings count as equal, but one null and one non-null string do
                // not.
                if (string1 != null || string2 != null) {
                    if (string1 == null || string2 == null) return false;
                    if (!(string1.equals(string2))) return false;
                }
            }
        } else if (urec1.hasLeftCensusBlock() || urec2.hasLeftCensusBlock()) {
            // Only one of the two records has a left block, which counts as a mismatch.
            return false;
        }
        // The right side repeats the left-side rules field for field, including the form check and
        // null handling.
        if (urec1.hasRightCensusBlock() && urec2.hasRightCensusBlock()) {
            if (urec1.getRightStateFIPS() != urec2.getRightStateFIPS()) return false;
            if (urec1.getRightCountyFIPS() != urec2.getRightCountyFIPS()) return false;
            if (urec1.getRightCensusTract() != urec2.getRightCensusTract()) return false;
            if (urec1.isRightCensusBlockNumeric() != urec2.isRightCensusBlockNumeric()) return false;
            if (urec1.isRightCensusBlockNumeric()) {
                if (urec1.getRightNumericCensusBlock() !=
                        urec2.getRightNumericCensusBlock()) return false;
            } else {
                // Oh, well then compare both strings.
                String string1 = urec1.getRightCensusBlock();
                String string2 = urec2.getRightCensusBlock();
                if (string1 != null || string2 != null) {
                    if (string1 == null || string2 == null) return false;
                    if (!(string1.equals(string2))) return false;
                }
            }
        } else if (urec1.hasRightCensusBlock() || urec2.hasRightCensusBlock()) {
            return false;
        }
        return true;
    }
}
