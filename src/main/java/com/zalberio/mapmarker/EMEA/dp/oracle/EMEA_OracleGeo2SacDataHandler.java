package com.zalberio.mapmarker.EMEA.dp.oracle;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.oracle.OracleGeo2SacDataHandler;

/**
 * Reads the geo2sac table of an EMEA data set from Oracle; the EMEA layout is the common one.
 */
public class EMEA_OracleGeo2SacDataHandler extends OracleGeo2SacDataHandler
{
	public EMEA_OracleGeo2SacDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
			IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
	{
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}
}
