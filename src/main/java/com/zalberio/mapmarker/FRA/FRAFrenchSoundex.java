package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.dp.binary.FRA_SoundexKey;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.List;

/**
 * French soundex: the French letter codes and accented letters that the Swiss French module
 * reads (CHE/parser/FRASoundex and FRAExtendedCharacters). getStringKey gives the key of the
 * exact cleaned string, used for the names that must match as written.
 */
public class FRAFrenchSoundex extends Soundex
{
    private static final GenericSoundex SOUNDEX = new GenericSoundex(
            "com/zalberio/mapmarker/CHE/parser/FRASoundex.properties",
            new ExtendedCharacters("com/zalberio/mapmarker/CHE/parser/FRAExtendedCharacters.properties"));

    public ISoundexKey getSoundex(String s)
    {
        return toFrenchKey(SOUNDEX.getSoundex(s));
    }

    public List calculateAlternateSoundexKeys(String userInput, ISoundexKey soundexKey, int flags, List hashKeys)
    {
        return SOUNDEX.calculateAlternateSoundexKeys(userInput, soundexKey, flags, hashKeys);
    }

    public static ISoundexKey getStringKey(String s)
    {
        return toFrenchKey(SOUNDEX.getStringKey(s));
    }

    private static ISoundexKey toFrenchKey(ISoundexKey key)
    {
        return key == null ? null : new FRA_SoundexKey((MiSoundexKey) key);
    }
}
