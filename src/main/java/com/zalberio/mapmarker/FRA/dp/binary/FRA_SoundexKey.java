package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.MiSoundexKey;

/**
 * The key that FRAFrenchSoundex makes of a French name: its first letter and the numeric code of
 * the rest.
 */
public class FRA_SoundexKey extends MiSoundexKey
{
    public FRA_SoundexKey(MiSoundexKey key)
    {
        setFirstChar(key.getFirstChar());
        setNumericValue(key.getNumericValue());
    }
}
