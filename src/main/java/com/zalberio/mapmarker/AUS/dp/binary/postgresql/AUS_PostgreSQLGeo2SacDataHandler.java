package com.zalberio.mapmarker.AUS.dp.binary.postgresql;

import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * Reads the Australian localities from PostgreSQL for the geo2sac table, with the flag column
 * (geo2sac_flag) that tells which area name of the locality is indexed; the rows are read as the
 * EMEA handler reads them.
 */
public class AUS_PostgreSQLGeo2SacDataHandler extends EMEA_PostgreSQLGeo2SacDataHandler
{
	public AUS_PostgreSQLGeo2SacDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
	{
		super(dataSourceAccess, convertor, intermediateHandler, tempHandler);
	}
}
