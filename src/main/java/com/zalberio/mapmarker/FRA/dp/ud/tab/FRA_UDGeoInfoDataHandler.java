package com.zalberio.mapmarker.FRA.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecordComparator;

/**
 * Collects the geoinfo records of the places of a French user dictionary, sorted by their key.
 */
public class FRA_UDGeoInfoDataHandler extends AbstractUDNonStreetDataHandler
{
    public FRA_UDGeoInfoDataHandler()
    {
        super(new MMJGeoInfoRecordComparator());
    }
}
