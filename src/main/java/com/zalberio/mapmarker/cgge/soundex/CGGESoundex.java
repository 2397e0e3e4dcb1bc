package com.zalberio.mapmarker.cgge.soundex;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.DatasetInfoComponent;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The configurable soundex of a country (&lt;CC&gt;_Soundex): the word is upper-cased, its
 * character and soundex replacements are applied and the characters outside the filter dropped;
 * the soundex is then the first character followed by the codes of the next ones (code 0 and
 * repeats of a unique sound left out), up to the maximum length. Numbers keep their first digits.
 * Without a configuration the codes are the English ones.
 */
public class CGGESoundex extends DatasetInfoComponent implements ICGGESoundex, ISettableCGGESoundex {

	private String m_country;
	private String m_language;
	private List<KeyedPattern> m_charReplacements = new ArrayList<KeyedPattern>();
	private List<KeyedPattern> m_soundexReplacements = new ArrayList<KeyedPattern>();
	private Map<Character, Byte> m_soundexMap = englishCodes();
	private Pattern m_filter;
	private Set<Byte> m_uniqueSounds;
	private int m_maxSoundexLen = 4;
	private short m_numeralSoundexLen = 3;

	private static Map<Character, Byte> englishCodes() {
		String[] groups = { "BFPV", "CGJKQSXZ", "DT", "L", "MN", "R" };
		Map<Character, Byte> map = new HashMap<Character, Byte>();
		for (int g = 0; g < groups.length; g++) {
			for (char ch : groups[g].toCharArray()) {
				map.put(Character.valueOf(ch), Byte.valueOf((byte) (g + 1)));
			}
		}
		return map;
	}

	public boolean init(String country, String language) {
		m_country = country;
		m_language = language;
		CGGESoundexPropertiesLoader loader = CGGESoundexPropertiesLoaderFactory.getInstance(
				"/com/zalberio/mapmarker/" + country + "/config/" + country + "_Soundex", language);
		try {
			loader.init(country, language, this, getConfiguration(country, language, "_Soundex"));
		}
		catch (CGGEInternalException e) {
			throw new CGGERuntimeException(e);
		}
		return true;
	}

	public int getSoundex(String word) {
		if (word == null) {
			return 0;
		}
		if (MMUtils.isNumber(word)) {
			try {
				return (int) MMUtils.trimDigits(Long.parseLong(word), m_numeralSoundexLen);
			}
			catch (NumberFormatException e) {
				return 0;
			}
		}
		char[] chars = normalizeChars(word);
		if (chars == null || chars.length == 0) {
			return 0;
		}
		String text = new String(chars);
		for (KeyedPattern replacement : m_soundexReplacements) {
			text = replacement.getPattern().matcher(text).replaceAll(replacement.getKey());
		}
		if (text.length() == 0) {
			return 0;
		}
		int soundex = text.charAt(0);
		Byte last = m_soundexMap.get(Character.valueOf(text.charAt(0)));
		int codes = 1;
		for (int i = 1; i < text.length() && codes < m_maxSoundexLen; i++) {
			Byte code = m_soundexMap.get(Character.valueOf(text.charAt(i)));
			boolean repeat = code != null && code.equals(last)
					&& (m_uniqueSounds == null || m_uniqueSounds.contains(code));
			if (code != null && code.byteValue() != 0 && !repeat) {
				soundex = soundex * 10 + code.byteValue();
				codes++;
			}
			last = code;
		}
		return soundex;
	}

	public char[] normalizeChars(String str) {
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		String text = str.toUpperCase();
		for (KeyedPattern replacement : m_charReplacements) {
			text = replacement.getPattern().matcher(text).replaceAll(replacement.getKey());
		}
		if (m_filter != null) {
			StringBuilder kept = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				if (m_filter.matcher(String.valueOf(text.charAt(i))).matches()) {
					kept.append(text.charAt(i));
				}
			}
			text = kept.toString();
		}
		return text.toCharArray();
	}

	public int[] getAlternateSoundexes(String str, int altMask) {
		return null;
	}

	public boolean startsWithSoundex(int soundex1, int soundex2) {
		return String.valueOf(soundex1).startsWith(String.valueOf(soundex2));
	}

	public int addSoundex(int soundex1, int soundex2) {
		return soundex1 + soundex2;
	}

	public String getCountry() {
		return m_country;
	}

	public String getLanguage() {
		return m_language;
	}

	public void setCharReplacements(List<KeyedPattern> charReplacements) {
		m_charReplacements = charReplacements;
	}

	public void setSoundexMap(Map<Character, Byte> soundexMapping) {
		m_soundexMap = soundexMapping;
	}

	public void setSoundexFilterPattern(Pattern soundexFilterPattern) {
		m_filter = soundexFilterPattern;
	}

	public void setUniqueSounds(Set<Byte> uniqueSounds) {
		m_uniqueSounds = new HashSet<Byte>(uniqueSounds);
	}

	public void setMaxSoundexLen(int maxSoundexLen) {
		m_maxSoundexLen = maxSoundexLen;
	}

	public void setSoundexReplacements(List<KeyedPattern> soundexReplacements) {
		m_soundexReplacements = soundexReplacements;
	}

	public void setNumeralSoundexLen(short numeralSoundexLen) {
		m_numeralSoundexLen = numeralSoundexLen;
	}
}
