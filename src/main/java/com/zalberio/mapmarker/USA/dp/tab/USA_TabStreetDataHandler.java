/*
 * Supplies the USA pieces to the generic tab street handler. All constructor arguments go straight
 * to the base class. Two factory overrides make the base class build USA multi-segment streets and
 * USA street records in place of its generic ones.
 */
package com.zalberio.mapmarker.USA.dp.tab;

import com.zalberio.mapmarker.USA.dp.binary.USA_MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

public class USA_TabStreetDataHandler extends TabStreetDataHandler
{
    public USA_TabStreetDataHandler(IDataSource dataSource,
            IDataSourceRecordConvertor dataRecordConvertor,
            IIntermediateDataHandler surrogateDataHandler,
            MMJStreetRecordComparator recordComparator,
            MMJSegmentComparer segmentComparer, ITempDataRecordHandler tempHandler)
    {
        super(dataSource, dataRecordConvertor, surrogateDataHandler, recordComparator,
                segmentComparer, tempHandler);
    }
    
    /**
     * Each street record is wrapped together with the segment comparer given to this handler's
     * constructor. As a result, segments of a USA street are compared with that same comparer.
     */
    protected MultiSegmentStreet makeMultiSegmentStreet(MMJStreetRecord streetRecord) {
        return new USA_MultiSegmentStreet(streetRecord, this.getSegmentComparer());
    }
    
    /**
     * The cast requires tab record objects; any other IDataSourceRecordObjects type throws
     * ClassCastException here.
     */
    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordObjects) {
        return new USA_TabStreetDataSourceRecord((TabDataSourceRecordObjects)recordObjects);
    }
}
