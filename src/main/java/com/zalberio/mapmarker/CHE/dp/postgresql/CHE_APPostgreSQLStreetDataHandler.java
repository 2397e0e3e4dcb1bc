package com.zalberio.mapmarker.CHE.dp.postgresql;

import com.zalberio.mapmarker.DEU.dp.postgresql.DEU_APPostgreSQLStreetDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * Reads the Swiss address point (AP) street tables from PostgreSQL. Like the German ones, an AP
 * row holds its house numbers, the accuracy of its position and the id of its point.
 */
public class CHE_APPostgreSQLStreetDataHandler extends DEU_APPostgreSQLStreetDataHandler
{
    public CHE_APPostgreSQLStreetDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor convertor,
                                             IIntermediateDataHandler intermediateHandler,
                                             MMJStreetRecordComparator streetComparator,
                                             MMJSegmentComparer segmentComparer, ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler);
    }
}
