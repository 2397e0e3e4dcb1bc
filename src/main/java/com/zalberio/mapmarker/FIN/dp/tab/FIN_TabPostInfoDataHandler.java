package com.zalberio.mapmarker.FIN.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Post Handler for Tab
 */
public class FIN_TabPostInfoDataHandler extends TabPostInfoDataHandler
{
  /**
   * Reference to the most recent batch as returned. Records are consumed from the copy in
   * m_temPostInfoList, not from this list.
   */
  private List m_postdataRecords;
  /**
   * Working copy of the current batch. Null means the next call must fetch a new batch.
   */
  private List m_temPostInfoList;


  public FIN_TabPostInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
                                IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
  }

  /**
   * Internal PostInfo buffer control: when the internal buffer is null,
   * getNextDataRecords is called and the returned batch of records is copied
   * into the buffer. Each call removes the first record from the buffer and
   * returns it. Once the buffer is exhausted it is set to null, so the next
   * call fetches a new batch.
   *
   * @return an object containing attributes for the next post-info record,
   *         or null if no record is available.
   * @throws DataCreationException
   */
  public Object getNextDataRecord() throws DataCreationException
  {
    Object postInfoObject = null;
    try
    {
      if(m_temPostInfoList == null)
      {
        m_postdataRecords = getNextDataRecords();
        m_temPostInfoList = new ArrayList();
        // getNextDataRecords may return null. The buffer then stays empty, this call returns null,
        // and the buffer is reset below.
        if(m_postdataRecords != null)
        {
          m_temPostInfoList.addAll(m_postdataRecords);
        }
      }
      if(m_temPostInfoList.size() != 0)
      {
        Iterator iter = m_temPostInfoList.iterator();
        if(iter.hasNext())
        {
          postInfoObject = iter.next();
          // Takes the head of the list, so records come out in the order the batch returned them.
          iter.remove();
        }
      }
      // Resetting to null on empty makes the next call fetch again. A null or empty batch
      // therefore yields null to the caller.
      if(m_temPostInfoList.size() == 0)
        m_temPostInfoList = null;
    }
    catch(DataSourceException DSEx)
    {
      // Only DataSourceException is converted. Other runtime failures propagate unchanged.
      throw makeDataCreationException(DSEx);
    }

    return postInfoObject;
  }

}
