package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.XWG.dp.binary.XWG_SoundexKey;
import com.zalberio.mapmarker.XWG.parser.XWG_Standardizer;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Soundex of the world geocoder's area names. A name's key is its first letter followed by the
 * codes of the consonant groups of all its words (B F P V = 1, C G J K Q S X Z = 2, D T = 3,
 * L = 4, M N = 5, R = 6); a repeated code counts once and vowels, H, W, Y and other characters
 * give none. "ROBERT" and "RUPERT" both give "R163". Letters with accents count as the letter
 * without.
 */
public class XWGSoundex extends Soundex
{
	private static final String CODES = "01230120022455012623010202";

	/**
	 * @return the soundex key, or null for a name without letters
	 */
	public ISoundexKey getSoundex(String name)
	{
		String letters = lettersOf(name);
		if (letters.length() == 0)
			return null;
		StringBuilder sb = new StringBuilder();
		sb.append(letters.charAt(0));
		char last = CODES.charAt(letters.charAt(0) - 'A');
		for (int i = 1; i < letters.length(); i++)
		{
			char c = letters.charAt(i);
			char code = CODES.charAt(c - 'A');
			if (code != '0' && code != last)
				sb.append(code);
			// H and W do not separate two equal codes; vowels do.
			if (c != 'H' && c != 'W')
				last = code;
		}
		return new XWG_SoundexKey(sb.toString());
	}

	/**
	 * @return the key holding the standardized name itself, or null for an empty name
	 */
	public static ISoundexKey getStringKey(String name)
	{
		String std = XWG_Standardizer.standardizeAreaName(name);
		if (StringUtilities.isEmpty(std))
			return null;
		return new XWG_SoundexKey(std);
	}

	private static String lettersOf(String name)
	{
		StringBuilder sb = new StringBuilder();
		if (name == null)
			return "";
		String plain = java.text.Normalizer.normalize(name.toUpperCase(), java.text.Normalizer.Form.NFD);
		for (int i = 0; i < plain.length(); i++)
		{
			char c = plain.charAt(i);
			if (c >= 'A' && c <= 'Z')
				sb.append(c);
		}
		return sb.toString();
	}
}
