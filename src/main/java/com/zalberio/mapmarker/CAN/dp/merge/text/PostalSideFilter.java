/*
 * Narrows a street's postal records to one side of a segment by comparing each record's postal
 * code with the FSA stored on that side.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.merge.IPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.CombinedRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Keeps the postal records (CombinedRecords) whose FSA is the post code 1 of the segment's side,
 * when the side has one.
 */
public class PostalSideFilter implements IPostalRecordFilter
{
    public Collection filter(Collection postalRecords, SegmentDataSourceRecord segment, boolean isLeft)
    {
        String FSA = isLeft ? segment.getLeftPostCode1() : segment.getRightPostCode1();
        Collection kept = new ArrayList();
        for (Iterator it = postalRecords.iterator(); it.hasNext(); )
        {
            CombinedRecord record = (CombinedRecord) it.next();
            IStandardElements standard = record.getStandardElements();
            // A side without an FSA (null or empty) keeps every record; otherwise only records
            // whose postal code begins with the FSA are kept.
            if (FSA == null || FSA.length() == 0 || standard.getPostalCode().startsWith(FSA))
                kept.add(record);
        }
        // Null when nothing is kept, which includes an empty input.
        return kept.isEmpty() ? null : kept;
    }
}
