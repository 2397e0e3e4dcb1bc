/*
 * Binds a named-field record to the geoInfo field names by wrapping it in postal, geo,
 * alternate-name and centroid readers, which the base class queries when asked for post codes,
 * area names, alternates or the centroid.
 */
package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.AlternateGeoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.CentroidDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.GeoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostalDataSourceRecordImpl;

public class EMEA_NewFormatGeoInfoDataSourceRecordImpl extends EMEA_AbstractNewFormatGeoInfoDataSourceRecord
	{
	/**
	 * Field names whose values hasPostCode1/getPostCode1 and their second-code counterparts read.
	 */
	private static String POSTCODE1_FIELD_KEY = "geoInfo_postCode1";	
	private static String POSTCODE2_FIELD_KEY = "geoInfo_postCode2";
	
	public EMEA_NewFormatGeoInfoDataSourceRecordImpl(INamedFieldDataSourceRecord dataSourceRecord)
		{
		// All four readers share the same underlying record, and their order must match the base
		// constructor's postal, geo, alternate, centroid parameters.
		super(new PostalDataSourceRecordImpl(dataSourceRecord, POSTCODE1_FIELD_KEY, POSTCODE2_FIELD_KEY)
		, new GeoDataSourceRecordImpl(dataSourceRecord , "geoInfo_areaName1", "geoInfo_areaName2","geoInfo_areaName3", "geoInfo_areaName4")
		, new AlternateGeoDataSourceRecordImpl(dataSourceRecord , "geoInfo_altAreaName1", "geoInfo_altAreaName2", "geoInfo_altAreaName3", "geoInfo_altAreaName4")
		, new CentroidDataSourceRecordImpl(dataSourceRecord, "geoInfo_precision", "geoInfo_useCentroid"));
		}
	}
