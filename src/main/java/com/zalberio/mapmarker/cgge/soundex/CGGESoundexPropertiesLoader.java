package com.zalberio.mapmarker.cgge.soundex;

import com.zalberio.mapmarker.cgge.CGGEInternalException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Sets a soundex from its configuration. The keys (each optional): chars_replace and
 * soundex_replace, lists of key=regex separated by ';' (the text matching regex becomes key);
 * soundex_map, a list of characters=code (for example "BFPV=1;CGJKQSXZ=2"); soundex_filter, the
 * regular expression of the characters kept; unique_sounds, the codes that are never repeated
 * (for example "1,2"); max_soundex_len and numeral_soundex_len.
 */
public class CGGESoundexPropertiesLoader {

	public static final String KEY_CHARS_REPLACE = "chars_replace";
	public static final String KEY_SOUNDEX_REPLACE = "soundex_replace";
	public static final String KEY_SOUNDEX_MAP = "soundex_map";
	public static final String KEY_SOUNDEX_FILTER = "soundex_filter";
	public static final String KEY_UNIQUE_SOUNDS = "unique_sounds";
	public static final String KEY_MAX_SOUNDEX_LEN = "max_soundex_len";
	public static final String KEY_NUMERAL_SOUNDEX_LEN = "numeral_soundex_len";

	private final String m_resourceName;
	private final String m_language;

	public CGGESoundexPropertiesLoader(String resourceName, String language) {
		m_resourceName = resourceName;
		m_language = language;
	}

	public String getResourceName() {
		return m_resourceName;
	}

	public String getLanguage() {
		return m_language;
	}

	/**
	 * Sets the soundex from the configuration; a missing configuration sets no replacement.
	 */
	public void init(String country, String language, ISettableCGGESoundex soundex, Properties config)
			throws CGGEInternalException {
		Properties prop = config == null ? new Properties() : config;
		try {
			soundex.setCharReplacements(readPatterns(prop.getProperty(KEY_CHARS_REPLACE)));
			soundex.setSoundexReplacements(readPatterns(prop.getProperty(KEY_SOUNDEX_REPLACE)));
			String filter = prop.getProperty(KEY_SOUNDEX_FILTER);
			if (filter != null && filter.trim().length() > 0) {
				soundex.setSoundexFilterPattern(Pattern.compile(filter.trim()));
			}
		}
		catch (PatternSyntaxException e) {
			throw new CGGEInternalException("Bad soundex pattern for " + country, e);
		}
		Map<Character, Byte> map = new HashMap<Character, Byte>();
		for (String entry : split(prop.getProperty(KEY_SOUNDEX_MAP), ";")) {
			int eq = entry.lastIndexOf('=');
			if (eq <= 0) {
				throw new CGGEInternalException("Bad " + KEY_SOUNDEX_MAP + " entry for " + country + ": " + entry);
			}
			byte code = Byte.parseByte(entry.substring(eq + 1).trim());
			for (char ch : entry.substring(0, eq).toCharArray()) {
				map.put(Character.valueOf(ch), Byte.valueOf(code));
			}
		}
		if (!map.isEmpty()) {
			soundex.setSoundexMap(map);
		}
		Set<Byte> unique = new HashSet<Byte>();
		for (String code : split(prop.getProperty(KEY_UNIQUE_SOUNDS), ",")) {
			unique.add(Byte.valueOf(code.trim()));
		}
		if (!unique.isEmpty()) {
			soundex.setUniqueSounds(unique);
		}
		String value = prop.getProperty(KEY_MAX_SOUNDEX_LEN);
		if (value != null && value.trim().length() > 0) {
			soundex.setMaxSoundexLen(Integer.parseInt(value.trim()));
		}
		value = prop.getProperty(KEY_NUMERAL_SOUNDEX_LEN);
		if (value != null && value.trim().length() > 0) {
			soundex.setNumeralSoundexLen(Short.parseShort(value.trim()));
		}
	}

	private static List<KeyedPattern> readPatterns(String value) throws CGGEInternalException {
		List<KeyedPattern> patterns = new ArrayList<KeyedPattern>();
		for (String entry : split(value, ";")) {
			int eq = entry.indexOf('=');
			if (eq < 0) {
				throw new CGGEInternalException("Bad replacement entry: " + entry);
			}
			patterns.add(new KeyedPattern(entry.substring(0, eq), entry.substring(eq + 1)));
		}
		return patterns;
	}

	private static List<String> split(String value, String separator) {
		List<String> parts = new ArrayList<String>();
		if (value != null) {
			for (String part : value.split(separator)) {
				if (part.trim().length() > 0) {
					parts.add(part.trim());
				}
			}
		}
		return parts;
	}
}
