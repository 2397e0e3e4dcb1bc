/*
 * Holds the Finnish address-term vocabularies as static lists and exposes case-insensitive lookups
 * and string clean-up helpers over them. A static initializer loads, in order, the
 * special-character table, the multi-word area names and FIN_AddressTerm.properties. The
 * properties are dispatched by key prefix to loaders that split comma lists, trim entries and
 * upper-case them. Every lookup upper-cases its input before comparing, so callers may pass any
 * case. All state is static and filled once at class load; the predicates read it afterwards.
 */
package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class FIN_AddressTerm {

	private static final String COMMON_TERMS_KEY = "common_words";

	private static final String PUNCTUATION_CHARACTERS_KEY = "punctuation_chars";

	private static final String COUNTRY_CODES_KEY = "country_codes";

	private static final String HNR_START = "hnr_start";

	private static final String HNR_CAN_CONTAIN = "hnr_can_contain";

	private static final String STREET_NOT_CONTAIN = "street_not_contain";

	private static final String EXTENDED_CHARS = "extended_chars";

	private static final String DIRECTIONALS = "directionals";

	private static final String PRE_NUM_STREET_WORD = "pre_num_street_word";

	private static final String POST_NUM_STREET_WORD = "post_num_street_word";

	private static final String ORDINAL_CHARS = "ordinal_chars";

	private static final String COMPANY_SUFFIXES = "company_suffixes";

	// FIN Properties file to search Finnish Special Characters
	private static final String FIN_SPECIAL_CHAR_PROPERTIRS = "com/zalberio/mapmarker/FIN/FINSpecialCharacters.properties";

	private static final String FIN_MULTI_WORD_AREA_NAME_PROPERTIES = "FIN_MultiWordAreaNames.properties";

	/**
	 * Characters isRomanNumber accepts; the space and the digit 1 are allowed alongside X, V and
	 * I.
	 */
	private static char[] romanNumberChars = { 'X', 'V', 'I', ' ', '1' };

	/**
	 * Punctuation that getValidTerm keeps once a term has begun: hyphen, apostrophe (0x27), comma,
	 * space and full stop.
	 */
	private static char[] validPunctuationChars = { '-', 0x27, ',', ' ', '.' };

	/**
	 * Raw punctuation values are concatenated here, so lookups are substring searches over one
	 * string.
	 */
	private static StringBuffer punctuationList = null;

	private static ArrayList cntryCodeList = null;

	private static ArrayList commonTermList = null;

	private static ArrayList hnrStartList = null;

	private static ArrayList hnrContainList = null;

	private static ArrayList streetNotContainList = null;

	private static ArrayList extendedCharsList = null;

	private static ArrayList directionalList = null;

	private static ArrayList preNumStreetWordList = null;

	private static ArrayList postNumStreetWordList = null;

	private static ArrayList ordinalCharsList = null;

	private static ArrayList multiWordAreaNames = null;

	private static ArrayList companySuffixesList = null;

	private static Properties properties;
	private static Properties diacritics;

	/**
	 * Maps each upper-cased extended character to the suffix of the properties key it was listed
	 * under.
	 */
	public static HashMap extenedcharMap = null;
	static {

		try {
			// Diacritics must load first, because loadMultiWordAreaNames normalizes each line
			// through removeDiacritics.
			loadDiacritics();
			loadMultiWordAreaNames();
			properties = new Properties();
			// The properties file is resolved relative to this class's package.
			InputStream propIn = FIN_AddressTerm.class
					.getResourceAsStream("FIN_AddressTerm.properties");
			try {
				properties.load(propIn);
			} finally {
				if (propIn != null)
					propIn.close();
			}

			// Keys match by prefix, so several keys such as common_words1 and common_words2 all
			// feed the same list. Each loader creates its list on first use and appends to it on
			// later calls.
			Enumeration enumeration = properties.propertyNames();
			String key = null;
			while (enumeration.hasMoreElements()) {
				key = (String) enumeration.nextElement();
				if (key.startsWith(PUNCTUATION_CHARACTERS_KEY)) {
					loadPunctuations(properties.getProperty(key));
				} else if (key.startsWith(COUNTRY_CODES_KEY)) {
					loadCountryCodes(properties.getProperty(key));
				} else if (key.startsWith(COMMON_TERMS_KEY)) {
					loadCommonTerms(properties.getProperty(key));
				} else if (key.startsWith(HNR_START)) {
					loadHnrStartTerms(properties.getProperty(key));
				} else if (key.startsWith(HNR_CAN_CONTAIN)) {
					loadHnrContainTerms(properties.getProperty(key));
				} else if (key.startsWith(STREET_NOT_CONTAIN)) {
					loadStreetNotContainTerms(properties.getProperty(key));
				} else if (key.startsWith(EXTENDED_CHARS)) {
					loadExtendedChars(key, properties.getProperty(key));
				} else if (key.startsWith(DIRECTIONALS)) {
					loadDirectionals(properties.getProperty(key));
				} else if (key.startsWith(PRE_NUM_STREET_WORD)) {
					loadPreNumStreetWord(properties.getProperty(key));
				} else if (key.startsWith(POST_NUM_STREET_WORD)) {
					loadPostNumStreetWord(properties.getProperty(key));
				} else if (key.startsWith(ORDINAL_CHARS)) {
					loadOrdinalChars(properties.getProperty(key));
				} else if (key.startsWith(COMPANY_SUFFIXES)) {
					loadCompanySuffixes(properties.getProperty(key));
				}
			}
		} catch (Throwable T) {
			// Any error while loading, checked or unchecked, surfaces as this fixed-message
			// RuntimeException, so class initialization fails.
			throw new RuntimeException(
					"Unable to load required files for FIN_Parser.");
		}

	}

	private static void loadPunctuations(String raw) {
		if (raw == null || raw.trim().length() <= 0)
			return;
		// The raw value is appended without splitting, so any commas or spaces in it count as
		// punctuation too.
		if (punctuationList == null)
			punctuationList = new StringBuffer(raw.length());
		punctuationList.append(raw);
	}

	/**
	 *  Remove common terms from s
	 */
	public static String removeCommonTerms(String s) {
		String result = null;

		// Null or empty input returns null rather than an empty string.
		if (s == null || s.length() == 0)
			return null;

		StringBuffer buff = new StringBuffer();
		// Spaces are returned as tokens so the words kept are rejoined with their original
		// spacing. For example, if X is common, "X 5 B" yields " 5 B", which trims to "5 B".
		StringTokenizer tokens = new StringTokenizer(s, " ", true);
		String term = null;
		while (tokens.hasMoreTokens()) {
			term = tokens.nextToken();
			if (isCommonTerm(term))
				continue;
			buff.append(term);
		}
		// Dropping a term can leave a doubled space inside the string; only the ends are trimmed.
		result = buff.toString().trim();
		return result;
	}

	private static void loadCommonTerms(String raw) {
		if (raw == null || raw.trim().length() <= 0)
			return;

		if (commonTermList == null)
			commonTermList = new ArrayList(10);

		// Blank items between commas are skipped; every kept term is stored upper-cased to match
		// the upper-casing in isCommonTerm.
		StringTokenizer st = new StringTokenizer(raw, ",");
		String commonWord = null;
		while (st.hasMoreTokens()) {
			commonWord = st.nextToken().trim();
			if (commonWord.length() > 0)
				commonTermList.add(commonWord.toUpperCase());
		}
	}

	private static void loadCountryCodes(String raw) {

		if (raw == null || raw.trim().length() <= 0)
			return;

		if (cntryCodeList == null)
			cntryCodeList = new ArrayList(5);

		StringTokenizer st = new StringTokenizer(raw, ",");
		String cntryCode = null;
		while (st.hasMoreTokens()) {
			cntryCode = st.nextToken().trim();
			if (cntryCode.length() > 0)
				cntryCodeList.add(cntryCode.toUpperCase());
		}

	}

	private static void loadCompanySuffixes(String raw) {
		if (raw == null || raw.trim().length() <= 0)
			return;

		if (companySuffixesList == null)
			companySuffixesList = new ArrayList(7);

		StringTokenizer st = new StringTokenizer(raw, ",");
		String suffix = null;
		while (st.hasMoreTokens()) {
			suffix = st.nextToken().trim();
			if (suffix.length() > 0)
				companySuffixesList.add(suffix.toUpperCase());
		}

	}

	/**
	 *  load the terms that a house number can start with.
	 */
	private static void loadHnrStartTerms(String raw) {
		if (raw == null || raw.trim().length() <= 0)
			return;

		if (hnrStartList == null)
			hnrStartList = new ArrayList(5);

		StringTokenizer st = new StringTokenizer(raw, ",");
		String start = null;
		while (st.hasMoreTokens()) {
			start = st.nextToken().trim();
			if (start.length() > 0)
				hnrStartList.add(start.toUpperCase());
		}

	}

	/**
	 *  load the terms that a house number can contain.
	 */
	private static void loadHnrContainTerms(String raw) {
		if (raw == null || raw.trim().length() <= 0)
			return;

		if (hnrContainList == null)
			hnrContainList = new ArrayList(5);

		StringTokenizer st = new StringTokenizer(raw, ",");
		String contains = null;
		while (st.hasMoreTokens()) {
			contains = st.nextToken().trim();
			if (contains.length() > 0)
				hnrContainList.add(contains.toUpperCase());
		}
		// A comma is appended after each call, so whenever any hnr_can_contain key has a value,
		// "," counts as a can-contain term.
		hnrContainList.add(",");
	}

	/**
	 *  load the terms that a street name can not contain
	 */
	private static void loadStreetNotContainTerms(String raw) {
		if (raw == null || raw.trim().length() <= 0)
			return;

		if (streetNotContainList == null)
			streetNotContainList = new ArrayList(5);

		StringTokenizer st = new StringTokenizer(raw, ",");
		String contains = null;
		while (st.hasMoreTokens()) {
			contains = st.nextToken().trim();
			if (contains.length() > 0)
				streetNotContainList.add(contains.toUpperCase());
		}
	}

	public static String getPunctuationsAsString() {
		if (punctuationList == null)
			return null;
		else
			return punctuationList.toString();
	}

	/**
	 * Returns ArrayList.toString, so the result is bracketed and comma-separated, for example
	 * "[ST, ND]", not a bare character list.
	 */
	public static String getOrdinalsAsString() {
		if (ordinalCharsList == null)
			return null;
		else
			return ordinalCharsList.toString();
	}

	public static boolean isCountryCode(String code) {
		// The code must be non-null once the list is loaded, since it is upper-cased before the
		// lookup.
		if (cntryCodeList != null)
			return cntryCodeList.contains(code.toUpperCase());
		else
			return false;
	}

	/**
	 * Returns true if the term ends with a company suffix
	 */
	public static boolean containsCompanySuffix(String term) {
		if (term == null || term.length() == 0)
			return false;

		String suffix = null;
		// Matches on the end of the upper-cased term, so a suffix that forms the whole term also
		// counts.
		for (int i = 0; i < companySuffixesList.size(); i++) {
			suffix = (String) companySuffixesList.get(i);
			if (suffix != null && suffix.length() != 0)
				if (term.toUpperCase().endsWith(suffix))
					return true;
		}

		return false;
	}

	public static boolean isPunctuation(String term) {
		if (punctuationList == null) {
			return false;
		} else if (punctuationList.toString().indexOf(term) > -1) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isPunctuation(char ch) {
		if (punctuationList == null) {
			return false;
		} else if (punctuationList.toString().indexOf(ch) > -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the String passed in with non-valid characters removed.
	 *
	 * @param inTerm
	 *                       String
	 * @return String
	 */
	public static String getValidTerm(String inTerm) {
		return getValidTerm(inTerm, false);
	}

	/**
	 * Returns the String passed in with non-valid characters removed. Does not
	 * remove accented characters à á â ä æ ã é ê ë è ï î í ì ô ö ò ó õ ü ù û ú ã
	 * Æ É @param canHaveNumeric if numeric characters can be included in valid character set
	 * @return String
	 */
	public static String getValidTerm(String inTerm, boolean canHaveNumeric) {
		// Blank input returns null. The result is trimmed and is also null when no character
		// survives.
		if (inTerm == null || inTerm.trim().length() == 0)
			return null;
		char ch;
		StringBuffer buf = new StringBuffer(inTerm.length());
		for (int i = 0; i < inTerm.length(); i++) {
			ch = inTerm.charAt(i);
			// Underscore becomes hyphen, and comma and apostrophe become spaces, before the keep
			// tests. For example, "_a,b1" with canHaveNumeric false gives "a b": the leading
			// hyphen is dropped, the comma becomes a space and the 1 is not kept.
			if (ch == '_')
				ch = '-';

			if (ch == ',')
				ch = ' ';

			if (ch == 0x27)
				ch = ' ';

			/* this next test is to exclude spaces as a starting character */
			if (isValidPunctuationCharacter(ch) && buf.length() > 0) {
				buf.append(ch);
			} else if (ch == 0x27) {
				buf.append(ch);
			} else if (Character.isLetter(ch)) {
				buf.append(ch);
			} else if (isExtendedChar(ch)) {
				buf.append(ch);
			} else if (canHaveNumeric && isDigit(ch))
				buf.append(ch);

		}
		if (buf.length() > 0) {
			return buf.toString().trim();
		} else {
			return null;
		}
	}

	public static boolean isDigit(char ch) {
		if (ch >= '0' && ch <= '9')
			return true;
		return false;
	}

	public static boolean isCommonTerm(String term) {
		if (commonTermList != null)
			return commonTermList.contains(term.toUpperCase());
		else
			return false;
	}

	/**
	 *  Return true if the term given is in the list of terms that an addr num term
	 * can start with, otherwise false is returned.
	 */
	public static boolean isHnrStartTerm(String term) {
		if (hnrStartList != null) {
			return hnrStartList.contains(term.toUpperCase());
		} else {
			return false;
		}
	}

	/**
	 *  Return true if the term given is in the list of terms that an addr num term
	 * can contain, otherwise false is returned.
	 */
	public static boolean isHnrCanContainTerm(String term) {
		if (term == null)
			return false;
		if (hnrContainList != null) {
			return hnrContainList.contains(term.toUpperCase());
		} else {
			return false;
		}
	}

	public static boolean isOrdinal(String term) {
		if (term == null)
			return false;

		if (ordinalCharsList != null) {
			// The term is tried as given first, then upper-cased, because the stored ordinals are
			// upper-cased.
			if (ordinalCharsList.contains(term))
				return true;
			return ordinalCharsList.contains(term.toUpperCase());
		} else {
			return false;
		}
	}

	/**
	 *  Return true if a street name can not contain the term given, otherwise
	 * false is returned.
	 */
	public static boolean isStreetNotContainTerm(String term) {
		if (streetNotContainList != null) {
			return streetNotContainList.contains(term.toUpperCase());
		} else {
			return false;
		}
	}

	/**
	 *  check string consists only of X, V, I, 1 or space chars
	 */
	public static boolean isRomanNumber(String term) {
		if (term == null || term.trim().length() == 0)
			return false;

		char[] termChars = term.toUpperCase().toCharArray();
		int i = 0, j = 0;
		// Each character must appear in romanNumberChars. If the inner loop runs to the end
		// without a break, j equals the array length and the term fails. For example, "xiv" passes
		// and "XL" fails on L.
		for (i = 0; i < termChars.length; i++) {
			for (j = 0; j < romanNumberChars.length; j++) {
				if (termChars[i] == romanNumberChars[j]) {
					break;
				}
			}
			if (j == romanNumberChars.length) {
				return false;
			}
		} // for i
		return true;
	}

	public static void loadExtendedChars(String key, String chars) {
		if (chars == null || chars.trim().length() == 0)
			return;

		if (extendedCharsList == null)
			extendedCharsList = new ArrayList(10);
		if (extenedcharMap == null)
			extenedcharMap = new HashMap();

		StringTokenizer st = new StringTokenizer(chars, ",");
		String exChar = null;
		while (st.hasMoreTokens()) {
			exChar = st.nextToken().trim().toUpperCase();
			extendedCharsList.add(exChar);
			// The map value is the key with the extended_chars prefix removed. For example, key
			// "extended_charsXY" with value "q" maps "Q" to "XY".
			extenedcharMap.put(exChar, key.substring(EXTENDED_CHARS.length()));
		}
	}

	public static void loadOrdinalChars(String chars) {
		if (chars == null || chars.trim().length() == 0)
			return;

		if (ordinalCharsList == null)
			ordinalCharsList = new ArrayList(10);

		StringTokenizer st = new StringTokenizer(chars, ",");
		String orChar = null;
		while (st.hasMoreTokens()) {
			// Tokens are stored upper-cased and not filtered for blanks, unlike the loaders above.
			orChar = st.nextToken().trim().toUpperCase();
			ordinalCharsList.add(orChar);
		}
	}

	/**
	 *
	 * @param ch
	 *                       single character String
	 * @return boolean
	 */
	public static boolean isExtendedChar(String ch) {
		// Only a single-character string can be an extended character; longer or empty strings
		// return false.
		if (ch == null || ch.length() != 1) {
			return false;
		} else {
			return isExtendedChar(ch.charAt(0));
		}
	}

	public static boolean isExtendedChar(char ch) {
		// The character is upper-cased and turned into a String because the list stores
		// upper-cased one-character strings.
		String exChar = String.valueOf(Character.toUpperCase(ch));
		if (extendedCharsList == null) {
			return false;
		} else if (extendedCharsList.contains(exChar)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isValidPunctuationCharacter(char ch) {
		for (int i = 0; i < validPunctuationChars.length; i++) {
			if (ch == validPunctuationChars[i])
				return true;
		}
		return false;
	}

	/* Methods for directional processing */

	private static void loadDirectionals(String raw) {
		if (raw == null || raw.trim().length() <= 0)
			return;

		if (directionalList == null)
			directionalList = new ArrayList(10);

		StringTokenizer st = new StringTokenizer(raw, ",");
		String directional = null;
		while (st.hasMoreTokens()) {
			directional = st.nextToken().trim();
			if (directional.length() > 0)
				directionalList.add(directional.toUpperCase());
		}
	}

	/**
	 *  Return true if the term given is in the list of directionals otherwise
	 * false is returned.
	 */
	public static boolean isDirectional(String term) {
		if (term == null || directionalList == null)
			return false;
		else
			return directionalList.contains(term.toUpperCase());

	}

	/**
	 *  Words that when found before a numeric character (Not location numbers)
	 * indicate that it is not a house number
	 */
	private static void loadPreNumStreetWord(String raw) {
		if (raw == null || raw.trim().length() == 0)
			return;

		if (preNumStreetWordList == null)
			preNumStreetWordList = new ArrayList(5);

		StringTokenizer st = new StringTokenizer(raw, ",");
		String word = null;
		while (st.hasMoreTokens()) {
			word = st.nextToken().trim();
			// Every token is stored upper-cased; isPreNumStreetWord compares against the
			// upper-cased word.
			preNumStreetWordList.add(word.toUpperCase());
		}
	}

	/**
	 *  Words that when found after a numeric character (Not location numbers)
	 * indicate that it is not a house number
	 */
	private static void loadPostNumStreetWord(String raw) {
		if (raw == null || raw.trim().length() == 0)
			return;

		if (postNumStreetWordList == null)
			postNumStreetWordList = new ArrayList(5);

		StringTokenizer st = new StringTokenizer(raw, ",");
		String word = null;
		while (st.hasMoreTokens()) {
			word = st.nextToken().trim();
			postNumStreetWordList.add(word.toUpperCase());
		}
	}

	/**
	 * Given a string, returns true if it exists in the list of pre number street
	 * word, otherwise false
	 */
	public static boolean isPreNumStreetWord(String word) {
		if (word == null)
			return false;
		// The word is upper-cased to match the stored entries, which are upper-cased at load time.
		return preNumStreetWordList.contains(word.toUpperCase());
	}

	/**
	 * Given a string, returns true if it exists in the list of post number
	 * street word, otherwise false
	 */
	public static boolean isPostNumStreetWord(String word) {
		if (word == null)
			return false;
		return postNumStreetWordList.contains(word.toUpperCase());
	}


	public static char convertAccent(char anAccent) {
		// Only upper-cases the character; it does not consult the diacritics table.
		return Character.toUpperCase(anAccent);
	}

	protected static void loadDiacritics() {
        String filename = FIN_SPECIAL_CHAR_PROPERTIRS;
		try {
			// If the file cannot be found or read, the error is printed and the JVM exits with
			// status 1 instead of throwing.
			diacritics = FileUtilities.loadProperties(
					filename);
		} catch (FileNotFoundException fx) {
			System.err.println("Could not find FINSpecialCharacters.properties");
			System.exit(1);
		} catch (IOException iox) {
			System.err.println("Could not read FINSpecialCharacters.properties");
			System.exit(1);
		}

	}

	public static String removeDiacritics(String s) {
		StringBuffer result = new StringBuffer();

		// Each character is looked up as a one-character key and replaced by its mapped value,
		// which may be longer. Unmapped characters pass through unchanged. The input must be
		// non-null.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			String tmp = String.valueOf(chars[i]);
			if (diacritics.containsKey(tmp)) {
				result.append(diacritics.getProperty(tmp));
			} else {
				result.append(tmp);
			}
		}

		// A result that is blank after trimming becomes null, which lets callers skip empty lines.
		if (result.toString().trim().length() > 0)
			return result.toString().trim();
		else
			return null;
	}

	private static void loadMultiWordAreaNames() {
		String filename = FIN_MULTI_WORD_AREA_NAME_PROPERTIES;
		try {
			InputStream in = FIN_AddressTerm.class
					.getResourceAsStream(filename);

			// Decoded with the platform default charset. If the resource is missing, the null
			// stream fails here with an unchecked exception, which the static initializer turns
			// into its RuntimeException.
			BufferedReader stream = new BufferedReader(new InputStreamReader(in));
			// The list is replaced, not appended to, on each load.
			multiWordAreaNames = new ArrayList();

			try {
				String s = null;
				while ((s = stream.readLine()) != null) {
					// Lines are stripped of diacritics and then upper-cased; blank lines become
					// null and are skipped.
					s = removeDiacritics(s);
					if (s != null)
						multiWordAreaNames.add(s.toUpperCase());
				}
			} finally {
				stream.close();
			}
		} catch (FileNotFoundException fx) {
			System.err.println("Could not find " + filename);
			System.exit(1);
		} catch (IOException iox) {
			System.err.println("Could not read " + filename);
			System.exit(1);
		}

	}

	/**
	 * Given a string, returns true when contained in Multiword Areaname
	 *
	 * @param word
	 *                       String
	 * @return boolean
	 */
	public static boolean isMultiWordAreaName(String word) {
		if (word == null)
			return false;
		// The word is upper-cased and then passed through removeDiacritics. A word that normalizes
		// to blank becomes null, which the list never holds, so the result is false.
		return multiWordAreaNames.contains(removeDiacritics(word.toUpperCase()));
	}

	/**
	 * Returns the key suffix recorded by loadExtendedChars for the upper-cased character, or null
	 * if the map is not loaded or the character is unmapped.
	 */
	public static String getExtendedChar(char ch) {
		String exChar = String.valueOf(Character.toUpperCase(ch));
		String value = null;
		if (extenedcharMap == null) {
			return null;
		} else if (extenedcharMap.get(exChar) == null) {
			return null;
		} else {

			value = (extenedcharMap.get(exChar)).toString();
			if (value != null) {
				return value;
			} else {
				return null;
			}
		}
	}

	public static String replaceExtendedChars(String word) {
		if (word == null)
			return null;
		Set set = extenedcharMap.keySet();
		String key = null;
		// Keys are visited in HashMap order, so when replacements overlap, the order in which they
		// apply is not fixed.
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			key = iter.next().toString().toUpperCase();
			// The word is upper-cased only when some key occurs in it; otherwise it is returned in
			// its original case. replaceAll treats the key as a regular expression and the mapped
			// value as a replacement string.
			if (word.toUpperCase().indexOf(key) != -1) {
				word = word.toUpperCase().replaceAll(key,
						extenedcharMap.get(key).toString().toUpperCase());
			}
		}
		return word;
	}
}
