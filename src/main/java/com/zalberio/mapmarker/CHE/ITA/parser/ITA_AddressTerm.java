package com.zalberio.mapmarker.CHE.ITA.parser;

import com.zalberio.mapmarker.CHE.ITA.ITA_LocaliserProperties;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Term lists for the Italian parser, read once from ITA_AddressTerm.properties when the class
 * loads. Every list stores uppercase entries, so lookups uppercase the argument and match
 * case-insensitively.
 */
public class ITA_AddressTerm {

	// Punctuations used for parsing
	private static final String PUNCTUATION_CHARACTERS_KEY = "punctuation_chars";
	// Keys used in the properties file
	private static final String COUNTRY_CODES_KEY = "country_codes";
	private static final String HNR_START = "hnr_start";
	private static final String HNR_CAN_CONTAIN = "hnr_can_contain";
	private static final String STREET_NOT_CONTAIN = "street_not_contain";
	private static final String EXTENDED_CHARS = "extended_chars";
	private static final String DIRECTIONALS = "directionals";
	private static final String PRE_NUM_STREET_WORD = "pre_num_street_word";
	private static final String POST_NUM_STREET_WORD = "post_num_street_word";
	private static final String MONTH_WORDS = "month_words";
	private static final String ORDINAL_CHARS = "ordinal_chars";
	private static final String ROMAN_NUMERAL_WORDS = "roman_numeral_words";
	private static final String CONCAT_STREET_NAMES = "concat_street_names";

	private static char[] romanNumberChars = new char[] { 'X', 'V', 'I', ' ',
			'1' };
	private static char[] validPunctuationChars = new char[] { '-', '\'', ',',
			' ', '.' };

	private static StringBuffer punctuationList = null;
	private static StringBuffer ordinalCharList = null;
	private static ArrayList cntryCodeList = null;
	private static ArrayList hnrStartList = null;
	private static ArrayList hnrContainList = null;
	private static ArrayList streetNotContainList = null;
	private static ArrayList extendedCharsList = null;
	private static ArrayList directionalList = null;
	private static ArrayList preNumStreetWordList = null;
	private static ArrayList postNumStreetWordList = null;
	private static ArrayList monthWordList = null;
	private static ArrayList romanNumeralWordList = null;
	private static ArrayList concatWordsList = null;

	private static Properties properties = null;

