package com.zalberio.mapmarker.EMEA.dp.binary.index;

import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoSoundexIndexer;

/**
 * The EMEA geoinfo soundex indexer. The EMEA geoinfo items use the generic slot layout, so the
 * generic readers of area names are used as they are; a country indexer supplies the keys.
 */
public abstract class EMEA_GeoInfoSoundexIndexer extends Generic_GeoInfoSoundexIndexer
{
    public EMEA_GeoInfoSoundexIndexer()
    {
        super();
    }
}
