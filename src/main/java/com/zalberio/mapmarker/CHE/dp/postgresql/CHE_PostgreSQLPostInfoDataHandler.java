package com.zalberio.mapmarker.CHE.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPostInfoDataHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * PostgreSQL post info data handler for the CHE data source.
 */
public class CHE_PostgreSQLPostInfoDataHandler extends PostgreSQLPostInfoDataHandler
{

    public CHE_PostgreSQLPostInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
                                         IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempDataRecordHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempDataRecordHandler);
    }

    /** Last batch of records fetched from the db. */
    private List m_postdataRecords;

    /** Inner list from which records are handed out one at a time. */
    private List m_temPostInfoList;

    /**
     * Fetches a batch of records from the db and stores it in a temp list. Every call
     * takes the first element out of that list. Once the list is empty it is reset to
     * null so that the next call fetches the following batch.
     * @throws DataCreationException
     */
    public Object getNextDataRecord() throws DataCreationException
    {
        Object postInfoObject = null;
        try
        {
            // A null list means no batch is pending. A null batch becomes an empty list, so this
            // call returns null.
            if (m_temPostInfoList == null)
            {
                m_postdataRecords = getNextDataRecords();
                m_temPostInfoList = new ArrayList();
                if (m_postdataRecords != null)
                {
                    m_temPostInfoList.addAll(m_postdataRecords);
                }
            }
            if (m_temPostInfoList.size() != 0)
            {
                // Only the first element is taken and removed, then the loop exits. Each call
                // shifts the remaining ArrayList elements.
                for (Iterator iter = m_temPostInfoList.iterator(); iter.hasNext();)
                {
                    // Get Postal data first
                    postInfoObject = iter.next();
                    // Now that we have the data, we dispose it off and shift
                    // the iterator
                    iter.remove();
                    break;
                }

            }
            // After the last record of a batch is handed out, the next call fetches a new batch.
            // An empty batch also lands here, so every later call queries the db again.
            if (m_temPostInfoList.size() == 0) // reset the back end list to
                                                // null so that it gets recreated
            {
                m_temPostInfoList = null;
            }

        }
        catch (DataSourceException DSEx)
        {
            throw makeDataCreationException(DSEx);
        }
        return postInfoObject;
    }
}
