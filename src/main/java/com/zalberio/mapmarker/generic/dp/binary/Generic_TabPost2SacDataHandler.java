package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPost2SacDataHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and converts records from a tab-delimited MapInfo File.
 */
public class Generic_TabPost2SacDataHandler extends TabPost2SacDataHandler{
	/**
	 * Last batch read; records are handed out from m_temPost2SacList.
	 */
	private List m_post2sacdataRecords;
	private List m_temPost2SacList = new ArrayList();
	/**
	 * TabPost2SacDataHandler constructor; delegates core functionality 
	 * to superclass.
	 */
	public Generic_TabPost2SacDataHandler(IDataSource dataAccess,
								 IDataSourceRecordConvertor converter,
								 IIntermediateDataHandler intermediateDataHandler, 
								 ITempDataRecordHandler tempRecordHandler) {
		super(dataAccess, converter, intermediateDataHandler, tempRecordHandler);
	}
	

	/**
	 * @throws DataCreationException Thrown for errors reading data from tab file.
	 */
	@Override
	public Object getNextDataRecord() throws DataCreationException {
		//Building a temp list of post2sac records obtained in each scan
		Object record = null;		
		// One record per call from the buffered batch, in order; a new batch is read only once the
		// buffer is empty. A null or empty batch on an empty buffer returns null.
		try {
			if(m_temPost2SacList.isEmpty()){
				m_post2sacdataRecords = getNextDataRecords();
				if (m_post2sacdataRecords != null) 
					m_temPost2SacList.addAll(m_post2sacdataRecords);
			}
		int listSize = m_temPost2SacList.size();
		if(listSize != 0){
			// Both paths remove and return the first element.
			if(listSize > 1){
				//check if list has more information, return available data and delete respective
				// record in the list
				Iterator iter = m_temPost2SacList.iterator();
				if(iter.hasNext()){
					record = iter.next();
					iter.remove();
				}
			}else{//there is just one record so we pass it directly
					record = m_temPost2SacList.get(0);
					m_temPost2SacList.remove(0);
			}
		}
		} catch (DataSourceException DSEx) {
			throw makeDataCreationException(DSEx);
		}
		return record;
	}

}
