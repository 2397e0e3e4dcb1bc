/*
 * Reads AP street rows from tab tables. makeDataSourceRecord wraps each row in a record whose
 * segment holds exactly one left range with one unit, built from the left-side columns; that range
 * also reads the row's position accuracy and point id columns. No right range is built.
 */
package com.zalberio.mapmarker.DEU.dp.tab;

import com.zalberio.mapmarker.DEU.dp.ap.DEU_TabRangeDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.util.ArrayList;

/**
 * Reads DEU address point (AP) street tables: each row is one address point, a single left range
 * that also carries the accuracy of its position and the id of its point.
 */
public class DEU_APTabStreetDataHandler extends TabStreetDataHandler
{
    public DEU_APTabStreetDataHandler(IDataSource dataSourceAccess,
                                      IDataSourceRecordConvertor convertor,
                                      IIntermediateDataHandler intermediateHandler,
                                      MMJStreetRecordComparator streetComparator,
                                      MMJSegmentComparer segmentComparer,
                                      ITempDataRecordHandler tempHandler)
    {
        // The tab superclass takes six arguments, with no trailing null as the database handlers
        // pass.
        super(dataSourceAccess, convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler);
    }

    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
    {
        // objects must be TabDataSourceRecordObjects; any other type fails here with a
        // ClassCastException.
        return new DEU_APTabStreetDataSourceRecord((TabDataSourceRecordObjects) objects);
    }

    /**
     * An AP street row: one unit in one left range, no right side.
     */
    private static class DEU_APTabStreetDataSourceRecord extends TabStreetDataSourceRecord
    {
        DEU_APTabStreetDataSourceRecord(TabDataSourceRecordObjects recordData)
        {
            super(recordData);
        }

        protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects recordData)
        {
            // The unit is made first because the range takes the unit list; both lists hold
            // exactly one element.
            ArrayList units = new ArrayList(1);
            units.add(makeLeftUnitRecord(recordData));
            ArrayList ranges = new ArrayList(1);
            ranges.add(makeLeftRangeRecord(recordData, units));
            // Calls the overload that takes an explicit range list, so only the one left range
            // goes into the segment.
            return makeSegmentRecord(recordData, ranges);
        }

        protected IRangeDataSourceRecord makeLeftRangeRecord(TabDataSourceRecordObjects recordData, ArrayList units)
        {
            // Adds the two AP columns to the usual left-side column names, so the range carries
            // accuracy and point id as the PostgreSQL APRange does.
            return new DEU_TabRangeDataSourceRecordImpl(recordData, "street_fromLeft", "street_toLeft",
                    "street_leftRangeStatus", "street_leftPlaceName", units, true,
                    "street_PositionAccurracy", "street_PointID");
        }
    }
}
