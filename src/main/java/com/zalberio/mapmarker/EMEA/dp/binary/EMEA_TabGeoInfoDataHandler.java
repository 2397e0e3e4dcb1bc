package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.generic.dp.binary.Generic_TabGeoInfoDataHandler;

/**
 * Reads the geoinfo table of an EMEA data set from a TAB file; the EMEA layout is the generic one.
 */
public class EMEA_TabGeoInfoDataHandler extends Generic_TabGeoInfoDataHandler
{
	public EMEA_TabGeoInfoDataHandler(IDataSource dataAccess, IDataSourceRecordConvertor converter,
			IIntermediateDataHandler intermediateDataHandler, ITempDataRecordHandler tempRecordHandler)
	{
		super(dataAccess, converter, intermediateDataHandler, tempRecordHandler);
	}
}
