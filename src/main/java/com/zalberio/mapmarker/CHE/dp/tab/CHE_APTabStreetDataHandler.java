package com.zalberio.mapmarker.CHE.dp.tab;

import com.zalberio.mapmarker.CHE.dp.tab.ap.CHE_APTabStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

/**
 * Reads Swiss address point (AP) street tables from TAB files: each row is one house, read as
 * the left range of its segment with the accuracy of its position and the id of its point.
 */
public class CHE_APTabStreetDataHandler extends TabStreetDataHandler
{
    public CHE_APTabStreetDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor convertor,
                                      IIntermediateDataHandler intermediateHandler,
                                      MMJStreetRecordComparator streetComparator,
                                      MMJSegmentComparer segmentComparer, ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler);
    }

    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
    {
        return new CHE_APTabStreetDataSourceRecord((TabDataSourceRecordObjects) objects);
    }
}
