/*
 * Adapts the PostInfo data handling to Oracle by filling in the two steps its abstract base leaves
 * open. It opens the data source through OracleDataHandler.openDataSource with the handler's data
 * properties, and it turns each row's record objects into a PostInfoDataSourceRecordImpl wrapped
 * around an OracleDataSourceRecord.
 */
package com.zalberio.mapmarker.common.dp.oracle;

import com.zalberio.mapmarker.common.dp.AbstractPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;

/**
 * PostInfo Data Handler for Oracle, reading records through the JDBC data source classes.
 */
public class OraclePostInfoDataHandler extends AbstractPostInfoDataHandler 
{       
	/**
	 * Passes the data source, convertor, intermediate handler and temp handler to the base
	 * unchanged.
	 */
	public OraclePostInfoDataHandler(IDataSource dataSourceAccess, 
        IDataSourceRecordConvertor dataConvertor, 
        IIntermediateDataHandler intermediateHandler,
        ITempDataRecordHandler tempHandler) 
	{
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}

	/* (non-Javadoc)
	* @see com.zalberio.mapmarker.common.dp.AbstractPostInfoDataHandler#openDataSourceAccess()
	*/
    protected void openDataSourceAccess() throws DataSourceException 
    {
		// Uses the same OracleDataHandler.openDataSource call as the other Oracle handlers, with
		// this handler's data source and properties.
		OracleDataHandler.openDataSource(this.getDataSourceAccess(), this.getDataProperties());
    }
    
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.AbstractPostInfoDataHandler#makeDataSourceRecord(com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects)
     */
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordObjects) 
    {		
		// The cast holds only when the data source yields JDBCDataSourceRecordObjects, as
		// JDBCDataSource does by default; any other record objects throw ClassCastException.
		return new PostInfoDataSourceRecordImpl(new OracleDataSourceRecord((JDBCDataSourceRecordObjects)recordObjects));
	}
}
