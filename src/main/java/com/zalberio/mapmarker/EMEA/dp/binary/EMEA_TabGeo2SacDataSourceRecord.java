package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.IEMEA_FlagDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.generic.dp.binary.Generic_TabGeo2SacDataSourceRecord;

/**
 * A geo2sac record of an EMEA TAB table, with the flag that tells the level of its area.
 */
public class EMEA_TabGeo2SacDataSourceRecord extends Generic_TabGeo2SacDataSourceRecord
		implements IEMEA_FlagDataSourceRecord
{
	public EMEA_TabGeo2SacDataSourceRecord(TabDataSourceRecordObjects recordData)
	{
		super(recordData);
	}
}