	static {
		// Load the term lists defined in the properties once this class
		// is loaded
		try {

			// Prefixes from the localiser are loaded first, and country_codes entries from the
			// file are appended to the same list.
			loadCountryCodes(ITA_LocaliserProperties.getPostCodePrefixes());

			properties = FileUtilities.loadProperties("com/zalberio/mapmarker/CHE/ITA/parser/ITA_AddressTerm.properties");

			Enumeration e = properties.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				// Keys match by prefix, so a name such as "hnr_start_2" adds to the same list as
				// "hnr_start". Properties enumerates keys in no fixed order, so entries from
				// several keys of one kind can land in any order.
				if (key.startsWith(PUNCTUATION_CHARACTERS_KEY)) {
					loadPunctuations(properties.getProperty(key));
				} else if (key.startsWith(COUNTRY_CODES_KEY)) {
					loadCountryCodes(properties.getProperty(key));
				} else if (key.startsWith(HNR_START)) {
					loadHnrStartTerms(properties.getProperty(key));
				} else if (key.startsWith(HNR_CAN_CONTAIN)) {
					loadHnrContainTerms(properties.getProperty(key));
				} else if (key.startsWith(STREET_NOT_CONTAIN)) {
					loadStreetNotContainTerms(properties.getProperty(key));
				} else if (key.startsWith(EXTENDED_CHARS)) {
					loadExtendedChars(properties.getProperty(key));
				} else if (key.startsWith(DIRECTIONALS)) {
					loadDirectionals(properties.getProperty(key));
				} else if (key.startsWith(PRE_NUM_STREET_WORD)) {
					loadPreNumStreetWord(properties.getProperty(key));
				} else if (key.startsWith(POST_NUM_STREET_WORD)) {
					loadPostNumStreetWord(properties.getProperty(key));
				} else if (key.startsWith(MONTH_WORDS)) {
					loadMonths(properties.getProperty(key));
				} else if (key.startsWith(ORDINAL_CHARS)) {
					loadOrdinals(properties.getProperty(key));
				} else if (key.startsWith(ROMAN_NUMERAL_WORDS)) {
					loadRomanNumeralWords(properties.getProperty(key));
				} else if (key.startsWith(CONCAT_STREET_NAMES)) {
					loadConcatStreetNamesList(properties.getProperty(key));
				}

			}

		} catch (Throwable T) {
			// Any failure while loading aborts class initialization, so the class cannot be used
			// afterwards.
			throw new RuntimeException("Unable to load required files for ITA_Parser.");
		}
	}

	/**
	 * Constructs a list with all punctuation characters stored as a string
	 * buffer. If there are multiple keys for punctuations they will all be on
	 * the list.
	 * 
	 * @param raw
	 *            a raw string read from a property map
	 */
	private static void loadPunctuations(String raw) {
		if ((raw != null) && (raw.trim().length() > 0)) {
			if (punctuationList == null)
				punctuationList = new StringBuffer(raw.length());
			// The raw value is appended untrimmed, so spaces inside it also count as punctuation
			// characters.
			punctuationList.append(raw);
		}
	}

	/**
	 * Constructs a list with all valid zip code prefixes. If there are multiple
	 * keys for cntry codes they will all be on the list. All country codes are
	 * produced to uppercase for easier search later on.
	 * 
	 * @param raw
	 *            a raw string read from a property map
	 */
	private static void loadCountryCodes(String raw) {
		if ((raw != null) && (raw.trim().length() > 0)) {
			if (cntryCodeList == null)
				cntryCodeList = new ArrayList(5);

			StringTokenizer st = new StringTokenizer(raw, ",");
			while (st.hasMoreTokens()) {
				String cntryCode = st.nextToken().trim();
				if (cntryCode.length() > 0)
					cntryCodeList.add(cntryCode.toUpperCase());
			}
		}

	}

	/**
	 * Constructs a list with all words that can be a start word for a valid
	 * house number. If there are multiple keys for HnrStart terms they will all
	 * be on the list.
	 * 
	 * @param raw
	 *            a raw string read from a property map
	 */
	private static void loadHnrStartTerms(String raw) {
		if ((raw != null) && (raw.trim().length() > 0)) {
			if (hnrStartList == null)
				hnrStartList = new ArrayList(5);

			StringTokenizer st = new StringTokenizer(raw, ",");
			while (st.hasMoreTokens()) {
				String start = st.nextToken().trim();
				if (start.length() > 0)
					hnrStartList.add(start.toUpperCase());
			}
		}

	}

	/**
	 * Constructs a list with all words that can be included in a house number.
	 * If there are multiple keys for HnrContain terms they will all be on the
	 * list.
	 * 
	 * @param raw
	 *            a raw string read from a property map
	 */
	private static void loadHnrContainTerms(String raw) {
		if ((raw != null) && (raw.trim().length() > 0)) {
			if (hnrContainList == null)
				hnrContainList = new ArrayList(5);

			StringTokenizer st = new StringTokenizer(raw, ",");
			while (st.hasMoreTokens()) {
				String contains = st.nextToken().trim();
				if (contains.length() > 0)
					hnrContainList.add(contains.toUpperCase());
			}

			// Treat the comma as if it should have been added to the
			// properties file.
			hnrContainList.add(",");
		}

	}

	/**
	 * Constructs a list with all words that may not appear in a street. If
	 * there are multiple keys for StreetNotContain terms they will all be on
	 * the list.
	 * 
	 * @param raw
	 *            a raw string read from a property map
	 */
	private static void loadStreetNotContainTerms(String raw) {
		if ((raw != null) && (raw.trim().length() > 0)) {
			if (streetNotContainList == null)
				streetNotContainList = new ArrayList(5);

			StringTokenizer st = new StringTokenizer(raw, ",");
			while (st.hasMoreTokens()) {
				String contains = st.nextToken().trim();
				if (contains.length() > 0)
					streetNotContainList.add(contains.toUpperCase());
			}

		}

	}

	/**
	 * Constructs a list with all month names according to the languages in the
	 * properties file. Each word is stored as an uppercase.
	 * 
	 * @param raw
	 *            a raw string read from a property map
	 */
	private static void loadMonths(String raw) {
		if ((raw != null) && (raw.trim().length() > 0)) {
			if (monthWordList == null)
				monthWordList = new ArrayList(5);

			StringTokenizer st = new StringTokenizer(raw, ",");
			while (st.hasMoreTokens()) {
				String monthWord = st.nextToken().trim();
				if (monthWord.length() > 0)
					monthWordList.add(monthWord.toUpperCase());
			}
		}

	}

	/**
	 * Constructs a list of all concatenated words that may appear in a street.
	 * 
	 * @param raw
	 *            a raw string read from a property map
	 */
	private static void loadConcatStreetNamesList(String raw) {
		if ((raw != null) && (raw.trim().length() > 0)) {
			if (concatWordsList == null)
				concatWordsList = new ArrayList(5);

			StringTokenizer st = new StringTokenizer(raw, ",");
			while (st.hasMoreTokens()) {
				String word = st.nextToken().trim();
				if (word.length() > 0)
					concatWordsList.add(word.toUpperCase());
			}
		}

	}

	/**
	 * filed with all ordinals characters according to the different languages
	 * 
	 * @param raw
	 *            a raw string read from a property map
	 */
	private static void loadOrdinals(String raw) {
		if ((raw != null) && (raw.trim().length() > 0)) {
			if (ordinalCharList == null)
				ordinalCharList = new StringBuffer(raw.length());
			// Unlike the punctuation list, the value is trimmed before it is appended.
			ordinalCharList.append(raw.trim());
		}
	}

	/**
	 * 
	 * @param code
	 *            potential country code
	 * @return true if the country code <code>code</code> is a valid country
	 *         code, false otherwise
	 */
	public static boolean isCountryCode(String code) {
		if (cntryCodeList == null)
			return false;
		// code must not be null.
		return cntryCodeList.contains(code.toUpperCase());
	}

	/**
	 * 
	 * @param term
	 *            a putative punctuation
	 * @return true if <code>term</code> is a punctuation
	 */
	public static boolean isPunctuation(String term) {
		if ((punctuationList == null) || (term == null)
				|| (term.length() == 0))
			return false;

		// This is a substring test against all punctuation characters joined together. A
		// multi-character term matches when it appears in that order, e.g. ".," against a list
		// ".,-".
		if (punctuationList.toString().indexOf(term) > -1)
			return true;
		return false;
	}

	/**
	 * 
	 * @param ch
	 *            a putative punctuation character
	 * @return true if <code>ch</code> is a punctuation character
	 */
	public static boolean isPunctuation(char ch) {
		if (punctuationList == null)
			return false;

		if (punctuationList.toString().indexOf(ch) > -1)
			return true;
		return false;
	}

	/**
	 * 
	 * @param ch
	 *            a putative ordinal character
	 * @return true if <code>ch</code> is an ordinal character
	 */
	public static boolean isOrdinalChar(char ch) {
		if (ordinalCharList == null)
			return false;

		if (ordinalCharList.toString().indexOf(ch) > -1)
			return true;
		return false;
	}

	/**
	 * 
	 * @param term
	 *            a putative ordinal string
	 * @return true if <code>term</code> is an ordinal string
	 */
	public static boolean isOrdinalChar(String term) {
		if (ordinalCharList == null)
			return false;

		// Same substring test as isPunctuation(String).
		if (ordinalCharList.toString().indexOf(term) > -1)
			return true;
		return false;
	}

	/**
	 * 
	 * @param term
	 *            a putative common term
	 * @return true if <code>term</code> is a common term
	 */
	public static boolean isCommonTerm(String term) {
		if (CHE_AddressTerm.m_commonTermList == null)
			return false;
		// Reads the common term list owned by CHE_AddressTerm; term must not be null.
		return CHE_AddressTerm.m_commonTermList.contains(term.toUpperCase());
	}

	/**
	 * 
	 * @param term
	 *            a putative word
	 * @return true if <code>term</code> is an start word of a house number
	 */
	public static boolean isHnrStartTerm(String term) {
		if (hnrStartList == null)
			return false;
		// term must not be null.
		return hnrStartList.contains(term.toUpperCase());
	}

	/**
	 * 
	 * @param term
	 *            a putative word
	 * @return true if <code>term</code> might form part of a house number
	 */
	public static boolean isHnrCanContainTerm(String term) {
		if (term == null || hnrContainList == null)
			return false;
		return hnrContainList.contains(term.toUpperCase());
	}

	/**
	 * 
	 * @param term
	 *            a putative word
	 * @return true if <code>term</code> is not allowed to appear in a street
	 */
	public static boolean isStreetNotContainTerm(String term) {
		if (streetNotContainList == null)
			return false;
		return streetNotContainList.contains(term.toUpperCase());
	}

	/**
	 * True if the uppercased term is listed in roman_numeral_words, or consists only of X, V, I,
	 * space and '1'. So "VIII" and "II 1" pass, while "XL" fails because L is not in
	 * romanNumberChars. roman_numeral_words must be defined, because the list is read without a
	 * null check.
	 */
	public static boolean isRomanNumber(String term) {
		if ((term == null) || (term.trim().length() == 0))
			return false;

		term = term.toUpperCase();

		// First check against all roman number words
		if (romanNumeralWordList.contains(term))
			return true;

		// Loop through all characters to see if each character
		// is a valid roman number character
		char[] termChars = term.toCharArray();
		for (int i = 0; i < termChars.length; i++) {
			int j = 0;
			for (; j < romanNumberChars.length; j++) {
				if (termChars[i] == romanNumberChars[j])
					break;
			}
			if (j == romanNumberChars.length)
				return false;
		}
		return true;
	}

	public static void loadExtendedChars(String chars) {
		if ((chars == null) || (chars.trim().length() == 0))
			return;

		if (extendedCharsList == null)
			extendedCharsList = new ArrayList(10);

		StringTokenizer st = new StringTokenizer(chars, ",");
		while (st.hasMoreTokens()) {
			// A blank entry such as " " between commas is skipped.
			String exChar = st.nextToken().trim().toUpperCase();
			// Only the first character of each entry is stored, as an
			// upper case Character
			if (exChar.length() > 0)
				extendedCharsList.add(new Character(exChar.charAt(0)));
		}
	}

	/**
	 * 
	 * @param ch
	 *            the character to check
	 * @return true if the character is an extended character read from the
	 *         properties file
	 */
	public static boolean isExtendedChar(String ch) {
		if (ch == null || ch.length() != 1)
			return false;

		return isExtendedChar(ch.charAt(0));
	}

	/**
	 * 
	 * @param ch
	 *            the character to check
	 * @return true if the character is an extended character read from the
	 *         properties file
	 */
	public static boolean isExtendedChar(char ch) {
		Character exChar = new Character(Character.toUpperCase(ch));
		// extended_chars must be defined in the properties, because the list is read without a
		// null check.
		if (extendedCharsList.contains(exChar))
			return true;
		return false;
	}

	/**
	 * Check if a term consists of valid characters. Numerical characters are
	 * not valid.
	 * 
	 * @param inTerm
	 *            a potentially invalid term
	 * @return a valid term with invalid characters removed.
	 */
	public static String getValidTerm(String inTerm) {
		return getValidTerm(inTerm, false);
	}

	/**
	 * Check if a term consists of valid characters
	 * 
	 * @param inTerm
	 *            a potentially invalid term
	 * @param canHaveNumeric
	 *            if false numerical characters will be removed
	 * @return a valid term with invalid characters removed
	 */
	public static String getValidTerm(String inTerm, boolean canHaveNumeric) {
		if ((inTerm == null) || (inTerm.trim().length() == 0))
			return null; // If the input term is invalid the output is
		// invalid

		StringBuffer buf = new StringBuffer(inTerm.length());

		for (int i = 0; i < inTerm.length(); i++) {
			// Underscores are treated as hyphens
			char ch = inTerm.charAt(i);
			// Underscore and comma are mapped before the checks, so they are kept or dropped under
			// the rules for '-' and ' '.
			if (ch == '_')
				ch = '-';

			// Commas are treated as spaces
			if (ch == ',')
				ch = ' ';

			// Punctuation is dropped until something has been kept, except the apostrophe, which
			// the next branch keeps even at the start. Digits are kept only with canHaveNumeric;
			// other characters survive only as letters or extended characters. Example, assuming
			// neither ',' nor any digit is an extended character: "Roma_Nord, 12" gives
			// "Roma-Nord", or "Roma-Nord  12" with canHaveNumeric true.
			if (isValidPunctuationCharacter(ch) && (buf.length() > 0))
				buf.append(ch);
			else if (ch == '\'')
				buf.append(ch);
			else if (Character.isLetter(ch))
				buf.append(ch);
			else if (isExtendedChar(ch))
				buf.append(ch);
			else if (canHaveNumeric && isDigit(ch))
				buf.append(ch);
		}

		// Returns null rather than an empty string when nothing was kept. The trim removes
		// trailing spaces left by commas or dropped digits.
		if (buf.length() > 0)
			return buf.toString().trim();
		return null;
	}

	/**
	 * 
	 * @param ch
	 *            the character to check
	 * @return true if the character is a valid punctuation, false otherwise
	 */
	public static boolean isValidPunctuationCharacter(char ch) {
		for (int i = 0; i < validPunctuationChars.length; i++) {
			if (ch == validPunctuationChars[i])
				return true;
		}
		return false;
	}

	private static void loadDirectionals(String raw) {
		if ((raw != null) && (raw.trim().length() > 0)) {
			if (directionalList == null)
				directionalList = new ArrayList(10);

			StringTokenizer st = new StringTokenizer(raw, ",");
			while (st.hasMoreTokens()) {
				String directional = st.nextToken().trim();
				if (directional.length() > 0)
					directionalList.add(directional.toUpperCase());
			}
		}
	}

	public static boolean isDirectional(String term) {
		if ((term != null) && directionalList != null)
			return directionalList.contains(term.toUpperCase());
		return false;
	}

	/**
	 * Loads the unit words which may be used before a number.
	 * 
	 */
	private static void loadPreNumStreetWord(String raw) {
		if ((raw == null) || (raw.trim().length() == 0))
			return;

		if (preNumStreetWordList == null)
			preNumStreetWordList = new ArrayList(5);

		StringTokenizer st = new StringTokenizer(raw, ",");
		while (st.hasMoreTokens()) {
			String word = st.nextToken().trim();
			// Unlike the other loaders, blank entries are not skipped here, so " , " adds an empty
			// string. The post-number and roman numeral loaders behave the same way.
			preNumStreetWordList.add(word.toUpperCase());
		}
	}

	/**
	 * Loads the unit words which may be used after a number.
	 * 
	 */
	private static void loadPostNumStreetWord(String raw) {
		if ((raw == null) || (raw.trim().length() == 0))
			return;

		if (postNumStreetWordList == null)
			postNumStreetWordList = new ArrayList(5);

		StringTokenizer st = new StringTokenizer(raw, ",");
		while (st.hasMoreTokens()) {
			String word = st.nextToken().trim();
			postNumStreetWordList.add(word.toUpperCase());
		}
	}

	/**
	 * Loads the words that are treated as roman numbers.
	 * 
	 */
	private static void loadRomanNumeralWords(String raw) {
		if ((raw == null) || (raw.trim().length() == 0))
			return;

		if (romanNumeralWordList == null)
			romanNumeralWordList = new ArrayList(10);

		StringTokenizer st = new StringTokenizer(raw, ",");
		while (st.hasMoreTokens()) {
			String word = st.nextToken().trim();
			romanNumeralWordList.add(word.toUpperCase());
		}
	}

	public static boolean isPreNumStreetWord(String word) {
		if (word == null)
			return false;
		// pre_num_street_word must be defined, because the list is read without a null check.
		return preNumStreetWordList.contains(word.toUpperCase());
	}

	public static boolean isPostNumStreetWord(String word) {
		if (word == null)
			return false;
		// post_num_street_word must be defined, because the list is read without a null check.
		return postNumStreetWordList.contains(word.toUpperCase());
	}

	/*
	 * 
	 * Check whether the term is a month.
	 */
	public static boolean isMonth(String term) {
		if ((monthWordList == null) || (term == null) || (term.trim().length() == 0))
			return false;

		return monthWordList.contains(term.toUpperCase());
	}

	/**
	 * Check whether the term is a concat street name word.
	 * 
	 */
	public static boolean isConcatWord(String term) {
		if ((concatWordsList == null) || (term == null) || (term.trim().length() == 0))
			return false;

		return concatWordsList.contains(term.toUpperCase());
	}

	/**
	 * return the list of punctuations
	 * 
	 */
	public static String getPunctuationsAsString() {
		if (punctuationList == null)
			return null;
		return punctuationList.toString();
	}

	/**
	 * return the list of ordinal characters according to all languages
	 * 
	 */
	public static String getOrdinalsAsString() {
		if (ordinalCharList == null)
			return null;
		return ordinalCharList.toString();
	}

	public static boolean isDigit(char ch) {
		// Only ASCII digits count, unlike Character.isDigit, which also accepts digits from other
		// scripts.
		if (ch >= '0' && ch <= '9')
			return true;
		else
			return false;
	}

}
