/*
 * Wraps a TAB row as a geoinfo record with the generic TAB field layout, adding nothing of its
 * own.
 */
package com.zalberio.mapmarker.EMEA.dp.tab;

import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.generic.dp.tab.Generic_TabGeoInfoDataSourceRecord;

/**
 * A geoinfo record of an EMEA TAB table.
 */
public class EMEA_TabGeoInfoDataSourceRecord extends Generic_TabGeoInfoDataSourceRecord
{
	/**
	 * Accepts only TAB record objects.
	 */
	public EMEA_TabGeoInfoDataSourceRecord(TabDataSourceRecordObjects recordObjects)
	{
		super(recordObjects);
	}
}
