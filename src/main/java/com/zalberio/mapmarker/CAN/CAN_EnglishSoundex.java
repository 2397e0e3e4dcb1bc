package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.USA.USAEnglishSoundex;
import com.zalberio.mapmarker.common.ISoundexKey;

import java.text.Normalizer;
import java.util.List;

/**
 * The soundex of Canadian names: the English soundex, on the name in upper case with the French
 * accents taken off, so MONTRÉAL and MONTREAL get the same key.
 */
public class CAN_EnglishSoundex extends USAEnglishSoundex
{
	private static String fold(String val)
	{
		if (val == null)
			return null;
		return Normalizer.normalize(val.toUpperCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	public ISoundexKey getSoundex(String val)
	{
		return super.getSoundex(fold(val));
	}

	public List calculateAlternateSoundexKeys(String street, ISoundexKey primKey, int upFlags, List resultVect)
	{
		return super.calculateAlternateSoundexKeys(fold(street), primKey, upFlags, resultVect);
	}
}
