package com.zalberio.mapmarker.EMEA.dp.oracle;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.oracle.OraclePost2SacDataHandler;

/**
 * Reads the post2sac table of an EMEA data set from Oracle; the EMEA layout is the common one.
 */
public class EMEA_OraclePost2SacDataHandler extends OraclePost2SacDataHandler
{
	public EMEA_OraclePost2SacDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
			IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
	{
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}
}
