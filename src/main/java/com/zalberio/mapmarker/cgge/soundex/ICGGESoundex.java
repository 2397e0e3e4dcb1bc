package com.zalberio.mapmarker.cgge.soundex;

/**
 * Turns a word into the number by which the cgge dictionaries index words that sound alike.
 */
public interface ICGGESoundex {

	/** The soundex of the word, 0 for none. */
	int getSoundex(String word);

	/** The characters of the word after the configured replacements, null for an empty word. */
	char[] normalizeChars(String str);

	/** Further soundexes of the word for the alternates in altMask, or null. */
	int[] getAlternateSoundexes(String str, int altMask);

	boolean startsWithSoundex(int soundex1, int soundex2);

	int addSoundex(int soundex1, int soundex2);

	/** Loads the configuration of the country and language. */
	boolean init(String country, String language);

	String getCountry();

	String getLanguage();
}
