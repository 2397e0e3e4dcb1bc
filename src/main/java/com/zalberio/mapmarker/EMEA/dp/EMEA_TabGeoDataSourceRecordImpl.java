package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.generic.dp.Generic_TabGeoDataSourceRecordImpl;

/**
 * The area names and flag of an EMEA TAB record, read from the named columns.
 */
public class EMEA_TabGeoDataSourceRecordImpl extends Generic_TabGeoDataSourceRecordImpl
{
	public EMEA_TabGeoDataSourceRecordImpl(TabDataSourceRecordObjects recordObjects, String areaName1Key,
			String areaName2Key, String areaName3Key, String areaName4Key, String flagKey)
	{
		super(recordObjects, areaName1Key, areaName2Key, areaName3Key, areaName4Key, flagKey);
	}
}
