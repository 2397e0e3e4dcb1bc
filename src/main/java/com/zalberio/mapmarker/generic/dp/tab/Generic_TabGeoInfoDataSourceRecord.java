/*
 * Builds a geoInfo data source record; after the superclass setup, m_geoRecord is replaced by a
 * generic geo record that reads four area-name fields and a precision field, each prefixed
 * geoInfo_.
 */
package com.zalberio.mapmarker.generic.dp.tab;

import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.generic.dp.Generic_TabGeoDataSourceRecordImpl;

public class Generic_TabGeoInfoDataSourceRecord extends
		TabGeoInfoDataSourceRecord
{

	public Generic_TabGeoInfoDataSourceRecord(TabDataSourceRecordObjects obj)
	{
		super(obj);
		m_geoRecord = new Generic_TabGeoDataSourceRecordImpl(obj,
				"geoInfo_areaName1", "geoInfo_areaName2", "geoInfo_areaName3",
				"geoInfo_areaName4", "geoInfo_precision");
	}

}
