/*
 * Binds MMJSacData to geo2sac.mmj and looks up the sacs by geographic base; the factory record
 * determines how each entry's base is read.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.IOException;

/**
 * The sacs of each geographic base, from geo2sac.mmj.
 */
public class MMJGeo2SacData extends MMJSacData
{
    public static final String GEO2SAC_FILE_NAME = "geo2sac.mmj";

    public MMJGeo2SacData(MMJGeo2SacRecord factory, SacMetadata metadata, String dictionaryPath)
        throws IOException, MMJEDataCorruptedException
    {
        super(factory, metadata, dictionaryPath, GEO2SAC_FILE_NAME);
    }

    public SacData getSacForGeoBase(IGeoBase base)
    {
        return getSacs(base);
    }
}
