/*
 * Hands out post-info records one at a time from batches fetched with the inherited
 * getNextDataRecords, keeping an iterator over the current batch between calls. A new batch is
 * fetched only when that iterator is absent or spent. Data source failures come back as
 * DataCreationException.
 */
package com.zalberio.mapmarker.SWE.dp.oracle;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.oracle.OraclePostInfoDataHandler;

import java.util.ArrayList;
import java.util.Iterator;

public class SWE_OraclePostInfoDataHandler extends OraclePostInfoDataHandler
{
	/**
	 * Iterator over the latest batch; stays on the spent iterator when a fetch returns null.
	 */
	private Iterator m_recordIterator;

	public SWE_OraclePostInfoDataHandler( IDataSource dataSourceAccess,
										  IDataSourceRecordConvertor dataConvertor,
										  IIntermediateDataHandler intermediateHandler, 
										  ITempDataRecordHandler tempHandler )
	{
		super( dataSourceAccess, dataConvertor, intermediateHandler, tempHandler );
		m_recordIterator = null;
	}

public Object getNextDataRecord() throws DataCreationException
{
	try 
	{
		ArrayList postdataRecords;

		if(  m_recordIterator == null || !m_recordIterator.hasNext() ) 
		{
			postdataRecords = getNextDataRecords();

			if( postdataRecords != null )
				m_recordIterator = postdataRecords.iterator(); 			  
		}

		// A null or empty batch leaves nothing to iterate, so the caller gets null.
		if( m_recordIterator != null && m_recordIterator.hasNext() )	
			return m_recordIterator.next();
		else
			return null;

	}
	catch ( DataSourceException DSEx ) 
	{
		throw makeDataCreationException( DSEx );
	}
 
}
						  
}
