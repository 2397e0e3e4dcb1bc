/*
 * Reads the geo2sac table of a TAB file with the generic handler, overriding only the factory that
 * wraps each row. Every row therefore becomes an EMEA_TabGeo2SacDataSourceRecord, which also
 * counts as an IEMEA_FlagDataSourceRecord.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.generic.dp.binary.Generic_TabGeo2SacDataHandler;

/**
 * Reads the geo2sac table of an EMEA data set from a TAB file; its records carry the EMEA flag.
 */
public class EMEA_TabGeo2SacDataHandler extends Generic_TabGeo2SacDataHandler
{
	/**
	 * All four collaborators go unchanged to the generic handler.
	 */
	public EMEA_TabGeo2SacDataHandler(IDataSource dataAccess, IDataSourceRecordConvertor converter,
			IIntermediateDataHandler intermediateDataHandler, ITempDataRecordHandler tempRecordHandler)
	{
		super(dataAccess, converter, intermediateDataHandler, tempRecordHandler);
	}

	/**
	 * The cast requires the record objects to come from a TAB source; any other kind fails with a
	 * ClassCastException.
	 */
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordData)
	{
		// A new record is made for each row, on the same TAB record objects.
		return new EMEA_TabGeo2SacDataSourceRecord((TabDataSourceRecordObjects) recordData);
	}
}
