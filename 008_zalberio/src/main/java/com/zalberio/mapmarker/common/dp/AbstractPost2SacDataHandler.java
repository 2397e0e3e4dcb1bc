package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Hands the post2sac records of a build out in their order (postcode, then street area code),
 * each pair once. The records are small, so they are kept in memory rather than in the
 * intermediate and temp files.
 */
public abstract class AbstractPost2SacDataHandler extends AbstractDataHandler
{
    private TreeSet m_records = new TreeSet();

    private Iterator m_iterator;

    public AbstractPost2SacDataHandler(IDataSource dataSource,
                                      IDataSourceRecordConvertor dataSourceRecordConvertor,
                                      IIntermediateDataHandler intermediateDataHandler,
                                      ITempDataRecordHandler tempDataRecordHandler)
    {
        super(dataSource, dataSourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
    }

    protected void processDataSourceRecord(IDataSourceRecord dataSourceRecord)
        throws DataSourceException, DataCreationException
    {
        // one source record may give several records: convert(null) hands out the rest
        Object dataRecord = getDataSourceRecordConvertor().convert(dataSourceRecord);
        while (dataRecord != null)
        {
            m_records.add(dataRecord);
            dataRecord = getDataSourceRecordConvertor().convert(null);
        }
    }

    public Object getNextDataRecord() throws DataCreationException
    {
        if (m_iterator == null)
        {
            m_iterator = m_records.iterator();
        }
        return m_iterator.hasNext() ? m_iterator.next() : null;
    }

    /**
     * Not used: the records are kept in memory.
     */
    protected TempDataRecord makeTempDataRecord(Object dataRecord, IDataRecordID dataRecordID)
    {
        throw new UnsupportedOperationException("geo2sac and post2sac records are kept in memory");
    }

    /**
     * Not used: the records are kept in memory.
     */
    protected void replaceDataFromTempDataRecord(Object dataRecord, TempDataRecord tempDataRecord)
    {
        throw new UnsupportedOperationException("geo2sac and post2sac records are kept in memory");
    }
}
