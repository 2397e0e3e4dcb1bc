package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Hands the geo2sac records of a build out in their order (area names, then street area code),
 * each pair once. The records are small, so they are kept in memory rather than in the
 * intermediate and temp files.
 */
public abstract class AbstractGeo2SacDataHandler extends AbstractDataHandler
{
    private TreeSet m_records = new TreeSet();

    private Iterator m_iterator;

    public AbstractGeo2SacDataHandler(IDataSource dataSource,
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

    /**
     * Reads every source record into memory; the temp records of the base class are not used,
     * so the check for no records is made on the records kept here.
     */
    protected void preProcessDataSet() throws DataSourceException, DataCreationException
    {
        IDataSourceRecordObjects objects;
        while ((objects = getDataSourceAccess().getNextDataSourceRecordObjects()) != null)
        {
            processDataSourceRecord(makeDataSourceRecord(objects));
        }
        if (m_records.isEmpty())
        {
            DataCreationLogger.getLogger().logError("No valid records found in the data source.");
            throw new DataCreationException(DataCreationException.NO_VALID_SOURCE_DATA);
        }
    }

    protected ArrayList getNextDataRecords() throws DataSourceException
    {
        if (m_iterator == null)
        {
            m_iterator = m_records.iterator();
        }
        if (!m_iterator.hasNext())
        {
            return null;
        }
        ArrayList next = new ArrayList(1);
        next.add(m_iterator.next());
        return next;
    }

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
