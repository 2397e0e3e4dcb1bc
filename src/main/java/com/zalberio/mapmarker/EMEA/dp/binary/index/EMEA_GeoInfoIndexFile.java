package com.zalberio.mapmarker.EMEA.dp.binary.index;

import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoIndexFile;

/**
 * The EMEA geoinfo string index (geoinfo.jdx): string keys, each with several geoinfo offsets.
 */
public class EMEA_GeoInfoIndexFile extends Generic_GeoInfoIndexFile
{
    public EMEA_GeoInfoIndexFile()
    {
        super(true);
    }
}
