package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoBase;

/**
 * The geographic base (a soundex key of a place and its flag) of the European dictionaries (the generic one).
 */
public class EMEA_GeoBase extends Generic_GeoBase
{
    public EMEA_GeoBase()
    {
        super();
    }

    public EMEA_GeoBase(com.zalberio.mapmarker.common.MiSoundexKey key)
    {
        super(key);
    }

    public EMEA_GeoBase(com.zalberio.mapmarker.common.MiSoundexKey key, short flag)
    {
        super(key, flag);
    }
}
