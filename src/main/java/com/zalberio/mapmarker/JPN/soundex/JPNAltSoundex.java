package com.zalberio.mapmarker.JPN.soundex;

import com.zalberio.mapmarker.JPN.utils.JapaneseNumerals;
import com.zalberio.mapmarker.cgge.soundex.CGGEAltSoundex;

/**
 * Normalizes words with Japanese custom rules before they are converted into soundex strings
 */
public class JPNAltSoundex extends CGGEAltSoundex 
{
	private static String[] m_ignoreAtEndStrs = new String[] {"条"};

	/**
	 * Converts the given word into the normalized characters.
	 */
	@Override
	public char[] normalizeChars( String str )
	{
		String newString = normalizeKanjiNumbers( str );
		newString = JapaneseNumerals.substituteJapaneseNumeral( str );

		// Falls back to the original word when numeral substitution returns null.
		return super.normalizeChars( ( newString == null ) ? str : newString );
	}
	
	/**
	 * Returns the word unchanged.
	 */
	protected String removeIgnoredAtEndChars( String str )
	{
		// No trailing characters are removed from Japanese words.
		return str;
	}
	
	/**
	 * Converts kanji numbers into arabic (western) numerals
	 */
	protected String normalizeKanjiNumbers( String str )
	{
		return JapaneseNumerals.substituteJapaneseNumeral( str );
	}

}
