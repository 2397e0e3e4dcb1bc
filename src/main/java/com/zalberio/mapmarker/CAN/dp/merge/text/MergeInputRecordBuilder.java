/*
 * Turns one street of the street data into the input the merge consumes. makeRecord collects the
 * names, reads the sacs of both sides and picks a single-sided or two-sided record. convert copies
 * the segment into the merge's own segment type, keeping only the ranges of the wanted sides. side
 * lays out one side's names and codes in the slot order that type expects.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.ICAN_SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeInputRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.MultiSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Prepares a street of the street data for the merge: its main and alternate names, its segment
 * as a SegmentDataSourceRecord, and the FSA (post code 1) of its side. A street whose sides have
 * different sacs is merged side by side, each side with its own ranges.
 */
public class MergeInputRecordBuilder implements IMergeInputRecordBuilder
{
    public IMergeInputRecord makeRecord(IStreetDataSourceRecord street) throws DataSourceException
    {
        // A street without a main name has nothing to match postal records by, so it is rejected
        // with null.
        if (!street.hasMainAddress() || street.getMainAddress() == null)
            return null;
        // The main name goes first; the alternate name follows only when present, so the list
        // holds one or two names.
        List names = new ArrayList(2);
        names.add(street.getMainAddress());
        if (street.hasAlternateMainAddress() && street.getAlternateMainAddress() != null)
            names.add(street.getAlternateMainAddress());
        ISegmentDataSourceRecord segment = street.getSegment();
        // A missing sac reads as -1, so two missing sacs compare equal and give one single-sac
        // record, while one known and one missing sac give a split record.
        int leftSAC = street.hasLeftSAC() ? street.getLeftSAC() : -1;
        int rightSAC = street.hasRightSAC() ? street.getRightSAC() : -1;
        // Equal sacs give one record with the left FSA and the ranges of both sides. Example: sacs
        // 12 and 12 give a single record; sacs 12 and 15 give two records, the left one keeping
        // only left ranges with the left FSA and the right one only right ranges with the right
        // FSA.
        if (leftSAC == rightSAC)
            return new SingleSACMergeInputRecord(leftSAC, segment.getLeftPostCode1(), names,
                Collections.singletonList(convert(segment, true, true)));
        return new MultiSACMergeInputRecord(
            new SingleSACMergeInputRecord(leftSAC, segment.getLeftPostCode1(), names,
                Collections.singletonList(convert(segment, true, false))),
            new SingleSACMergeInputRecord(rightSAC, segment.getRightPostCode1(), names,
                Collections.singletonList(convert(segment, false, true))));
    }

    private static SegmentDataSourceRecord convert(ISegmentDataSourceRecord in, boolean left, boolean right)
        throws DataSourceException
    {
        SegmentDataSourceRecord out = new SegmentDataSourceRecord();
        out.setSide(true, side(in, true));
        out.setSide(false, side(in, false));
        if (in.getPoints() != null)
        {
            for (Iterator it = in.getPoints().iterator(); it.hasNext(); )
            {
                Object point = it.next();
                // A DoublePoint is rebuilt as a DirectPosition; any other object is cast, so it
                // must already be a DirectPosition or the cast throws.
                out.addPoint(point instanceof DoublePoint
                    ? new DirectPosition(((DoublePoint) point).x, ((DoublePoint) point).y) : (DirectPosition) point);
            }
        }
        if (in.getRanges() != null)
        {
            for (Iterator it = in.getRanges().iterator(); it.hasNext(); )
            {
                IRangeDataSourceRecord range = (IRangeDataSourceRecord) it.next();
                // A range is kept when its side is wanted and it has both ends; a range missing
                // either end is dropped here.
                if ((range.isLeft() ? left : right) && range.hasFrom() && range.hasTo())
                    out.addRange(new RangeDataSourceRecord(range));
            }
        }
        return out;
    }

    /**
     * The names and codes of one side in the order SegmentDataSourceRecord keeps them.
     */
    private static String[] side(ISegmentDataSourceRecord in, boolean left) throws DataSourceException
    {
        // The eleven slots follow the field order of SegmentDataSourceRecord: four area names, two
        // post codes, then five census codes left null for now. An absent value becomes null.
        String[] values = left
            ? new String[] { in.hasLeftAreaName1() ? in.getLeftAreaName1() : null, in.hasLeftAreaName2() ? in.getLeftAreaName2() : null,
                in.hasLeftAreaName3() ? in.getLeftAreaName3() : null, in.hasLeftAreaName4() ? in.getLeftAreaName4() : null,
                in.hasLeftPostCode1() ? in.getLeftPostCode1() : null, in.hasLeftPostCode2() ? in.getLeftPostCode2() : null,
                null, null, null, null, null }
            : new String[] { in.hasRightAreaName1() ? in.getRightAreaName1() : null, in.hasRightAreaName2() ? in.getRightAreaName2() : null,
                in.hasRightAreaName3() ? in.getRightAreaName3() : null, in.hasRightAreaName4() ? in.getRightAreaName4() : null,
                in.hasRightPostCode1() ? in.getRightPostCode1() : null, in.hasRightPostCode2() ? in.getRightPostCode2() : null,
                null, null, null, null, null };
        // Census codes exist only on the Canadian segment interface; for any other segment they
        // stay null.
        if (in instanceof ICAN_SegmentDataSourceRecord)
        {
            ICAN_SegmentDataSourceRecord can = (ICAN_SegmentDataSourceRecord) in;
            values[6] = left ? (can.hasLeftDA() ? can.getLeftDA() : null) : (can.hasRightDA() ? can.getRightDA() : null);
            values[7] = left ? (can.hasLeftCMA() ? can.getLeftCMA() : null) : (can.hasRightCMA() ? can.getRightCMA() : null);
            values[8] = left ? (can.hasLeftCSD() ? can.getLeftCSD() : null) : (can.hasRightCSD() ? can.getRightCSD() : null);
            values[9] = left ? (can.hasLeftCT() ? can.getLeftCT() : null) : (can.hasRightCT() ? can.getRightCT() : null);
            values[10] = left ? (can.hasLeftCD() ? can.getLeftCD() : null) : (can.hasRightCD() ? can.getRightCD() : null);
        }
        return values;
    }
}
