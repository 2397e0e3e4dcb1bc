package com.zalberio.mapmarker.CHE.dp.ud.tab;

import com.zalberio.mapmarker.FIN.dp.ud.tab.FIN_UDGeoInfoDataHandler;

/**
 * Collects the geoinfo records that the Swiss user dictionary streets give; like the Finnish
 * handler, it hands them on sorted, none merged.
 */
public class CHE_UDGeoInfoDataHandler extends FIN_UDGeoInfoDataHandler
{
}
