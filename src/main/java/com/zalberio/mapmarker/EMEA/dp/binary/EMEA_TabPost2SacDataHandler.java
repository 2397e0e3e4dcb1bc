package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.generic.dp.binary.Generic_TabPost2SacDataHandler;

/**
 * Reads the post2sac table of an EMEA data set from a TAB file; the EMEA layout is the generic one.
 */
public class EMEA_TabPost2SacDataHandler extends Generic_TabPost2SacDataHandler
{
	public EMEA_TabPost2SacDataHandler(IDataSource dataAccess, IDataSourceRecordConvertor converter,
			IIntermediateDataHandler intermediateDataHandler, ITempDataRecordHandler tempRecordHandler)
	{
		super(dataAccess, converter, intermediateDataHandler, tempRecordHandler);
	}
}
