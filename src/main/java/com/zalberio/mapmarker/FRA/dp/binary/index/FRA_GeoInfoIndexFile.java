package com.zalberio.mapmarker.FRA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFile;

/**
 * The exact lookup index of the French geoinfo records (geoinfo.jdx): the string of the area
 * names of a place to the offset of its geoinfo record.
 */
public class FRA_GeoInfoIndexFile extends MiStringIndexFile
{
}
