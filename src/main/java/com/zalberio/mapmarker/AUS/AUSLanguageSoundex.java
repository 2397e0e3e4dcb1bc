/*
 * Australian soundex that forwards both of its key calculations to a single static GenericSoundex,
 * built from the generic soundex and extended character properties, so all instances share it.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.generic.util.Generic_DataBuildHandlerConstants;

import java.util.List;

/**
 * The soundex of Australian names: the generic soundex with which the Australian dictionaries
 * are keyed.
 */
public class AUSLanguageSoundex extends Soundex
{
    /**
     * Built once when the class loads; AUS_Handler builds its own GenericSoundex from the same two
     * properties.
     */
    private static final GenericSoundex SOUNDEX = new GenericSoundex(Generic_DataBuildHandlerConstants.SOUNDEX_PROPERTIES,
        new ExtendedCharacters(Generic_DataBuildHandlerConstants.EXTENDEDCHARACTERS_PROPERTIES));

    public ISoundexKey getSoundex(String s)
    {
        return SOUNDEX.getSoundex(s);
    }

    /**
     * Passes the raw lists, the flags and the soundex key on unchanged and returns the list
     * GenericSoundex returns.
     */
    public List calculateAlternateSoundexKeys(String userInput, ISoundexKey soundexKey, int flags, List hashKeys)
    {
        return SOUNDEX.calculateAlternateSoundexKeys(userInput, soundexKey, flags, hashKeys);
    }
}
