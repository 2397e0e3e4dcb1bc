package com.zalberio.mapmarker.generic.dp.tab;

import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.util.ArrayList;

/**
 * <p>A default implementation of a TAB segment data source record for generic data.</p>
 */
public final class Generic_TabStreetDataSourceRecord extends TabStreetDataSourceRecord
{
	/**
     * <p>Create a default implementation of a TAB street data source record</p>
     *
     * @param objects the set of objects that are required to create the record's
     *        components.
     */
    public Generic_TabStreetDataSourceRecord(TabDataSourceRecordObjects objects)
    {
        super(objects);
    }
    
    /**
     * <p>Creates a street segment.
     * 
     * @param objects the objects used for creating the record
     * @return the street segment
     */
    protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects objects)
    {
        // Each side gets exactly one unit record inside its own range. A segment therefore always
        // holds two ranges: left at index 0 and right at index 1.
        IUnitDataSourceRecord leftUnitRecord = makeLeftUnitRecord(objects);
        ArrayList leftUnitArray = new ArrayList(1);
        leftUnitArray.add(leftUnitRecord);
        IUnitDataSourceRecord rightUnitRecord = makeRightUnitRecord(objects);
        ArrayList rightUnitArray = new ArrayList(1);
        rightUnitArray.add(rightUnitRecord);
        
        IRangeDataSourceRecord leftRangeRecord = makeLeftRangeRecord(objects, leftUnitArray);
        IRangeDataSourceRecord rightRangeRecord = makeRightRangeRecord(objects, rightUnitArray);
        ArrayList rangeArray = new ArrayList(2);
        rangeArray.add(leftRangeRecord);
        rangeArray.add(rightRangeRecord);
        
        // This calls the inherited two-argument overload, not this method again.
        return makeSegmentRecord(objects, rangeArray);
    }
}
