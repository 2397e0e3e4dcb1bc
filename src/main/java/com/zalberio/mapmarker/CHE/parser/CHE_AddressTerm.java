package com.zalberio.mapmarker.CHE.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides helper methods for the address parsing
 */
public class CHE_AddressTerm {
	/**
	 * A static block which calls the properties that are created for the addressterm and state abbreviations
	 */
	static {
		// Static initializers run in textual order, so this block runs before the field
		// declarations at the bottom of the class.
		Properties p = null;
		// One try covers every step, so a failure skips all later loads and the exception is only
		// printed. The class still initializes, with the later fields left null; e.g. a failed DEU
		// extended-character file leaves the address terms unloaded.
		try {
			p = loadpropertyfile("com/zalberio/mapmarker/CHE/parser/CHE_CommonWords.properties");
			// 0 loads per-country common words, 2 state abbreviations and 1 address terms.
			loadproperties(p, 0);
			p = loadpropertyfile("com/zalberio/mapmarker/CHE/parser/CHE_StateAbbreviations.properties");
			loadproperties(p, 2);
			// Read in the order ITA, FRA, DEU; an extended character listed in more than one file
			// maps to the normal character from the last file read.
			loadExtendedChars("com/zalberio/mapmarker/CHE/parser/ITAExtendedCharacters.properties");
			loadExtendedChars("com/zalberio/mapmarker/CHE/parser/FRAExtendedCharacters.properties");
			loadExtendedChars("com/zalberio/mapmarker/CHE/parser/DEUExtendedCharacters.properties");
			
			p = loadpropertyfile("com/zalberio/mapmarker/CHE/parser/CHE_AddressTerm.properties");
			loadproperties(p, 1);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private static void loadCommonWords(final String commonWords, final String countryKey){
		// Keys are matched ignoring case, and keys other than ITA, FRA and DEU are ignored. A
		// second key for the same country, e.g. "ita" beside "ITA", replaces the earlier list.
		if(countryKey.equalsIgnoreCase("ITA")) {
			m_ita_Comman_Word = new ArrayList();		
			loadList(m_ita_Comman_Word, commonWords);
		} else if(countryKey.equalsIgnoreCase("FRA")) {
			m_fra_Comman_Word = new ArrayList();		
			loadList(m_fra_Comman_Word, commonWords);
		} else if(countryKey.equalsIgnoreCase("DEU")) {
			m_deu_Comman_Word = new ArrayList();		
			loadList(m_deu_Comman_Word, commonWords);
		}
	
	}
	
	private static void loadList(List listtoBeLoaded, String values){
		String commonString = null;
		// Tokens are trimmed and empty ones skipped, so "a,,b " yields "a" and "b"; case and
		// duplicates are kept. Stored words are never blank, so a lone space never matches a
		// common word.
		StringTokenizer tokens = new StringTokenizer(values, ",");
		while(tokens.hasMoreElements()){
			commonString = tokens.nextToken().trim();
			if(commonString.length() > 0){
				listtoBeLoaded.add(commonString);
			}
			
		}
		
		
	}
	
	public static boolean isCommonItalianWord(final String word){
		return isWordinList(m_ita_Comman_Word, word);
	}
	
	public static boolean isCommonFrenchWord(final String word){
		return isWordinList(m_fra_Comman_Word, word);
	}
	
	public static boolean isCommonGermanWord(final String word){
		return isWordinList(m_deu_Comman_Word, word);
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method which loads a property file
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * propertyfile
	 * -------------------------------------------------------------------
	 * RETURN:
	 * Properties
	**********************************************************************
	 */
	private static Properties loadpropertyfile(String propertyfile) {
		Properties p = null;
		try {
			// Any Throwable, errors included, becomes a RuntimeException naming only the file; the
			// cause is not kept.
			p = FileUtilities.loadProperties(propertyfile);
		} catch (java.lang.Throwable t) {
			throw new java.lang.RuntimeException("Unable to load "+
					propertyfile);
		}
		return p;
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method used for loading different property files
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * Properties files, property file key
	 * -------------------------------------------------------------------
	 * RETURN:
	 * None
	**********************************************************************
	 */
	private static void loadproperties(final Properties p, final int p2l) {
		String key = null;
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
			key = (String) e.nextElement();
			switch (p2l) {
			case 0:
				loadCommonWords(p.getProperty(key), key);
				break;
			case 1:
				loadAddressTerm(p.getProperty(key), key);
				break;
			case 2:
				// Case 2 passes the whole Properties, not the key, so loadStateAbbreviation runs
				// once per key and writes the same entries each time. If the file has no keys, the
				// map is never created.
				loadStateAbbreviation(p);
				break;
			}
		}
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method used for loading HashMap for short and expanded state 
	 * names, in case both exists
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * Properties
	 * -------------------------------------------------------------------
	 * RETURN:
	 * None
	**********************************************************************
	 */

	/*
	 * (non-Javadoc)
	 * <p> Loads the state abbreviation
	 * @param p - Properties object holding the state abbreviation information
	 * 
	 */
	private static void loadStateAbbreviation(final Properties p) {
		String key, value;
		if (m_stateAbbreviationMap == null)
			m_stateAbbreviationMap = new HashMap();
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
			key = (String) e.nextElement();
			value = p.getProperty(key);
			// Keys are upper-cased and values trimmed and upper-cased, so the lookups below
			// upper-case their input. getStateAbbreviation and isStateAbbreviation do not trim it;
			// isStateAbbreviatedValue does.
			if (key != null && value != null)
				m_stateAbbreviationMap.put(key.toUpperCase(), value.trim()
						.toUpperCase());
		}
	}
	
	
	/**
	 * This method will initialize the extended characters map.
	 * @param propertyFile
	 */
	private static void loadExtendedChars(String propertyFile){
		try{
			Properties propertiesFile = FileUtilities.loadProperties(propertyFile);
			if (propertiesFile != null) {
				for (Iterator typesIterator = propertiesFile.keySet().iterator(); typesIterator.hasNext();) {
					String normalCharacter = (String) typesIterator.next();
					String extendedCharacters = propertiesFile.getProperty(normalCharacter);
					fillExtendedCharsMap(normalCharacter, extendedCharacters);
				}
			}
		}catch(Exception ex){
			throw new java.lang.RuntimeException("Unable to load the property file "+
					propertyFile);
		}
	}
	
	
	/**
	 * -----------------------------------------------------------------------
	 * Method for filling in the extended chars map
	 * -----------------------------------------------------------------------
	 * PARAMETERS:
	 * normalCharacter, extendedCharacters
	 * -----------------------------------------------------------------------
	 * RETURN: None
	**************************************************************************
	 */
	private static void fillExtendedCharsMap(String normalCharacter, String value){
		if (m_extended_CharMap == null)
			m_extended_CharMap = new HashMap();
		// Pieces are not trimmed, and lookups use one-character strings, so each piece must be
		// exactly one character: in "x, y" the piece " y" never matches.
		String[] extendedCharactersArray = value.split(",");
		for (int i = 0; i < extendedCharactersArray.length; i++) {
			// The property key is the replacement, and the value lists the characters it replaces.
			m_extended_CharMap.put(extendedCharactersArray[i], normalCharacter);
		}
	}
	
	
	/**
	 * -----------------------------------------------------------------------
	 * Method for getting a normal replacement character for the extended one
	 * -----------------------------------------------------------------------
	 * PARAMETERS:
	 * char
	 * -----------------------------------------------------------------------
	 * RETURN: 
	 * the same character as given in input if none is found
	**************************************************************************
	 */
	public String getNormalReplacementCharacter(char c){
		// Returns the character itself when it has no mapping.
		String normChar = (String) m_extended_CharMap.get(String.valueOf(c));
		if(normChar == null) return String.valueOf(c);
		return normChar;
	}
	
	
	/**
	 * -----------------------------------------------------------------------
	 * Method for replacing the extended characters in a string with
	 * their normal replacement characters
	 * -----------------------------------------------------------------------
	 * PARAMETERS:
	 * String str (the string to be cleaned)
	 * -----------------------------------------------------------------------
	 * RETURN: 
	 * the cleaned string
	**************************************************************************
	 */
	public static String cleanExtendedCharsInString(String str){
		if(str==null) return null;
		int len = str.length();
		StringBuffer cleanedStr = new StringBuffer(len);
		for(int i=0; i < len; i++){
			char c = str.charAt(i);
			// Looked up per UTF-16 char. A replacement may be longer than one character, so the
			// result can be longer than the input.
			String normChar = (String) m_extended_CharMap.get(String.valueOf(c));
			if(normChar == null) 
				cleanedStr.append(c);
			else
				cleanedStr.append(normChar);
		}
		return cleanedStr.toString();
	}
	
	
	/**
	 * -------------------------------------------------------------------
	 * Method for loading different address terms out of the property file
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * String, key
	 * -------------------------------------------------------------------
	 * RETURN:
	 * None
	**********************************************************************
	 */
	private static void loadAddressTerm(String p, final String key) {
		// Prefix matching lets several keys feed one setting, e.g. scoring_rule_1 and
		// scoring_rule_2. A key matching more than one prefix goes to the first branch.
		if (key.startsWith(PUNCTUATION_CHARACTERS_KEY)) {
			loadPunctuations(p);
		} else if (key.startsWith(COUNTRY_CODES_KEY)) {
			loadCountryCodes(p);
		} else if (key.startsWith(GERMAN_EXTENDED_CHARS_KEY)) {
			loadExtendedChars(p, 0);
		} else if (key.startsWith(FRENCH_EXTENDED_CHARS_KEY)) {
			loadExtendedChars(p, 1);
		} else if (key.startsWith(ITALIAN_EXTENDED_CHARS_KEY)) {
			loadExtendedChars(p, 2);
		} else if (key.startsWith(SCORING_RULE_KEY)) {
			if (m_scoringRuleList == null)
				m_scoringRuleList = new ArrayList();
			loadScoringRules(m_scoringRuleList, p);
		} else if (key.startsWith(COMMON_TERMS_KEY)) {
			if (m_commonTermList == null)
				m_commonTermList = new ArrayList();
			loadCommonTerms(p);
		}  else if (key.startsWith(VOWELS_KEY)) {
				loadVowels(p);
		}
	}

	/**
	 * -----------------------------------------------------------------------
	 * Method for filling in the extended character list of the given country
	 * -----------------------------------------------------------------------
	 * PARAMETERS:
	 * values, countryCode
	 * -----------------------------------------------------------------------
	 * RETURN: None
	**************************************************************************
	 */
	private static void loadExtendedChars(String values, int countryCode) {
		if (values != null) {
			switch (countryCode) {
			case 0:
				// Only the first key with a given prefix fills the list; later ones are ignored
				// once it exists. isExtendedCharacter reads these lists with no null check, so
				// each of the three prefixes needs a key.
				if (m_deu_Extended_Char == null) {
					m_deu_Extended_Char = new ArrayList();
					loadExtendedCharacters(m_deu_Extended_Char, values);
				}
				break;

			case 1:
				if (m_fra_Extended_Char == null) {
					m_fra_Extended_Char = new ArrayList();
					loadExtendedCharacters(m_fra_Extended_Char, values);
				}
				break;

			case 2:
				if (m_ita_Extended_Char == null) {
					m_ita_Extended_Char = new ArrayList();
					loadExtendedCharacters(m_ita_Extended_Char, values);
				}
				break;
			}
		}
	}
	
	/**
	 * -----------------------------------------------------------------------
	 * Method for filling in the extended characters in the list
	 * -----------------------------------------------------------------------
	 * PARAMETERS:
	 * listtoBeLoaded, values
	 * -----------------------------------------------------------------------
	 * RETURN: None
	**************************************************************************
	 */
	private static void loadExtendedCharacters(List listtoBeLoaded, String values){
		char[] characters = values.toCharArray();
		for(int i = 0 ; i < characters.length ;i++){
			// Every character but the comma is stored, spaces included: "x, y" yields 'x', ' ' and
			// 'y'.
			if(characters[i] != ',')
				listtoBeLoaded.add(new Character(characters[i]));
		}
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method for loading punctuation chars
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * String
	 * -------------------------------------------------------------------
	 * RETURN:
	 * None
	**********************************************************************
	 */

	private static void loadPunctuations(final String raw) {
		// The untrimmed value is appended, and several punctuation_chars keys concatenate, so any
		// space in a value also becomes punctuation.
		if (raw != null && raw.trim().length() > 0) {
			if (m_punctuationList == null)
				m_punctuationList = new StringBuffer(raw.length()); // initial
			// capacity
			m_punctuationList.append(raw);
		}
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method for loading the country codes
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * String
	 * -------------------------------------------------------------------
	 * RETURN:
	 * None
	**********************************************************************
	 */

	private static void loadCountryCodes(final String raw) {
		if (m_cntryCodeList == null)
			m_cntryCodeList = new ArrayList(5);
		// The list is created even for a blank value, so isCountryCode then sees an empty list
		// rather than null.
		if (raw != null && raw.trim().length() > 0)
			loadList(m_cntryCodeList, raw);
	}



	/*
	 * (non-Javadoc)
	 * <p> Returns if the string is a punctuation character or not
	 * @param term - Takes in the string to be evaluated
	 * @return True - if the string is a punctuation; False otherwise.
	 * 
	 */
	public static boolean isPunctuation(final String term) {
		boolean result = false;
		// indexOf is a substring test, so a multi-character term counts when it appears
		// contiguously in the punctuation string.
		if (m_punctuationList != null && term != null
				&& m_punctuationList.toString().indexOf(term) > -1)
			result = true;
		return result;
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method to see if a character is an extended character or not
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * char, countryCode
	 * -------------------------------------------------------------------
	 * RETURN:
	 * boolean
	**********************************************************************
	 */
	public static boolean isExtendedCharacter(char ch, String countryCode) {
		if(countryCode == null) return false;
		boolean result = false;
		// Country codes are compared case-sensitively here, unlike loadCommonWords; any other code
		// gives false.
		if (countryCode.equals("DEU")) {
			if (m_deu_Extended_Char.contains(new Character(ch))) {
				result = true;
			}
		} else if (countryCode.equals("FRA")) {
			if (m_fra_Extended_Char.contains(new Character(ch))) {
				result = true;
			}
		} else if (countryCode.equals("ITA")) {
			if (m_ita_Extended_Char.contains(new Character(ch))) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method to see if a character is an extended character or not
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * char
	 * -------------------------------------------------------------------
	 * RETURN:
	 * boolean
	**********************************************************************
	 */
	public static boolean isExtendedCharacter(char ch) {
		boolean result = false;
		// All three lists must have been loaded.
		if (m_deu_Extended_Char.contains(new Character(ch))) {
			result = true;
		} else if (m_fra_Extended_Char.contains(new Character(ch))) {
			result = true;
		} else if (m_ita_Extended_Char.contains(new Character(ch))) {
			result = true;
		}
		return result;
	}
	
	
	/**
	 * -------------------------------------------------------------------
	 * Method to check whether the given string contains any German characters
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * String
	 * -------------------------------------------------------------------
	 * RETURN:
	 * boolean
	**********************************************************************
	 */
	public static boolean containsGermanExtendedCharacter(String inputString) {
		if(inputString == null) return false;
		boolean result = false;
		for (int i = 0; i < inputString.length(); i++) {
			result = isExtendedCharacter(inputString.charAt(i),"DEU");
			if (result) {
				break;
			}
		}
		return result;
	}
	

	/**
	 * -------------------------------------------------------------------
	 * Method to check whether the given string contains any French characters
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * String
	 * -------------------------------------------------------------------
	 * RETURN:
	 * boolean
	**********************************************************************
	 */
	public static boolean containsFrenchExtendedCharacter(String inputString) {
		if(inputString == null) return false;
		boolean result = false;
		for (int i = 0; i < inputString.length(); i++) {
			result = isExtendedCharacter(inputString.charAt(i),"FRA");
			if (result) {
				break;
			}
		}
		return result;
	}
	

	/**
	 * -------------------------------------------------------------------
	 * Method to check whether the given string contains any Italian characters
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * String
	 * -------------------------------------------------------------------
	 * RETURN:
	 * boolean
	**********************************************************************
	 */
	public static boolean containsItalianExtendedCharacter(String inputString) {
		if(inputString == null) return false;
		boolean result = false;
		for (int i = 0; i < inputString.length(); i++) {
			result = isExtendedCharacter(inputString.charAt(i),"ITA");
			if (result) {
				break;
			}
		}
		return result;
	}
	
	
	/**
	 * -------------------------------------------------------------------
	 * Method which returns if the string is a common word or not
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * String
	 * -------------------------------------------------------------------
	 * RETURN:
	 * boolean
	**********************************************************************
	 */
	public static boolean isCommonWord(final String mayBeCommonWord){
		boolean result = false;
		if(mayBeCommonWord == null || mayBeCommonWord.length() == 0) return result;		
		if(isCommonGermanWord(mayBeCommonWord))
			result = true;
		else if(isCommonFrenchWord(mayBeCommonWord))
			result = true;
		else if(isCommonItalianWord(mayBeCommonWord))
			result = true;
		return result;
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method which returns the languages of the common words or not
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * String
	 * -------------------------------------------------------------------
	 * RETURN:
	 * String[]
	**********************************************************************
	 */
	public static String[] getLanguagesOfCommonWords(final String mayBeCommonWord){
		// Always three slots, filled from index 0 in DEU, FRA, ITA order; unused slots stay null,
		// so callers stop at the first null.
		String[] languagesArray = new String[3];
		Vector languagesVector = new Vector(3);
		if(isCommonGermanWord(mayBeCommonWord)){
			languagesVector.add("DEU");
		}

		if(isCommonFrenchWord(mayBeCommonWord)){
			languagesVector.add("FRA");
		}
		
		if(isCommonItalianWord(mayBeCommonWord)){
			languagesVector.add("ITA");
		}
		languagesVector.toArray(languagesArray);
		return languagesArray;
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method which returns the ordinals as a string
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * None
	 * -------------------------------------------------------------------
	 * RETURN:
	 * String
	**********************************************************************
	 */
	public static String getOrdinalsAsString() {
		String characterString = null;
		if (m_ordinalCharList != null) {
			characterString = m_ordinalCharList.toString();
		}
		return characterString;
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method which returns the punctuations list as a string
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * None
	 * -------------------------------------------------------------------
	 * RETURN:
	 * String
	**********************************************************************
	 */
	public static String getPunctuationsAsString() {
		String characterString = null;
		if (m_punctuationList != null) {
			characterString = m_punctuationList.toString();
		}
		return characterString;
	}

	/**
	 * -------------------------------------------------------------------
	 * Method that returns if the string can be an ordinal or not
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * String
	 * -------------------------------------------------------------------
	 * RETURN:
	 * boolean
	**********************************************************************
	 */
	public static boolean isOrdinal(final String maBeOrdinalTerm) {
		boolean result = false;
		if (m_ordinalCharList != null && maBeOrdinalTerm != null) {
			if ((m_ordinalCharList.contains(maBeOrdinalTerm))
					|| (m_ordinalCharList
							.contains(maBeOrdinalTerm.toUpperCase()))) {
				result = true;
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * <p> Removes common words from the address field
	 * @param inputString - The address field to be evaluated
	 * @param removePunctuation - Param whether punctuation is to be removed or not
	 * 
	 */
	public static String removeCommonWords(final String inputString,
			final boolean removePunctuation) {
		if (inputString == null || inputString.trim().length() == 0)
			return null;
		StringBuffer outTown = new StringBuffer();
		// Punctuation characters are the delimiters and come back as one-character tokens, so
		// words and separators arrive in turn. With removePunctuation set, a space as punctuation
		// and "de" and "la" as common words, "X de la Y" becomes "X Y", because a space is written
		// only after a kept word.
		StringTokenizer st = new StringTokenizer(inputString,
				getPunctuationsAsString(), true);
		char lastPunctuation = 0;
		boolean hadProperWord = false;
		String shortTown = null;

		while (st.hasMoreTokens()) {
			String temp = st.nextToken();

			// A one-character token that is not punctuation matches nothing in this branch, so
			// single-letter words are left out of the result.
			if (temp.length() == 1) // test if Punctuation
			{
				if (isPunctuation(temp.charAt(0))) {
					// Keeps the separator but collapses a run of the same one, so "A--B" gives
					// "A-B"; two different separators in a row are both kept.
					if (!removePunctuation) {
						if (lastPunctuation != temp.charAt(0))
							outTown.append(temp);
						lastPunctuation = temp.charAt(0);
					} else {
						if (hadProperWord)
							outTown.append(" ");
						hadProperWord = false;
					}
				}
			} else // not Punctuation must be real characters
			if (!isCommonWord(temp)) {
				outTown.append(temp);
				lastPunctuation = 0;
				hadProperWord = true;
			}
		}
		shortTown = outTown.toString().trim();
		// Only leading punctuation is stripped; a trailing separator left by a dropped final word,
		// such as the comma in "Gare, de", stays.
		if (shortTown.length() > 0) {
			while (shortTown.length() > 0
					&& isPunctuation(shortTown.substring(0, 1)))
				shortTown = shortTown.substring(1);
		}
		if (shortTown.length() == 0)
			shortTown = null;
		return shortTown;
	}

	/*
	 * (non-Javadoc)
	 * <p> Returns if the input word is present in the list of 
	 * ordinals, punctuations and countries or not
	 * @param list - the list to be searched
	 * @param word - the value to be evaluated
	 * @return true if the value is present, false otherwise
	 */
	public static boolean isWordinList(final List list, final String word) {
		boolean iswordPresent = false;
		// The match ignores case, and every list element must be a String.
		if (list == null || word == null)
			return false;
		int numberOfTypes = list.size();
		String type = null;
		for (int i = 0; i < numberOfTypes; i++) {
			type = (String) list.get(i);
			if (word != null) {
				if (word.equalsIgnoreCase(type)) {
					iswordPresent = true;
					break;
				}
			}
		}
		return iswordPresent;
	}

	/*
	 * (non-Javadoc)
	 * <p> Call method to note if a string is a country code or not
	 * @param counntryString - the string to be evaluated
	 * @return true if the value is a country code, false otherwise
	 */
	public static boolean isCountryCode(final String counntryString) {
		return isWordinList(m_cntryCodeList, counntryString);
	}

	/*
	 * (non-Javadoc)
	 * <p> Call method to note if a character is a punctuation or not
	 * @param ch - the character to be evaluated
	 * @return true if the value is an punctuation, false otherwise
	 */
	public static boolean isPunctuation(final char ch) {
		return ((m_punctuationList != null) && m_punctuationList.toString()
				.indexOf(ch) != -1);
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method that returns a valid term by removing unwanted characters
	 * from the term
	 * -------------------------------------------------------------------
	 * PARAMETERS: String inTerm
	 * -------------------------------------------------------------------
	 * RETURN:
	 * String
	**********************************************************************
	 */
	public static String getValidTerm(final String inTerm){
		
		return getValidTerm(inTerm, false);
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method that returns a valid term by removing unwanted characters
	 * from the term
	 * -------------------------------------------------------------------
	 * PARAMETERS: String inTerm, boolean canHaveNumeric
	 * -------------------------------------------------------------------
	 * RETURN:
	 * String
	**********************************************************************
	 */
	public static String getValidTerm(final String inTerm, final boolean canHaveNumeric){
		if(inTerm == null || inTerm.trim().length() == 0)
			return null;
		char ch;
		char lastChar = 0;
		StringBuffer buf = new StringBuffer(inTerm.length());
		for(int i=0;i<inTerm.length(); i++){
			 ch = inTerm.charAt(i);
			 // Substituted before the checks below, so '_' is treated as '-' and ',' as a space.
			 if(ch == '_')
				 ch = '-';
			 if(ch == ',')
				 ch = ' ';
			 // Valid punctuation is kept only after something has been written, and a repeat of
			 // the same mark is dropped. lastChar holds the character after the '_' and ','
			 // substitutions, so ",," collapses to one space: "  St. Gallen,," becomes "St.
			 // Gallen".
			 if(isValidPunctuationCharacter(ch) && buf.length() > 0){
				 if(lastChar != ch)
					 buf.append(ch);
			 }	else if(ch == '\'')
				 buf.append(ch);
			 else if(ch == '/')
					 buf.append(ch);
			 else if(Character.isLetter(ch))
				buf.append(ch);
			 else if(isCommonword(ch))
				 buf.append(ch);
			 else if(canHaveNumeric && isDigit(ch))
				 buf.append(ch);
			 
			 
			 lastChar = ch;
			 
		}
		return buf.length() > 0 ? buf.toString().trim(): null;
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method to check to see if the character is a digit
	 * -------------------------------------------------------------------
	 * PARAMETERS: char ch
	 * -------------------------------------------------------------------
	 * RETURN: boolean
	**********************************************************************
	 */
	public static boolean isDigit(char ch){
		return Character.isDigit(ch);
	}
	
	private static char[] m_validPunctuationChars = {'-', '\'', ',', ' ', '.'};
	
	/**
	 * -------------------------------------------------------------------
	 * Method that returns if the character is a valid punctuation or not
	 * -------------------------------------------------------------------
	 * PARAMETERS: char ch
	 * -------------------------------------------------------------------
	 * RETURN:
	 * boolean
	**********************************************************************
	 */
	public static boolean isValidPunctuationCharacter(char ch){
		for(int i=0;i<m_validPunctuationChars.length; i++){
			if(ch == m_validPunctuationChars[i])
				return true;
		}
		return false;
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method which returns if the string character is a common word or not
	 * -------------------------------------------------------------------
	 * PARAMETERS:
	 * char
	 * -------------------------------------------------------------------
	 * RETURN:
	 * boolean
	**********************************************************************
	 */
	public static boolean isCommonword(final char term){
		boolean result = false;
		if(isCommonItalianWord(String.valueOf(term)))
			result = true;
		else if(isCommonFrenchWord(String.valueOf(term)))
			result = true;
		else if(isCommonGermanWord(String.valueOf(term)))
			result = true;
		return result;
	}
	
	/**
	 * -------------------------------------------------------------------
	 * Method that returns the delimiters as a string
	 * -------------------------------------------------------------------
	 * PARAMETERS: None
	 * -------------------------------------------------------------------
	 * RETURN:
	 * String
	**********************************************************************
	 */
	
	public static String getDelimiters(){
		// Punctuation first, then ordinals; null only when both are missing.
		String delimiters = null;
		StringBuffer buf = new StringBuffer(20);
		if(getPunctuationsAsString() != null)
			buf.append(getPunctuationsAsString());
		if(getOrdinalsAsString() != null)
			buf.append(getOrdinalsAsString());
		if(buf.length() > 0)
			delimiters = buf.toString();
		return delimiters;
		
	}
	
	
	/*
	 * (non-Javadoc)
	 * <p> Returns the state abbreviation from the map
	 * @param fullNameForAbbr - the state name whose abbreviation is required
	 * 
	 */
	public static String getStateAbbreviation(final String fullNameForAbbr) {
		String fullName = null;
		if (fullNameForAbbr == null || fullNameForAbbr.length() == 0)
			return fullName;
		// Whatever the parameter name, the input is looked up as a key and the mapped value is
		// returned.
		fullName = (String) m_stateAbbreviationMap
				.get(fullNameForAbbr.toUpperCase());
		return fullName;
	}
	
	
	/*
	 * (non-Javadoc)
	 * <p> Returns whether the string is a state abbreviation name  or not based on the value
	 * present in the hash map
	 * @param maybeStateName - the state name that is to be evaluated
	 * 
	 */
	public static boolean isStateAbbreviatedValue(final String maybeStateName) {
		boolean result = false;
		if (maybeStateName == null || maybeStateName.length() == 0)
			return result;
		result = m_stateAbbreviationMap.containsValue(maybeStateName.trim()
				.toUpperCase());
		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * <p> Returns whether the string is a state abbreviation name  or not
	 * @param mayBeStateAbbreviation - the abbreviation to be evaluated
	 * 
	 */
	public static boolean isStateAbbreviation(final String mayBeStateAbbreviation) {
		boolean result = false;
		if (mayBeStateAbbreviation == null
				|| mayBeStateAbbreviation.length() == 0)
			return result;
		result = m_stateAbbreviationMap.containsKey(mayBeStateAbbreviation
				.toUpperCase());
		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * <p> Returns whether the character is A-Za-z character or not
	 * @param ch - the character to be evaluated
	 * 
	 */
	public static boolean isAlpha(char ch) {
		int c = Character.toUpperCase(ch);
		// 65 to 90 are 'A' to 'Z' in ASCII, so accented letters give false.
		if (c >= 65 && c <= 90)
			return true;
		else
			return false;
	}
	
	/*
	 * (non-Javadoc)
	 * <p> Returns a string by replacing all punctuations with a space
	 * @param stringToEvaluate - the string to be evaluated
	 * 
	 */
	public static String replacePunctuationWithSpace(String stringToEvaluate){
		// \p{Punct} without Unicode flags covers only ASCII punctuation; other marks, such as
		// typographic quotes, stay.
		if(stringToEvaluate == null) return null;
//		 Replace ALL Punctuation characters with space 
        stringToEvaluate = stringToEvaluate.replaceAll("\\p{Punct}", " ");
	    return stringToEvaluate;
	}
	
	/*
	 * (non-Javadoc)
	 * <p> Returns a string by removing extra spaces
	 * @param stringToEvaluate - the string to be evaluated
	 * 
	 */
	public static String replaceMultipleSpace(String stringToEvaluate){
		if(stringToEvaluate == null) return null;
		int index = stringToEvaluate.indexOf("  ");
		while (index != -1) {
			String str1 = stringToEvaluate.substring(0, index);
			// trim drops all whitespace between the run and the next character, and the whole
			// string's trailing whitespace. "a   b " becomes "a b", and a leading run becomes one
			// space, so "  a" gives " a".
			String str2 = stringToEvaluate.substring(stringToEvaluate
					.indexOf("  "), stringToEvaluate.length()).trim();
			stringToEvaluate = str1 + " " + str2;
			index = stringToEvaluate.indexOf("  ");
		}
		return stringToEvaluate;
	}
	
	/*
	 * (non-Javadoc)
	 * <p> Returns a string by replacing all spaces with ~ character
	 * @param stringToEvaluate - the string to be evaluted
	 * 
	 */
	public static String replaceSpaceWithSpecialCharacter(String stringToEvaluate){
		if (stringToEvaluate == null || stringToEvaluate.length() <= 0) {
			return stringToEvaluate;
		}
		Matcher hyphenMatcher = CHE_SPACESPECIALCHARHANDLING
				.matcher(stringToEvaluate.toUpperCase());
		// Each space is replaced separately and before the trim, so two spaces give "~~", and
		// leading or trailing spaces become '~': "bad ragaz " gives "BAD~RAGAZ~". The result is
		// always upper case.
		return hyphenMatcher.replaceAll(m_specialCharacter).trim();
	}
	
	/*
	 * (non-Javadoc)
	 * <p> Returns a string by replacing all spaces with - character
	 * @param stringToEvaluate - the string to be evaluted
	 * 
	 */
	public static String replaceSpaceWithHyphen(String stringToEvaluate){
		if (stringToEvaluate == null || stringToEvaluate.length() <= 0) {
			return stringToEvaluate;
		}
		Matcher hyphenMatcher = CHE_SPACESPECIALCHARHANDLING
				.matcher(stringToEvaluate.toUpperCase());
		return hyphenMatcher.replaceAll("-").trim();
	}
	
	/*
	 * (non-Javadoc)
	 * <p> Returns a string after replacing all special characters with space
	 * @param streetAddress - the string to be evaluated
	 * 
	 */
	public static String replaceSpecialCharacterWithSpace(String streetAddress){
		String result = null;
		Matcher SP7Match;
		if (streetAddress != null) {
			SP7Match = CHE_SPECIALCHARHANDLING.matcher(streetAddress
					.toUpperCase());
			// Reverses replaceSpaceWithSpecialCharacter apart from case: "BAD~RAGAZ~" gives "BAD
			// RAGAZ".
			result = SP7Match.replaceAll(" ").trim();
		}
		return result;
	}
	
	
	/*
	 * (non-Javadoc)
	 * <p> Loads the scoring rules
	 * @param listtoBeLoaded - the list to string to be evaluated
	 * @param String - values
	 * 
	 */
	private static void loadScoringRules(final List listtoBeLoaded,
			final String values) {
		listtoBeLoaded.add(values);
	}
	
	
	/*
	 * (non-Javadoc)
	 * <p> Gets the scoring rules as a string
	 *
	 */
	public static String getScoringRules() {
		// Rules come in Properties enumeration order, which is hash order, not file order. Each
		// rule is followed by one space, so a non-empty result ends with a space. With no rules,
		// the result is an empty string, not null.
		if (m_scoringRuleList == null || m_scoringRuleList.size() <= 0)
			return "";
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < m_scoringRuleList.size(); i++) {
			buff.append((String) m_scoringRuleList.get(i));
			buff.append(" ");
		}

		return buff.toString();
	}

	
	// no initializer, so the values loaded by the static block are kept
	private static ArrayList m_Vowels;
	

	/**
	-------------------------------------------------------------------
	 * @return Returns the m_Vowels.
	-------------------------------------------------------------------
	 * PARAMETERS: None
	 * -------------------------------------------------------------------
	 * RETURN: String
	*********************************************************************
	 */
	public static String getVowelsAsString() {
		if(m_Vowels == null) return null;
		return m_Vowels.toString();
	}
	
	 /**
	 -------------------------------------------------------------------
	 * Loads the vowels list
	 -------------------------------------------------------------------
	 * PARAMETERS: 
	 * String raw
	 * -------------------------------------------------------------------
	 * RETURN: 
	 * None
	*********************************************************************
	 */
private static void loadVowels(final String raw) {
		
		if (raw != null && raw.trim().length() > 0) {
			// Stored lower-case; several vowels keys add to the same list.
			if (m_Vowels == null)
				m_Vowels = new ArrayList(10); // initial
			// capacity
			String vowel = null;
			StringTokenizer st = new StringTokenizer(raw, ",");
			while (st.hasMoreTokens()) {
				vowel = st.nextToken().trim();
				if (vowel.length() > 0)
					m_Vowels.add(vowel.toLowerCase());
			}
		}
	}

	/**
	-------------------------------------------------------------------
	 * Removes vowels in the input string
	-------------------------------------------------------------------
	 * PARAMETERS: String inTerm
	 * -------------------------------------------------------------------
	 * RETURN:
	 * String
	******************************************************************
	 */
	public static String removeVowels(String inTerm){
		if(inTerm == null) return null;
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<inTerm.length(); i++){
			// The input is lower-cased, so the result is always lower case.
			char ch = inTerm.toLowerCase().charAt(i);
			// Each character is compared with the loaded vowels; with none loaded it is kept.
			// "Bad Ems" becomes "bd ms".
			if(m_Vowels == null || !m_Vowels.contains(String.valueOf(ch)))
				buf.append(ch);
		}
		return buf.toString();
	}
	
	// no initializer, so the values loaded by the static block are kept
	public static ArrayList m_commonTermList;

	
	/**
	 *------------------------------------------------------
	 * Loads the common terms list
	 *------------------------------------------------------
	 * PARAMETERS:
	 * String
	 * -------------------------------------------------------------------
	 * RETURN:
	 * None
	********************************************************************** */
	private static void loadCommonTerms(String raw) {
	
	if (raw != null && raw.trim().length() > 0) {
		if (m_commonTermList == null)
			m_commonTermList = new ArrayList(10); 

		StringTokenizer st = new StringTokenizer(raw, ",");
		while (st.hasMoreTokens()) {
			String commonWord = st.nextToken().trim();
			if (commonWord.length() > 0)
				m_commonTermList.add(commonWord.toUpperCase());
		}
	}
	
}
	/**
	 * An initializer added to any of these fields would run after the static block and reset what
	 * it loaded.
	 */
	private static List m_ita_Comman_Word;

	private static List m_deu_Comman_Word;

	private static List m_fra_Comman_Word;

	
	private static List m_deu_Extended_Char;

	private static List m_fra_Extended_Char;

	private static List m_ita_Extended_Char;	
	
	private static Map m_extended_CharMap;
	
	private static StringBuffer m_punctuationList;

	private static List m_cntryCodeList;

	private static List m_ordinalCharList;

	/**
	 * These keys are compile-time constants, so the static block sees their values although they
	 * are declared later. An expression that is not a constant would still be null while the block
	 * runs.
	 */
	private static final String PUNCTUATION_CHARACTERS_KEY = "punctuation_chars";

	private static final String COUNTRY_CODES_KEY = "country_codes";
	
	private static final String GERMAN_EXTENDED_CHARS_KEY = "german_extended_chars";
	
	private static final String FRENCH_EXTENDED_CHARS_KEY = "french_extended_chars";
	
	private static final String ITALIAN_EXTENDED_CHARS_KEY = "italian_extended_chars";
	
	private static final String m_specialCharacter = "~";

	private static HashMap m_stateAbbreviationMap;

	private static List m_scoringRuleList;
	
	/**
	 * Built after the static block has run, so no loading code may use these patterns.
	 */
	private static final Pattern CHE_SPECIALCHARHANDLING = Pattern
	.compile(m_specialCharacter);

private static final Pattern CHE_SPACESPECIALCHARHANDLING = Pattern
	.compile(" ");
	
	private static final String SCORING_RULE_KEY = "scoring_rule_";

	private static final String COMMON_TERMS_KEY = "common_words_";
	
	private static final String VOWELS_KEY = "vowels";

}
