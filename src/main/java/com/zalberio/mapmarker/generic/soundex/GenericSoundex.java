package com.zalberio.mapmarker.generic.soundex;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A soundex whose sound codes come from a properties file: each single letter key holds the
 * digit of its sound (0 = ignored, such as the vowels). The optional key ignored_words lists,
 * separated by commas, the words dropped before a key is made. Extended characters are first
 * replaced through the language's ExtendedCharacters.
 */
public class GenericSoundex extends Soundex {

	private static final String IGNORED_WORDS_KEY = "ignored_words";

	/**
	 * Constraint holding, as an Integer, the alternate key types (the Soundex flags) to search
	 */
	public static final String KEY_ALTERNATE_SOUNDEX_CODES = "KEY_ALTERNATE_SOUNDEX_CODES";

	/**
	 * Constraint holding the list of the keys already searched with the constraints
	 */
	public static final String KEY_CHECKED_SOUNDEX_KEYS = "KEY_CHECKED_SOUNDEX_KEYS";

	/**
	 * Nine decimal codes stay within an int.
	 */
	private static final int MAX_SOUNDEX_KEY_LENGTH = 9;

	private final Map m_codes = new HashMap();

	private final List m_ignoredWords = new ArrayList();

	private final ExtendedCharacters m_extendedCharacters;

	public GenericSoundex(String resourceName) {
		this(resourceName, null);
	}

