package com.zalberio.mapmarker.cgge.parser;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * The parser terms of a country and language, read from &lt;CC&gt;_ParserTerms[_lang].properties in
 * its config folder: delimiters (characters), common_words, abbreviatable_words and
 * thoroughfare_types, building_identifiers, unit_types and numeric_words (comma separated, upper
 * case), and the weights common_word_weight, article_weight and thoroughfare_type_weight. A country
 * without the file gets the delimiters ",/-&amp;", no words and the weights 10, 5 and 10.
 */
public class CGGEParserTerms implements ICGGEParserTerms, ICGGEThoroughfareTypeHandler {

	private String m_delimiters = ",/-&";
	private final Set<String> m_commonWords = new HashSet<String>();
	private final Set<String> m_abbreviatableWords = new HashSet<String>();
	private final Set<String> m_thoroughfareTypes = new HashSet<String>();
	private final Set<String> m_buildingIdentifiers = new HashSet<String>();
	private final Set<String> m_unitTypes = new HashSet<String>();
	private final Set<String> m_numericWords = new HashSet<String>();
	private int m_commonWordWeight = 10;
	private int m_articleWeight = 5;
	private int m_thoroughfareTypeWeight = 10;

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
		addWords(m_buildingIdentifiers, prop.getProperty("building_identifiers"));
		addWords(m_unitTypes, prop.getProperty("unit_types"));
		addWords(m_numericWords, prop.getProperty("numeric_words"));
		m_commonWordWeight = Integer.parseInt(prop.getProperty("common_word_weight", "10").trim());
		m_articleWeight = Integer.parseInt(prop.getProperty("article_weight", "5").trim());
		m_thoroughfareTypeWeight = Integer.parseInt(prop.getProperty("thoroughfare_type_weight", "10").trim());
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

	public boolean isBuildingIdentifier(String word) {
		return word != null && m_buildingIdentifiers.contains(word);
	}

	public Set<String> getBuildingIdentifiers() {
		return Collections.unmodifiableSet(m_buildingIdentifiers);
	}

	public List<String> getUnitTypeList() {
		return new ArrayList<String>(m_unitTypes);
	}

	public boolean isNumericWord(String word) {
		return word != null && m_numericWords.contains(word);
	}

	public int getCommonWordWeight() {
		return m_commonWordWeight;
	}

	public int getArticleWeight() {
		return m_articleWeight;
	}

	public int getThoroughfareTypeWeight() {
		return m_thoroughfareTypeWeight;
	}

	public List<String> getAllThoroughfareTypes() {
		return new ArrayList<String>(m_thoroughfareTypes);
	}

	public int[] findThoroughfareType(String str) {
		int start = 0;
		for (String word : str == null ? new String[0] : str.split(" ")) {
			if (isThoroughfareType(word)) {
				return new int[] { start, start + word.length() };
			}
			start += word.length() + 1;
		}
		return null;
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
