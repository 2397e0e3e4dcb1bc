package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

import java.util.List;

/**
 * Hands the geo info records of a build out in the order of their keys. Every record is handed
 * out, also when several places share a key.
 */
public abstract class AbstractGeoInfoDataHandler extends AbstractDataHandler
{
    private List m_keyGroup;

    public AbstractGeoInfoDataHandler(IDataSource dataSource,
                                      IDataSourceRecordConvertor dataSourceRecordConvertor,
                                      IIntermediateDataHandler intermediateDataHandler,
                                      ITempDataRecordHandler tempDataRecordHandler)
    {
        super(dataSource, dataSourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
    }

    public Object getNextDataRecord() throws DataCreationException
    {
        try
        {
            // the records of one key come as one group; the next group is read once it is used up
            while (m_keyGroup == null || m_keyGroup.isEmpty())
            {
                m_keyGroup = getNextDataRecords();
                if (m_keyGroup == null)
                {
                    return null;
                }
            }
        }
        catch (DataSourceException dsX)
        {
            throw makeDataCreationException(dsX);
        }
        return m_keyGroup.remove(0);
    }

    protected TempDataRecord makeTempDataRecord(Object dataRecord, IDataRecordID dataRecordID)
    {
        return new TempDataRecord(((MMJGeoInfoRecord) dataRecord).getKey(), dataRecordID);
    }

    /**
     * A geo info record keeps the key it was made with, so there is nothing to take over.
     */
    protected void replaceDataFromTempDataRecord(Object dataRecord, TempDataRecord tempDataRecord)
    {
    }
}
