package com.zalberio.mapmarker.EMEA.dp.postgresql;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPost2SacDataHandler;

/**
 * Reads the post2sac table of an EMEA data set from PostgreSQL; the EMEA layout is the common one.
 */
public class EMEA_PostgreSQLPost2SacDataHandler extends PostgreSQLPost2SacDataHandler
{
	public EMEA_PostgreSQLPost2SacDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
			IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
	{
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}
}
