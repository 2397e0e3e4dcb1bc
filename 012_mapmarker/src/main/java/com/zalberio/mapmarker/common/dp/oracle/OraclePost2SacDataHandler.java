/*
 * Adapts the Post2Sac data handling to Oracle by filling in the two steps its abstract base leaves
 * open. It opens the data source through OracleDataHandler.openDataSource with the handler's data
 * properties, and it turns each row's record objects into a Post2SacDataSourceRecordImpl wrapped
 * around an OracleDataSourceRecord.
 */
package com.zalberio.mapmarker.common.dp.oracle;

import com.zalberio.mapmarker.common.dp.AbstractPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;

/**
 * 
 * This Postcoder 2 - SAC Data Handler for Oracle.
 */
public class OraclePost2SacDataHandler extends AbstractPost2SacDataHandler {

	public OraclePost2SacDataHandler(IDataSource dataSourceAccess, 
			IDataSourceRecordConvertor dataConvertor, 
			IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler) {
		
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}

	protected void openDataSourceAccess() throws DataSourceException {
		OracleDataHandler.openDataSource(this.getDataSourceAccess(), this.getDataProperties());
	}

	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordObjects) {		
		// The cast holds only when the data source yields JDBCDataSourceRecordObjects, as
		// JDBCDataSource does by default; any other record objects throw ClassCastException.
		return new Post2SacDataSourceRecordImpl(new OracleDataSourceRecord((JDBCDataSourceRecordObjects)recordObjects));
	}

}
