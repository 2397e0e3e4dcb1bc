package com.zalberio.mapmarker.AUS.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.util.ArrayList;

/**
 * Street data source record for UD TAB files.
 */
public class AUS_TabUDStreetDataSourceRecordImpl extends TabStreetDataSourceRecord
{
    /**
     * Constructor for the <code>AUS_TabUDStreetDataSourceRecordImpl</code> class.
     *
     * @param recordObjects Supporting objects for this interface.
     */
    public AUS_TabUDStreetDataSourceRecordImpl(TabDataSourceRecordObjects recordObjects) {
        super(recordObjects);
    }

    /**
     * Makes a new <code>AUS_TabUDRangeDataSourceRecordImpl</code> for the left range of
     * this street.
     *
     * @param recordObjects    Supporting objects for this interface.
     * @param leftMappingUnits The mapping units of the left range.
     */
    protected IRangeDataSourceRecord makeLeftRangeRecord(TabDataSourceRecordObjects recordObjects, ArrayList leftMappingUnits) {
        // Passes true for the left side, so this is the only range of the street that carries the
        // original coordinates record.
        return new AUS_TabUDRangeDataSourceRecordImpl(recordObjects, "street_fromLeft", "street_toLeft",
            "street_leftRangeStatus", "street_leftPlaceName", leftMappingUnits, true);
    }

    /**
     * Makes a new <code>AUS_TabUDRangeDataSourceRecordImpl</code> for the right range of
     * this street.
     *
     * @param recordObjects     Supporting objects for this interface.
     * @param rightMappingUnits The mapping units of the right range.
     */
    protected IRangeDataSourceRecord makeRightRangeRecord(TabDataSourceRecordObjects recordObjects, ArrayList rightMappingUnits) {
        // Passes false for the right side, so this range has no original coordinates record. Its
        // field keys mirror the left ones with right-side names.
        return new AUS_TabUDRangeDataSourceRecordImpl(recordObjects, "street_fromRight", "street_toRight",
            "street_rightRangeStatus", "street_rightPlaceName", rightMappingUnits, false);
    }
}
