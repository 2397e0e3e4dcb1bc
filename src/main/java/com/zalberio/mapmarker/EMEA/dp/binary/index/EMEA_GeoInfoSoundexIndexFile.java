package com.zalberio.mapmarker.EMEA.dp.binary.index;

import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoSoundexIndexFile;

/**
 * The EMEA geoinfo soundex index (geoinfo.sdx): soundex keys, each with several geoinfo offsets.
 */
public class EMEA_GeoInfoSoundexIndexFile extends Generic_GeoInfoSoundexIndexFile
{
    public EMEA_GeoInfoSoundexIndexFile()
    {
        super(true);
    }
}
