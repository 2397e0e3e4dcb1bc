package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * 	The tuner is a class which recommends a country or limited number of
 *	countries in which an address might actually reside. The address is
 *	supplied either in single line or as individual fields, and the caller
 *	then calls 1 of the 2 recommend methods which will then produce a tailored
 *	list of countries that are likely to match.
 *
 */
public class CountryTuner {

	/**
	 * this is the supplied string which is assumed to be an address;
	 *
	 */
	protected String originalString;

	/**
	 * words are tokenized by whitespace and punctuation and sorted, longest to shortest
	 */
	protected ArrayList<String> tokensByLength = null;

	/**
	 * The comparator holds no state, so one shared instance serves every tuner.
	 */
	private static final LengthSorter sorter = new LengthSorter();

	/**
	 * Keys are lowercase because buildTokens lowercases the input before lookup.
	 */
	private static final Map<String, String[]> keywordMap;
	private static final List<Pattern> patternList;
	private static final List<String[]> patternSuggestions;
	static {
		Map<String, String[]> tempMap = new HashMap<String, String[]>();
		String[] germanSpeaking = new String[]{"DEU", "AUT"};
		String[] germany = new String[]{"DEU"};
		tempMap.put("str", germanSpeaking);
		// The escaped u-umlaut key and the plain "munchen" key both map to Germany, so the city is
		// found with or without the umlaut.
		tempMap.put("m\u00fcnchen", germany); // beware the utf8 u!!!
		tempMap.put("munchen", germany);
        keywordMap = Collections.unmodifiableMap(tempMap);

        ArrayList<Pattern> tempPatterns = new ArrayList<Pattern>();
        ArrayList<String[]> tempCountries = new ArrayList<String[]>();
        Pattern pat;

        // matches() must cover the whole string, hence the surrounding ".*"; '.' does not match
        // line terminators, so input with a line break never matches.
        pat = Pattern.compile(".*\u00df.*"); // includes \u00df
        tempPatterns.add(pat);
		tempCountries.add(germanSpeaking);
		// Case-sensitive and applied to the unlowered input; a space must follow "str" or "str.",
		// so "str" at the very end does not match.
		pat = Pattern.compile(".*str\\.? .*"); // str or str.
		tempPatterns.add(pat);
		tempCountries.add(germanSpeaking);
		patternList = Collections.unmodifiableList(tempPatterns);
		patternSuggestions = Collections.unmodifiableList(tempCountries);
	}


	/**
	 * Non-empty fields are joined with single spaces; a null address gives an empty string.
	 */
	public CountryTuner(Address input) {
		originalString = buildSingleLine(input);
	}

	public CountryTuner(String input) {
		originalString = input;
	}

	/**
	 * the input string is tokenized and each token is tested against the
	 * known keywords list. If any word is found, the recommended countries
	 * are returned. If none, an empty List is de facto returned. With
	 * 'stopOnFirstMatch' set to true, then as soon as any token matches, it is
	 * returned. If false, then the entire input string is tokenized and
	 * then all countries associated with each token are added to result list.
	 *
	 * Note that the tokens are split on punctuation as well as spaces.
	 */
	public List<String> recommendCountriesByKeywords(boolean stopOnFirstMatch) {
		ArrayList<String> countries = new ArrayList<String>();
		// Tokens are built once and reused by later calls.
		if (tokensByLength == null) buildTokens();
		for (String token : tokensByLength) {
			if (keywordMap.containsKey(token)) {
				// Countries are not de-duplicated: "str" plus "munchen" yields DEU twice.
				for (String ctry : keywordMap.get(token)) {
					countries.add(ctry);
				}
				// Tokens run longest first, so with stopOnFirstMatch the longest matching keyword
				// decides; equal lengths keep input order because the sort is stable.
				if (stopOnFirstMatch) return countries;
			}
		}
		return countries;
	}

	/**
	 * similar to the keyword methods, instead applies a set of regular
	 * expressions to the input and if a match occurs, provides a list
	 * of countries where that address might be found.
	 */
	public List<String> recommendCountriesByPatterns(boolean stopOnFirstMatch) {
		ArrayList<String> countries = new ArrayList<String>();
		if (originalString == null) return countries;
		for (int i=0; i < patternList.size(); i++) {
			if (patternList.get(i).matcher(originalString).matches()) {
				for (String str : patternSuggestions.get(i)) { countries.add(str); }
				if (stopOnFirstMatch) return countries;
			}
		}
		return countries;
	}


	//	-------------------------------------------------------------

	private String buildSingleLine(Address address) {
		StringBuilder theBuf = new StringBuilder();
		if (address != null) {
			appendNonNull(theBuf, address.getAddressNumber());
			appendNonNull(theBuf, address.getPreDirectional());
			appendNonNull(theBuf, address.getPreThoroughfareType());
			appendNonNull(theBuf, address.getMainAddress());
			appendNonNull(theBuf, address.getPostThoroughfareType());
			appendNonNull(theBuf, address.getPostDirectional());
			appendNonNull(theBuf, address.getPostAddress());

			appendNonNull(theBuf, address.getAreaName1());
			appendNonNull(theBuf, address.getAreaName2());
			appendNonNull(theBuf, address.getAreaName3());
			appendNonNull(theBuf, address.getAreaName4());
			appendNonNull(theBuf, address.getPostCode1());
			appendNonNull(theBuf, address.getPostCode2());
		}
		return theBuf.toString();
	}

	private void appendNonNull(StringBuilder builder, String test) {
		if (test != null && test.length() > 0) {
			if (builder.length() > 0) { builder.append(' '); }
			builder.append(test);
		}
	}


	private void buildTokens() {
		tokensByLength = new ArrayList<String>();
		if (originalString == null) return;
		StringTokenizer stringTokenizer = new StringTokenizer(
		  originalString.toLowerCase(), ",.- ");
		while (stringTokenizer.hasMoreTokens()) {
			tokensByLength.add(stringTokenizer.nextToken());
		}
		Collections.sort(tokensByLength, sorter);
	}

	private static class LengthSorter implements Comparator<String> {
		@Override
        public int compare(String firstStr, String secondStr) {
			int first = firstStr.length();
			int second = secondStr.length();
			if (first > second) return -1;
			if (second > first) return 1;
			return 0;
		}
	}

}
