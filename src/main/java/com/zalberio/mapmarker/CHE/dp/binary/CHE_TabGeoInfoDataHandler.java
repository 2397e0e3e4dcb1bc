package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.dp.tab.CHE_TabGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/** This class is modeled after the EMEA_TabGeoInfoDataHandler class
 */

public class CHE_TabGeoInfoDataHandler extends EMEA_TabGeoInfoDataHandler
{
	
	/**
	 * Constructor.
	 * 
	 * @param dataSourceAccess the data source representation which is the means of communication with the
	 * 							underlying non dbms data.
	 * @param dataConvertor		the convertor that translates the source data into middle level objects
	 * @param intermediateHandler the intermediate file handler that might temporailly hold a subset of the 
	 * 							data.
	 * @param tempHandler		the handler that will track the temp data records are being processed.
	 */
	
	public CHE_TabGeoInfoDataHandler( IDataSource dataSourceAccess, 
									  IDataSourceRecordConvertor dataConvertor,
									  IIntermediateDataHandler intermediateHandler,  
									  ITempDataRecordHandler tempHandler )
	{
		// Passes every argument through unchanged; only the creation of records differs from the
		// EMEA handler.
		super( dataSourceAccess, dataConvertor, intermediateHandler, tempHandler );
	}
	
	
	/**
	 * This method creates a data source record from the underlying source data.
	 * 
	 * @param objects	an array of objects that have been provided from the underlying data source.
	 * @return			a record representation of the underlying data source record.
	 */
	 
	
	protected IDataSourceRecord makeDataSourceRecord( IDataSourceRecordObjects objects )
	{
		// The cast requires the data source to deliver TabDataSourceRecordObjects; any other type
		// throws ClassCastException.
		return new CHE_TabGeoInfoDataSourceRecord( (TabDataSourceRecordObjects)objects );
	}
	

} //end of CHE_TabGeoInfoDataHandler
