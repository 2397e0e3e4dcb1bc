package com.zalberio.mapmarker.generic.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecordComparator;

/**
 * Each use gets a new instance: one for the provider and one for the street record converter.
 */
public class Generic_UDGeoInfoDataHandler extends AbstractUDNonStreetDataHandler
{

	public Generic_UDGeoInfoDataHandler()
	{

		//GeoInfo records don't have other records, so no records need to be
		//"merged" into/between records, so just pass through the iterator and
		//let the comparator do any sorting required.
		super(new MMJGeoInfoRecordComparator());
	}

}
