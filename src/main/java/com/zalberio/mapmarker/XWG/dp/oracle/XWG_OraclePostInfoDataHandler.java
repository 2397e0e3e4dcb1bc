package com.zalberio.mapmarker.XWG.dp.oracle;

import com.zalberio.mapmarker.XWG.dp.XWG_PostInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.oracle.OracleDataSourceRecord;
import com.zalberio.mapmarker.common.dp.oracle.OraclePostInfoDataHandler;

/**
 * Wraps each Oracle record with the country code of the table the data source is currently
 * reading, so the data source must be an XWG_OracleDataSource.
 */
public class XWG_OraclePostInfoDataHandler extends OraclePostInfoDataHandler {

	/**
	 * The basic constructor used my PostInfoDataHandler implementations.
	 * For this class you need an existing instance of an IDataSource implementation (in this case the 
	 * XWGOracle driver) as this is used by the handler to access the table data being processed.
	 * 
	 * @param dataSourceAccess instance of the IDataSource implementation we're reading from
	 * @param dataConvertor convertor for the data source records
	 * @param intermediateHandler Intermediate Data handler
	 * @param tempHandler Temp Data handler
	 */
	public XWG_OraclePostInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler) {
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}
	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.oracle.OraclePostInfoDataHandler#makeDataSourceRecord(com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects)
	 */
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects) {
		// what countycode are we building the datarecord for?
		String ctry = ((XWG_OracleDataSource)getDataSourceAccess()).getCurrentCountryCode();
		// The country is read when each record is built, so records are tagged with whichever
		// table the source is on at that moment. Objects that are not JDBCDataSourceRecordObjects
		// throw ClassCastException here.
		return new XWG_PostInfoDataSourceRecordImpl(
				new OracleDataSourceRecord((JDBCDataSourceRecordObjects)objects), ctry);
	}
}
