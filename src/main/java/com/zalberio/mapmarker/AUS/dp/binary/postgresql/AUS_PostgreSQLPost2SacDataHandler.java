/*
 * Reads the postcodes of Australian localities from PostgreSQL with the base post2sac handler
 * unchanged; only the type is Australian.
 */
package com.zalberio.mapmarker.AUS.dp.binary.postgresql;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPost2SacDataHandler;

/**
 * Reads the postcodes of the Australian localities from PostgreSQL.
 */
public class AUS_PostgreSQLPost2SacDataHandler extends PostgreSQLPost2SacDataHandler
{
	/**
	 * The data source, convertor and both handlers are passed through unchanged.
	 */
	public AUS_PostgreSQLPost2SacDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
	{
		super(dataSourceAccess, convertor, intermediateHandler, tempHandler);
	}
}
