/*
 * Keeps an ordered list of regex patterns, each stored with a description, a priority, a cleaner
 * and a splitter. It reports which patterns match a whole input string. An entry's position in
 * insertion order is its identity: `match` returns positions, and callers pass them to the indexed
 * getters to fetch the details. The `addPattern` overloads differ only in whether the cleaner and
 * splitter are passed in or built fresh from the description.
 */
package com.zalberio.mapmarker.addressparser.patterngen;

import com.zalberio.mapmarker.APAC.utils.APAC_StringUtilities;
import com.zalberio.mapmarker.addressparser.classifier.TokenCleaner;
import com.zalberio.mapmarker.addressparser.classifier.TokenSplitter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexPatternGenerator {
	/**
	 * Matches only whole strings of digits when used with `matches()`, for example "120" but not
	 * "12A".
	 */
	public static Pattern PAT_INTEGER    = Pattern.compile("\\d+");
	/**
	 * Needs ASCII letters first, then at least one group of an optional `_`, `-` or `'` followed
	 * by letters or digits. So "O'Neil" and "AB" match, but a single letter such as "A" does not.
	 */
	public static Pattern PAT_BASIC_WORD = Pattern.compile("(?:[a-z]|[A-Z])+(?:(?:_|-|')??(?:[a-z]|[A-Z]|[0-9])+)+");
	/**
	 * Holds `PatternEntry` objects. Entries are only ever appended, so an index stays valid once
	 * returned.
	 */
	private ArrayList _patternList;
	
	public RegexPatternGenerator() {
		_patternList = new ArrayList();
	}
	
	public final boolean addPattern(String description, Pattern pattern, double priority, TokenSplitter splitter) {
		PatternEntry newEntry = new PatternEntry(description, pattern, priority, new TokenCleaner(description), splitter);
		return _patternList.add(newEntry);
	}
	
	public final boolean addPattern(String description, Pattern pattern, double priority, TokenCleaner cleaner) {
		PatternEntry newEntry = new PatternEntry(description, pattern, priority, cleaner, new TokenSplitter(description));
		return _patternList.add(newEntry);
	}

	/**
	 * A fresh `TokenSplitter` has no rule, so tokens matched by this entry are split into just
	 * themselves.
	 */
	public final boolean addPattern(String description, Pattern pattern, double priority) {
		PatternEntry newEntry = new PatternEntry(description, pattern, priority, new TokenCleaner(description), new TokenSplitter(description));
		return _patternList.add(newEntry);
	}	
	
	public final boolean addPattern(String description, Pattern pattern, double priority, TokenCleaner cleaner, TokenSplitter splitter) {
		PatternEntry newEntry = new PatternEntry(description, pattern, priority, cleaner, splitter);
		return _patternList.add(newEntry);
	}

	public final int getPatternCount() {
		return _patternList.size();
	}

	/**
	 * These indexed getters fail with `IndexOutOfBoundsException` for an index outside 0 to
	 * `getPatternCount() - 1`, since `ArrayList.get` throws it.
	 */
	public final String getPatternDescription(int patternIndex) throws IndexOutOfBoundsException {
			return ((PatternEntry)_patternList.get(patternIndex)).getDescription();
	}

	public final Pattern getPattern(int patternIndex) throws IndexOutOfBoundsException {
		return ((PatternEntry)_patternList.get(patternIndex)).getPattern();
	}

	public final double getPatternPriority(int patternIndex) throws IndexOutOfBoundsException {
		return ((PatternEntry)_patternList.get(patternIndex)).getPriority();
	}

	public final TokenCleaner getTokenCleaner(int patternIndex) throws IndexOutOfBoundsException {
		return ((PatternEntry)_patternList.get(patternIndex)).getCleaner();
	}
	
	public final TokenSplitter getTokenSplitter(int patternIndex) throws IndexOutOfBoundsException {
		return ((PatternEntry)_patternList.get(patternIndex)).getSplitter();
	}	
	
	/**
	 * Returns null rather than an empty array when the input is empty or nothing matches, so
	 * callers must check for null. The indices come back in ascending order.
	 */
	public final int[] match(String matchString) {
		ArrayList resultList = matchInputWithPatternList(matchString);
		if (resultList.size() == 0) return null;
		
		int[] resultArray = convertIntegerListToIntArray(resultList);
		
		return resultArray;
	}


	private int []convertIntegerListToIntArray(
			ArrayList resultList) {

		int[] resultArray = new int[resultList.size()];
		for (int i=0; i < resultList.size(); i++) {
			resultArray[i] = ((Integer)resultList.get(i)).intValue();
		}
		return resultArray;
	}


	private ArrayList matchInputWithPatternList(String matchString) {
		ArrayList resultList = new ArrayList();
		if (APAC_StringUtilities.isEmpty(matchString)) return resultList;
		
		// Iterates through the List of PatternEntry objects, checking the input string to see if it matches each pattern.
		// If a match is found, the index of the pattern is added to the results array.
		for (int i=0; i < _patternList.size(); i++) {


			PatternEntry entry = (PatternEntry)_patternList.get(i);
			// `matches()` must cover the whole input, unlike `find()`. A pattern for a word
			// therefore does not match "Main St" just because "Main" fits.
			Matcher m = entry.getPattern().matcher(matchString);
			if (m.matches()) {
				// Records the entry's list position, which the getters accept as `patternIndex`.
				resultList.add(new Integer(i));



			}

		}
		return resultList;
	}

	/**
	 * An immutable holder for one pattern's settings. It is never exposed directly, only through
	 * the indexed getters.
	 */
	class PatternEntry {
		private double _priority;
		private String _description;
		private Pattern _pattern;
		private TokenCleaner _cleaner;
		private TokenSplitter _splitter;
		
		
		public PatternEntry(String description, Pattern pattern, double priority, TokenCleaner cleaner, TokenSplitter splitter) {
			_description = description;
			_pattern = pattern;
			_priority = priority;
			_cleaner = cleaner;
			_splitter = splitter;
		}

		public double getPriority() {
			return _priority;
		}
		public String getDescription() {
			return _description;
		}
		public Pattern getPattern() {
			return _pattern;
		}
		public TokenCleaner getCleaner() {
			return _cleaner;
		}
		public TokenSplitter getSplitter() {
			return _splitter;
		}
	}
	
	
}
