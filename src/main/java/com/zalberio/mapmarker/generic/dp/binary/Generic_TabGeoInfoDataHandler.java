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
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataHandler;
import com.zalberio.mapmarker.generic.dp.tab.Generic_TabGeoInfoDataSourceRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and converts records from a tab-delimited MapInfo File.
 */
public class Generic_TabGeoInfoDataHandler extends TabGeoInfoDataHandler {
	/**
	 * Keeps only the most recent batch from getNextDataRecords; callers are served from
	 * m_tempGeoInfoList.
	 */
	private List m_geoinfoDataRecords;
	private List m_tempGeoInfoList = new ArrayList();

	/**
	 * TabGeoInfoDataHandler constructor; delegates core functionality 
	 * to superclass.
	 */
	public Generic_TabGeoInfoDataHandler(IDataSource dataAccess,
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
		//Building a temp list of geoinfo records obtained in each scan
		Object record = null;		
		// Returns one buffered record per call, in the order of the batch, and fetches the next
		// batch only after the buffer runs dry. With an empty buffer, a null or empty batch makes
		// this return null, so callers cannot tell the two apart.
		try {
			if(m_tempGeoInfoList.isEmpty()){
				m_geoinfoDataRecords = getNextDataRecords();
				if (m_geoinfoDataRecords != null) 
					m_tempGeoInfoList.addAll(m_geoinfoDataRecords);
			}
		int listSize = m_tempGeoInfoList.size();
		if(listSize != 0){
			// Either branch yields the first element and removes it, so one and several buffered
			// records behave the same.
			if(listSize > 1){
				//check if list has more information, return available data and delete respective
				// record in the list
				Iterator iter = m_tempGeoInfoList.iterator();
				if(iter.hasNext()){
					record = iter.next();
					iter.remove();
				}
			}else{//there is just one record so we pass it directly
					record = m_tempGeoInfoList.get(0);
					m_tempGeoInfoList.remove(0);
			}
		}
		} catch (DataSourceException DSEx) {
			// Wrapped as DataCreationException; any records still buffered are kept for the next
			// call.
			throw makeDataCreationException(DSEx);
		}
		return record;
	}


	/**
	 * Creates a Generic_TabGeoInfoDataSourceRecord.
	 * @param recordData record data
	 * @return the record
	 */
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordData) {
		return new Generic_TabGeoInfoDataSourceRecord((TabDataSourceRecordObjects) recordData);
	}
	
}