	public GenericSoundex(String resourceName, ExtendedCharacters extendedCharacters) {
		m_extendedCharacters = extendedCharacters;
		Properties props;
		try {
			props = FileUtilities.loadProperties(resourceName);
		} catch (Exception ex) {
			throw new RuntimeException("Unable to load the property file " + resourceName, ex);
		}
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = props.getProperty(key).trim();
			if (key.equals(IGNORED_WORDS_KEY)) {
				StringTokenizer st = new StringTokenizer(value, ",");
				while (st.hasMoreTokens())
					m_ignoredWords.add(st.nextToken().trim().toUpperCase());
			} else if (key.length() == 1) {
				m_codes.put(new Character(Character.toUpperCase(key.charAt(0))), Integer.valueOf(value));
			}
		}
	}

	/**
	 * Upper-cases the string, replaces its extended characters, drops the ignored words (unless
	 * nothing else is left) and keeps only letters and digits.
	 */
	public String removeUnwantedCharsAndWords(String str) {
		if (str == null)
			return "";
		String upper = str.toUpperCase();
		if (m_extendedCharacters != null)
			upper = m_extendedCharacters.replaceExtendedCharacters(upper).toUpperCase();
		StringBuffer kept = new StringBuffer(upper.length());
		StringTokenizer st = new StringTokenizer(upper, " ");
		while (st.hasMoreTokens()) {
			String word = st.nextToken();
			if (!m_ignoredWords.contains(word))
				kept.append(word);
		}
		String words = kept.length() > 0 ? kept.toString() : upper;
		StringBuffer result = new StringBuffer(words.length());
		for (int i = 0; i < words.length(); i++) {
			char ch = words.charAt(i);
			if (Character.isLetterOrDigit(ch))
				result.append(ch);
		}
		return result.toString();
	}

	/**
	 * The first character is kept as it is; the codes of the following characters are packed in
	 * decimal, first code in the units place, dropping ignored characters and a code equal to the
	 * previous one (unless ignored characters stand between them). Blank input gives null.
	 */
	public ISoundexKey getSoundex(String s) {
		String str = removeUnwantedCharsAndWords(s);
		if (str.length() == 0)
			return null;
		MiSoundexKey key = new MiSoundexKey();
		key.setFirstChar(str.charAt(0));
		int value = 0;
		int weighting = 1;
		int previous = code(str.charAt(0));
		int count = 0;
		for (int i = 1; i < str.length() && count < MAX_SOUNDEX_KEY_LENGTH; i++) {
			int sound = code(str.charAt(i));
			if (sound != 0 && sound != previous) {
				value += weighting * sound;
				weighting *= 10;
				count++;
			}
			previous = sound;
		}
		key.setNumericValue(value);
		return key;
	}

	/**
	 * A key for the exact cleaned string rather than its sound: the first character, and for each
	 * later character i the bits (i shifted by the character), as the data builders do for their
	 * string keys. Blank input gives null.
	 */
	public ISoundexKey getStringKey(String s) {
		String str = removeUnwantedCharsAndWords(s);
		if (str.length() == 0)
			return null;
		int value = 1;
		for (int i = 1; i < str.length(); i++)
			value |= (i << str.charAt(i));
		MiSoundexKey key = new MiSoundexKey();
		key.setFirstChar(str.charAt(0));
		key.setNumericValue(value);
		return key;
	}

	/**
	 * Adds the keys of the input with one character dropped (SINGLE_CHAR_DROPPED) and with two
	 * adjacent characters swapped (ADJACENT_CHARS_TRANSPOSED), and the primary key with another
	 * first character of the same sound (FIRST_CHAR_SOUNDALIKE). Keys already in the list are not
	 * added again.
	 */
	public List calculateAlternateSoundexKeys(String userInput, ISoundexKey soundexKey, int flags, List hashKeys) {
		String str = removeUnwantedCharsAndWords(userInput);
		if (flags == 0 || str.length() == 0)
			return hashKeys;
		if ((flags & FIRST_CHAR_SOUNDALIKE) != 0 && soundexKey instanceof MiSoundexKey) {
			MiSoundexKey primary = (MiSoundexKey) soundexKey;
			int sound = code(primary.getFirstChar());
			for (Iterator it = m_codes.keySet().iterator(); sound != 0 && it.hasNext();) {
				Character ch = (Character) it.next();
				if (ch.charValue() != primary.getFirstChar() && code(ch.charValue()) == sound) {
					MiSoundexKey key = new MiSoundexKey();
					key.setFirstChar(ch.charValue());
					key.setNumericValue(primary.getNumericValue());
					addKey(hashKeys, key);
				}
			}
		}
		if ((flags & SINGLE_CHAR_DROPPED) != 0) {
			for (int i = 0; i < str.length() && str.length() > 1; i++)
				addKey(hashKeys, getSoundex(str.substring(0, i) + str.substring(i + 1)));
		}
		if ((flags & ADJACENT_CHARS_TRANSPOSED) != 0) {
			for (int i = 0; i + 1 < str.length(); i++) {
				char[] chars = str.toCharArray();
				char tmp = chars[i];
				chars[i] = chars[i + 1];
				chars[i + 1] = tmp;
				addKey(hashKeys, getSoundex(new String(chars)));
			}
		}
		return hashKeys;
	}

	/**
	 * @return true when the constraints ask for alternate keys
	 */
	public boolean checkingErrorHandling(IConstraints constraints) {
		return getPossibleError(constraints) > 0;
	}

	/**
	 * @return the alternate key types the constraints ask for, 0 when none
	 */
	public int getPossibleError(IConstraints constraints) {
		Integer codes = (Integer) constraints.getCustomObject(KEY_ALTERNATE_SOUNDEX_CODES);
		return codes == null ? 0 : codes.intValue();
	}

	/**
	 * @return a copy of the keys already searched with the constraints
	 */
	public ArrayList getAlreadyChecked(IConstraints constraints) {
		List checked = (List) constraints.getCustomObject(KEY_CHECKED_SOUNDEX_KEYS);
		return checked == null ? new ArrayList() : new ArrayList(checked);
	}

	/**
	 * Records the keys as searched with the constraints.
	 */
	public void addChecked(IConstraints constraints, List keys) {
		ArrayList checked = getAlreadyChecked(constraints);
		for (Iterator it = keys.iterator(); it.hasNext();)
			addKey(checked, (ISoundexKey) it.next());
		constraints.setCustomObject(KEY_CHECKED_SOUNDEX_KEYS, checked);
	}

	private static void addKey(List keys, ISoundexKey key) {
		if (key != null && !keys.contains(key))
			keys.add(key);
	}

	private int code(char ch) {
		Integer sound = (Integer) m_codes.get(new Character(ch));
		return sound == null ? 0 : sound.intValue();
	}
}
