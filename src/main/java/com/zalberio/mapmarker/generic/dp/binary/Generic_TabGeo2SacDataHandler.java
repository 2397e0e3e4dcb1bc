package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeo2SacDataHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and converts records from a tab-delimited MapInfo File.
 * This supports tab files with both the areanames and the flag.
 */
public class Generic_TabGeo2SacDataHandler extends TabGeo2SacDataHandler{
	/**
	 * Holds only the latest batch from getNextDataRecords; records are actually served from
	 * m_tempGeo2SacList.
	 */
	private List m_geo2sacDataRecords;
	private List m_tempGeo2SacList = new ArrayList();

	/**
	 * TabGeo2SacDataHandler constructor; delegates core functionality 
	 * to superclass.
	 */
	public Generic_TabGeo2SacDataHandler(IDataSource dataAccess,
								 IDataSourceRecordConvertor converter,
								 IIntermediateDataHandler intermediateDataHandler, 
								 ITempDataRecordHandler tempRecordHandler) {
		super(dataAccess, converter, intermediateDataHandler, tempRecordHandler);
	}
	
	/**
	 * Creates a Generic_TabGeo2SacDataSourceRecord.
	 * @param recordData record data
	 * @return the record
	 */
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordData) {
		return new Generic_TabGeo2SacDataSourceRecord((TabDataSourceRecordObjects) recordData);
	}

	/**
	 * @throws DataCreationException Thrown for errors reading data from tab file.
	 */
	@Override
	public Object getNextDataRecord() throws DataCreationException {
		//Building a temp list of geo2sac records obtained in each scan
		Object record = null;		
		// Hands out one record per call from a buffered batch, in batch order, fetching a new
		// batch only when the buffer is empty. Returns null when the buffer is empty and
		// getNextDataRecords returns null or an empty list, so an empty batch gives the same
		// result as a null one.
		try {
			if(m_tempGeo2SacList.isEmpty()){
				m_geo2sacDataRecords = getNextDataRecords();
				if (m_geo2sacDataRecords != null) 
					m_tempGeo2SacList.addAll(m_geo2sacDataRecords);
			}
		int listSize = m_tempGeo2SacList.size();
		if(listSize != 0){
			// Both branches take and remove the first element, so the size split does not change
			// the result.
			if(listSize > 1){
				//check if list has more information, return available data and delete respective
				// record in the list
				Iterator iter = m_tempGeo2SacList.iterator();
				if(iter.hasNext()){
					record = iter.next();
					iter.remove();
				}
			}else{//there is just one record so we pass it directly
					record = m_tempGeo2SacList.get(0);
					m_tempGeo2SacList.remove(0);
			}
		}
		} catch (DataSourceException DSEx) {
			// Read failures surface as DataCreationException, and records already buffered stay in
			// the list.
			throw makeDataCreationException(DSEx);
		}
		return record;
	}
}
