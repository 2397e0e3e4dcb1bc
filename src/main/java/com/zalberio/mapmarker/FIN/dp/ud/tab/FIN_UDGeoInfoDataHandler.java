package com.zalberio.mapmarker.FIN.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecordComparator;

/**
 * Each use gets a new instance: one for the provider and one for the street record converter.
 */
public class FIN_UDGeoInfoDataHandler extends AbstractUDNonStreetDataHandler
{

	public FIN_UDGeoInfoDataHandler()
	{
		//GeoInfo records are not merged with other records: pass through the
		//iterator and let the comparator do the sorting.
		super(new MMJGeoInfoRecordComparator());
	}

}
