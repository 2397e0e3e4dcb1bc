package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.List;

/**
 * The German soundex: the German sound codes and extended characters that CHE also uses for its
 * German names, read by a GenericSoundex.
 */
public class DEUGermanSoundex extends Soundex {

	private static final String SOUNDEX_FILE = "com/zalberio/mapmarker/CHE/parser/DEUSoundex.properties";

	private static final String EXTENDED_CHARACTER_FILE = "com/zalberio/mapmarker/CHE/parser/DEUExtendedCharacters.properties";

	/** The constraint that asks the dictionaries for alternate keys. */
	private static final String KEY_DEU_ALTERNATE_SOUNDEX_CODES = "KEY_DEU_ALTERNATE_SOUNDEX_CODES";

	private static final GenericSoundex m_germanSoundex =
		new GenericSoundex(SOUNDEX_FILE, new ExtendedCharacters(EXTENDED_CHARACTER_FILE));

	public ISoundexKey getSoundex(String s) {
		return m_germanSoundex.getSoundex(s);
	}

	public List calculateAlternateSoundexKeys(String userInput, ISoundexKey soundexKey, int flags, List hashKeys) {
		return m_germanSoundex.calculateAlternateSoundexKeys(userInput, soundexKey, flags, hashKeys);
	}

	/**
	 * @return the key of the exact name (not of its sound), null for a blank name
	 */
	public static ISoundexKey getStringKey(String s) {
		return m_germanSoundex.getStringKey(s);
	}

	/**
	 * @return the name as the data builders compare it: upper case, extended characters replaced,
	 *         only letters and digits; never null
	 */
	public static String getStringKeyForDataChecck(String s) {
		return m_germanSoundex.removeUnwantedCharsAndWords(s);
	}

	/**
	 * Drops the request for alternate soundex keys from the constraints.
	 */
	public static void turnOffErrorHandling(IConstraints constraints) {
		constraints.removeCustomObject(KEY_DEU_ALTERNATE_SOUNDEX_CODES);
	}
}
