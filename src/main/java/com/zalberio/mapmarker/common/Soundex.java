package com.zalberio.mapmarker.common;

import java.util.List;

/**
 * Base class for soundex key generation.
 * 
 */
public abstract class Soundex {

	/**
	 * first character must sound alike
	 */
	public static final int FIRST_CHAR_SOUNDALIKE = (1 << 0);

	/**
	 * a single character inserted in the string
	 */
	public static final int SINGLE_CHAR_INSERTED = (1 << 1);

	/**
	 * a single character may be mistyped
	 */
	public static final int SINGLE_CHAR_WRONG = (1 << 2);

	/**
	 * a single character may be dropped
	 */
	public static final int SINGLE_CHAR_DROPPED = (1 << 3);

	/**
	 * adjacent chars may be transposed
	 */
	public static final int ADJACENT_CHARS_TRANSPOSED = (1 << 4);

	/**
	 * country specific coding errors
	 */
	public static final int COUNTRY_SPECIFIC_ERRORS = (1 << 5);

	/**
	 * a single character inserted, without duplicates
	 */
	public static final int SINGLE_CHAR_INSERTED_NODUP = (1 << 6);

	/**
	 * a single character transposed, without duplicates
	 */
	public static final int SINGLE_CHAR_TRANSPOSED_NODUP = (1 << 7);

	/**
	 * Returns the soundex code for the given string
	 * 
	 * @param s
	 * @return
	 */
	public abstract ISoundexKey getSoundex(String s);

	/**
	 * Adds any alternate keys to the given key list. The default
	 * implementation returns the list unchanged.
	 * 
	 * @param userInput
	 *            The current working string
	 * @param soundexKey
	 *            The soundex key used to match against
	 * @param flags
	 *            Flags with SDX states
	 * @param hashKeys
	 *            The key list to add to
	 * @return The updated hashKeys list
	 */
	public List calculateAlternateSoundexKeys(String userInput, ISoundexKey soundexKey,
			int flags, List hashKeys) {
		// Returns the caller's list instance unchanged. flags is a bitwise OR of the single-bit
		// constants above. For example, FIRST_CHAR_SOUNDALIKE | SINGLE_CHAR_DROPPED = 1 | 8 = 9.
		return hashKeys;
	}
}
