/*
 * Builds street records for CHE AP dictionary data, in which each segment gets only a left side.
 * makeSegmentRecord makes one left unit and puts it in a one-element list. makeLeftRangeRecord
 * wraps that list in a CHE range record, and that range goes into a second one-element list. The
 * base class's segment builder then receives the range list.
 */
package com.zalberio.mapmarker.CHE.dp.tab.ap;

import com.zalberio.mapmarker.CHE.dp.ap.CHE_TabRangeDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.util.ArrayList;

/**
 * CHE AP Dictionary street record.
 */
public class CHE_APTabStreetDataSourceRecord extends TabStreetDataSourceRecord
{
    /**
     * Constuctor for CHE AP dictionary street record.
     *
     * @param recordData Record objects of the street record.
     */
    public CHE_APTabStreetDataSourceRecord(TabDataSourceRecordObjects recordData)
    {
        super(recordData);
    }
    
    /**
     * No right unit or right range is built here, so each segment from this path holds exactly one
     * left range, and that range holds exactly one unit.
     */
    protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects recordData)
    {
        IUnitDataSourceRecord leftUnit = makeLeftUnitRecord(recordData);
      
        ArrayList leftUnitList = new ArrayList(1);
        leftUnitList.add(leftUnit);
        
        IRangeDataSourceRecord left = makeLeftRangeRecord(recordData,leftUnitList);
        
        ArrayList leftRangeList = new ArrayList(1);
        leftRangeList.add(left);
        
       return  makeSegmentRecord(recordData,leftRangeList);
    }
    @Override
    protected IRangeDataSourceRecord makeLeftRangeRecord(TabDataSourceRecordObjects recordData,
    		ArrayList leftUnit)
    {
        // The unit list built in makeSegmentRecord is passed through as the range's unit argument.
        // The range's columns are named by street_ property keys rather than by position.
        return new CHE_TabRangeDataSourceRecordImpl(recordData,
        		"street_fromLeft",
        		"street_toLeft",
        		"street_leftRangeStatus",
        		"street_leftPlaceName",
        		leftUnit,
        		true,
        		"street_PositionAccurracy",
        		"street_PointID");
    }
}
