package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.List;

/**
 * Swedish soundex: the letter codes of SWESoundex.properties, with the Swedish letters
 * replaced as SWEExtendedCharacters.properties says. getStringKey gives the key of the exact
 * cleaned string, used for the names that must match as written.
 */
public class SWELanguageSoundex extends Soundex {

    private static final GenericSoundex SOUNDEX = new GenericSoundex(
            "com/zalberio/mapmarker/SWE/SWESoundex.properties",
            new ExtendedCharacters("com/zalberio/mapmarker/SWE/SWEExtendedCharacters.properties"));

    public ISoundexKey getSoundex(String s) {
        return SOUNDEX.getSoundex(s);
    }

    public List calculateAlternateSoundexKeys(String userInput, ISoundexKey soundexKey, int flags, List hashKeys) {
        return SOUNDEX.calculateAlternateSoundexKeys(userInput, soundexKey, flags, hashKeys);
    }

    public static ISoundexKey getStringKey(String s) {
        return SOUNDEX.getStringKey(s);
    }
}
