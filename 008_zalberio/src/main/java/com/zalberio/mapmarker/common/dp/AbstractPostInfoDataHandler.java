package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

import java.util.List;

/**
 * Hands the post info records of a build out in the order of their keys. Every record is handed
 * out, also when several postcodes share a key.
 */
public abstract class AbstractPostInfoDataHandler extends AbstractDataHandler
{
    private List m_keyGroup;

    public AbstractPostInfoDataHandler(IDataSource dataSource,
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
        return new TempDataRecord(((MMJPostInfoRecord) dataRecord).getKey(), dataRecordID);
    }

    protected void replaceDataFromTempDataRecord(Object dataRecord, TempDataRecord tempDataRecord)
    {
        ((MMJPostInfoRecord) dataRecord).setKey(tempDataRecord.getRecordKey());
    }
}
