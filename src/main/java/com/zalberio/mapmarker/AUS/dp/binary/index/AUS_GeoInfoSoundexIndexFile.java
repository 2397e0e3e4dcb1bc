package com.zalberio.mapmarker.AUS.dp.binary.index;

import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoSoundexIndexFile;

/**
 * The soundex index of the Australian localities, in the generic format: a soundex key may
 * index several localities.
 */
public class AUS_GeoInfoSoundexIndexFile extends Generic_GeoInfoSoundexIndexFile
{
    public AUS_GeoInfoSoundexIndexFile()
    {
        super(true);
    }
}
