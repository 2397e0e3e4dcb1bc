package com.zalberio.mapmarker.cgge.soundex;

import java.util.regex.Pattern;

/**
 * A replacement: the text matching the regular expression is replaced with the key.
 */
public class KeyedPattern {

	private final String m_key;
	private final String m_regex;
	private final Pattern m_pattern;

	public KeyedPattern(String key, String regex) {
		m_key = key;
		m_regex = regex;
		m_pattern = Pattern.compile(regex);
	}

	public String getKey() {
		return m_key;
	}

	public String getRegex() {
		return m_regex;
	}

	public Pattern getPattern() {
		return m_pattern;
	}
}
