package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

/**
 * A geoinfo record of an EMEA data set read from a database row; the EMEA geoinfo columns are the
 * common ones.
 */
public class EMEA_GeoInfoDataSourceRecordImpl extends GeoInfoDataSourceRecordImpl
{
	public EMEA_GeoInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record)
	{
		super(record);
	}
}
