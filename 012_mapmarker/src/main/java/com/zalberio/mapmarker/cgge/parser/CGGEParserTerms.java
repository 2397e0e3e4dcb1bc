package com.zalberio.mapmarker.cgge.parser;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The parser terms of a country and language, read from &lt;CC&gt;_ParserTerms[_lang].properties in
 * its config folder: delimiters (characters), common_words, abbreviatable_words and
 * thoroughfare_types (comma separated, upper case). A country without the file gets the
 * delimiters ",/-&amp;" and no words.
 */
public class CGGEParserTerms implements ICGGEParserTerms, ICGGEThoroughfareTypeHandler {

	private String m_delimiters = ",/-&";
	private final Set<String> m_commonWords = new HashSet<String>();
	private final Set<String> m_abbreviatableWords = new HashSet<String>();
	private final Set<String> m_thoroughfareTypes = new HashSet<String>();

	public CGGEParserTerms(String country, String language) {
		Properties prop;
		try {
			prop = CGGEResourceBundle.getBundle(CGGEResourceBundle.buildBaseConfigName(country, "_ParserTerms"), language);
		}
		catch (CGGEInternalException e) {
			return;
		}
		m_delimiters = prop.getProperty("delimiters", m_delimiters);
		addWords(m_commonWords, prop.getProperty("common_words"));
		addWords(m_abbreviatableWords, prop.getProperty("abbreviatable_words"));
		addWords(m_thoroughfareTypes, prop.getProperty("thoroughfare_types"));
	}

	private static void addWords(Set<String> set, String list) {
		if (list != null) {
			for (String word : Arrays.asList(list.split(","))) {
				if (word.trim().length() > 0) {
					set.add(word.trim());
				}
			}
		}
	}

	public String getDelimiters() {
		return m_delimiters;
	}

	/** True for a one-character string that is a delimiter. */
	public boolean isDelimiter(String str) {
		return str != null && str.length() == 1 && m_delimiters.indexOf(str.charAt(0)) >= 0;
	}

	public boolean isAbbreviatableWord(String word) {
		return word != null && m_abbreviatableWords.contains(word);
	}

	public boolean isCommonWord(String word) {
		return word != null && m_commonWords.contains(word);
	}

	public boolean isThoroughfareType(String word) {
		return word != null && m_thoroughfareTypes.contains(word);
	}

	/** The longest type found, earliest first. */
	public int[] findThoroughfareTypeHandlesAttachedPreTypes(String str) {
		for (int start = 0; start < str.length(); start++) {
			int[] best = null;
			for (String type : m_thoroughfareTypes) {
				if (str.startsWith(type, start) && (best == null || start + type.length() > best[1])) {
					best = new int[] { start, start + type.length() };
				}
			}
			if (best != null) {
				return best;
			}
		}
		return null;
	}
}
