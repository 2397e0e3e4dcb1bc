package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * Hands the post info records of a build out in the order of their keys, as the geo info records
 * are; a post info record takes over the key of its temp record.
 */
public abstract class AbstractPostInfoDataHandler extends AbstractGeoInfoDataHandler
{
    public AbstractPostInfoDataHandler(IDataSource dataSource,
                                       IDataSourceRecordConvertor dataSourceRecordConvertor,
                                       IIntermediateDataHandler intermediateDataHandler,
                                       ITempDataRecordHandler tempDataRecordHandler)
    {
        super(dataSource, dataSourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
    }

    protected TempDataRecord makeTempDataRecord(Object dataRecord, IDataRecordID dataRecordID)
    {
        return new TempDataRecord(((MMJPostInfoRecord) dataRecord).getKey(), dataRecordID);
    }

    protected void replaceDataFromTempDataRecord(Object dataRecord, TempDataRecord tempDataRecord)
    {
        ((MMJPostInfoRecord) dataRecord).setKey(tempDataRecord.getRecordKey());
    }
}
