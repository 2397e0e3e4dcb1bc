package com.zalberio.mapmarker.generic.parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Holds the address terms loaded from a properties source and checks
 * given terms against them.
 */

public class Generic_AddressTerm{

	//Property key prefixes; every key starting with one of them is loaded
	//into the matching term set or character string.
	
	private static final String PUNCTUATION_CHARACTERS_KEY = "punctuation_chars";
	private static final String SPECIAL_CHARACTERS_KEY = "special_characters";
	private static final String COUNTRY_CODES_KEY = "country_codes";
	private static final String HNR_START = "hnr_start"; 
	private static final String HNR_CAN_CONTAIN = "hnr_can_contain";
	private static final String STREET_NOT_CONTAIN = "street_not_contain";
	private static final String EXTENDED_CHARS = "extended_chars";
	private static final String PRE_NUM_STREET_WORD = "pre_num_street_word";
	private static final String POST_NUM_STREET_WORD = "post_num_street_word";
	private static final String MONTH_WORDS = "month_words";
	private static final String ORDINAL_CHARS = "ordinal_chars";
	private static final String ROMAN_NUMERAL_WORDS = "roman_numeral_words";
	//words used to check whether a term is a PO Box
	private static final String POBOX_WORDS = "pobox_words";
	private static final String COMMON_STREET_NUMBERS = "common_street_number";
	
	//characters accepted in a roman number term
	private static char[] romanNumberChars = {'X','V','I',' ','1'};

	//punctuation characters that are kept by getValidTerm
	private static char[] validPunctuationChars = {'-','\'',',' , ' ','.'};

	//a string object that keeps punctuation characters as a string
	private String punctuations = null;
	//a string object that keeps special characters as a string
	private String specialCharacters = null;
	private String ordinalChars = null;

	/**
	 * Each set stays null until a key for it is loaded with a non-blank value. The checks treat a
	 * null set as no match.
	 */
	private Set cntryCodeSet = null, hnrStartSet = null, hnrContainSet = null, streetNotContainSet = null,
		extendedCharsSet = null , preNumStreetWordSet = null, postNumStreetWordSet = null, 
		monthWordSet = null, romanNumeralWordSet = null, poboxWordSet = null, commonStreetNumbers = null;

	private Map commonTermMap = null;

	public Generic_AddressTerm(final String propertiesFileName){
		// A null or blank name loads nothing, so every set and string stays null and every is...
		// check returns false.
		if( ( propertiesFileName != null ) && !(propertiesFileName.trim().equals("")) ){
			//load the properties file
			try {
				Properties props = new Properties();
				// The name is resolved by Class.getResourceAsStream, relative to this class's
				// package unless it starts with '/'.
				InputStream in = Generic_AddressTerm.class.getResourceAsStream(propertiesFileName);
				try {
					props.load(in);
				}
				finally {
					if(in != null)
						in.close();
				}
				loadProperties(props);
			}
			catch(Throwable t){
				// Any failure while loading, including a resource that is not found, is rethrown
				// unchecked with only the file name in the message.
				throw new RuntimeException("Unable to load " + propertiesFileName);
			}
		}
	}

	public Generic_AddressTerm(Properties props) {
		if(props!=null) {
			loadProperties(props);
		}
	}

	/**
	 * Keys are matched by prefix, so keys such as "country_codes.1" and "country_codes.2" both
	 * feed the same set and their values are merged. A key goes to the first prefix it starts
	 * with, in the order checked below.
	 */
	private void loadProperties(Properties props) {
		Enumeration e = props.propertyNames();
		while(e.hasMoreElements()){
			String key = (String)e.nextElement();
			if(key.startsWith(PUNCTUATION_CHARACTERS_KEY)) {
				//load punctuations
				loadPunctuations(props.getProperty(key));
			}
			else if(key.startsWith(SPECIAL_CHARACTERS_KEY)) {
				//load special characters
				loadSpecialCharacters(props.getProperty(key));
			}
			else if(key.startsWith(COUNTRY_CODES_KEY))
				//load country codes
				loadCountryCodes(props.getProperty(key));
			else if(key.startsWith(HNR_START))
				//load house number start terms
				loadHnrStartTerms(props.getProperty(key));
			else if(key.startsWith(HNR_CAN_CONTAIN))
				//load terms a house number can contain
				loadHnrContainTerms(props.getProperty(key));
			else if(key.startsWith(STREET_NOT_CONTAIN))
				//load Street Not Contain terms
				loadStreetNotContainTerms(props.getProperty(key));
			else if(key.startsWith(EXTENDED_CHARS))
				//load Extended Chars, this set is filled with
				//the characters given by this properties file.
				loadExtendedChars(props.getProperty(key));
			else if(key.startsWith(PRE_NUM_STREET_WORD))
				//load Pre Number Street Word, this set is filled with the
				//words given by this properties file.
				loadPreNumStreetWord(props.getProperty(key));
			else if(key.startsWith(POST_NUM_STREET_WORD))
				//load Post Number Street Word, this set is filled with the
				//words given by this properties file.
				loadPostNumStreetWord(props.getProperty(key));
			else if(key.startsWith(MONTH_WORDS))
				loadMonths(props.getProperty(key));
			else if(key.startsWith(ORDINAL_CHARS))
				loadOrdinals(props.getProperty(key));
			else if(key.startsWith(ROMAN_NUMERAL_WORDS))
				loadRomanNumeralWords(props.getProperty(key));
			else if(key.startsWith(POBOX_WORDS))
				loadPOBoxWords(props.getProperty(key));
			else if(key.startsWith(COMMON_STREET_NUMBERS))
				loadCommonStreetNumbers(props.getProperty(key));
		}	
	}


	/**
	 * Repeated keys append to one string. Property enumeration order is not defined, so the
	 * character order may vary. Only getPunctuationsAsString sees that order, because lookups use
	 * indexOf.
	 */
	private void loadPunctuations(String raw) {
		if(raw==null)
			return;

		String trim = raw.trim();
		if(trim.length()>0)
			punctuations = (punctuations==null ? trim : punctuations+trim);
	}

	private void loadSpecialCharacters(String raw) {
		if(raw==null)
			return;
		String trim = raw.trim();
		if(trim.length()>0)
			specialCharacters = (specialCharacters==null ? trim : specialCharacters+trim);
	}

	private void loadCountryCodes(String raw) {
		if(raw==null || raw.trim().length()<=0)
			return;

		if(cntryCodeSet==null)
			cntryCodeSet = new HashSet(5);

		// Entries are comma separated, trimmed and uppercased. Consecutive commas yield no token,
		// and a whitespace-only entry such as the middle of "US, ,CA" is skipped.
		StringTokenizer st = new StringTokenizer(raw,",");

		while(st.hasMoreTokens()){
			String cntryCode = st.nextToken().trim();
			if(cntryCode.length()>0)
				cntryCodeSet.add(cntryCode.toUpperCase());
		}
	}

	private void loadHnrStartTerms(String raw) {
		if(raw==null || raw.trim().length()<=0)
			return;

		if(hnrStartSet==null)
			hnrStartSet = new HashSet(5);

		StringTokenizer st = new StringTokenizer(raw,",");

		while(st.hasMoreTokens()){
			String start = st.nextToken().trim();
			if(start.length()>0)
				hnrStartSet.add(start.toUpperCase());
		}
	}

	private void loadHnrContainTerms(String raw) {
		if(raw==null || raw.trim().length()<=0)
			return;

		if(hnrContainSet==null)
			hnrContainSet = new HashSet(5);

		StringTokenizer st = new StringTokenizer(raw,",");

		while(st.hasMoreTokens()){
			String contains = st.nextToken().trim();
			if(contains.length()>0)
				hnrContainSet.add(contains.toUpperCase());
		}
		// A comma is always added after any non-blank load, so isHnrCanContainTerm(",") is true
		// whenever this set exists.
		hnrContainSet.add(",");
	}

	private void loadStreetNotContainTerms(String raw) {
		if(raw==null || raw.trim().length()<=0)
			return;

		if(streetNotContainSet==null)
			streetNotContainSet = new HashSet(5);

		StringTokenizer st = new StringTokenizer(raw,",");

		while(st.hasMoreTokens()){
			String contains = st.nextToken().trim();
			if(contains.length()>0)
				streetNotContainSet.add(contains.toUpperCase());
		}
	}


	private void loadMonths(String raw) {
		if(raw==null || raw.trim().length()<=0)
			return;

		if(monthWordSet==null)
			monthWordSet = new HashSet(5);

		StringTokenizer st = new StringTokenizer(raw,",");

		while(st.hasMoreTokens()){
			String monthWord = st.nextToken().trim();
			if(monthWord.length()>0)
				monthWordSet.add(monthWord.toUpperCase());
		}
	}

	private void loadOrdinals(String raw){
		if(raw==null)
			return;

		String trim = raw.trim();

		if(trim.length() > 0)
			ordinalChars = (ordinalChars==null?trim:ordinalChars+trim);
	}

	/**
	 * This function is used to determine whether the given term is 
	 * a loaded country code or not.
	 * @param code 
	 * 		that we want to learn whether it is country code or not
	 * @return 
	 * 		returns true if code is a loaded country code, otherwise false
	 */
	public boolean isCountryCode(String code){
		//checks if cntryCodeSet contains a country code that is same with the given term
		//if it does return true otherwise false
		if(cntryCodeSet != null )
			return cntryCodeSet.contains(code.toUpperCase());
		// Reached only when no country codes were loaded. When codes exist, code is uppercased, so
		// it must not be null.
		return false;
	}


	/**
	 * checks if given term is a punctuation character or not.
	 * @param term 
	 * 		the term that is going to be checked
	 * @return 
	 * 		true if the given term is a punctuation character otherwise false
	 */
	public boolean isPunctuation(String term){
		// indexOf matches substrings, so a multi-character term matches if it appears contiguously
		// in the loaded characters.
		return ( (punctuations != null) && (term != null) && punctuations.indexOf(term) != -1 );
	}

	/**
	 * checks if given term is a punctuation character
	 * @param ch 
	 * 		the term that is going to be checked
	 * @return 
	 * 		true if the given term is a punctuation character otherwise false
	 */
	public boolean isPunctuation(char ch){
		return ( (punctuations != null) && (punctuations.indexOf(ch) != -1 ) );
	}

	/**
	 * checks if given term is a special character or not.
	 * @param term 
	 * 		the term that is going to be checked
	 * @return 
	 * 		true if the given term is a special character otherwise false
	 */
	public boolean isSpecialCharacter(String term){
		return ( (specialCharacters != null) && (term != null) &&
			specialCharacters.indexOf(term) != -1 );
	}

	/**
	 * checks if given term is a special character or not
	 * @param ch 
	 * 		the term that is going to be checked
	 * @return
	 * 		true if the given term is a special character otherwise false
	 */
	public boolean isSpecialCharacter(char ch){
		return ( (specialCharacters != null) && specialCharacters.indexOf(ch) != -1 );
	}



    /**
     * Ordinal checks follow the same substring rules as punctuation.
     */
    public boolean isOrdinalChar(char ch){
        return (ordinalChars!=null && ordinalChars.indexOf(ch)!=-1);
    }

    public boolean isOrdinalChar(String term) {
    	return(ordinalChars!=null && term!=null && ordinalChars.indexOf(term)!=-1);
    }

	/**
	 * returns the abbreviated common term for the given common term value.If the value has no 
	 * abbreviated form it returns null.
	 * @param key 
	 * 		the common term that is going to be checked if it has an abbreviated form
	 * @return 
	 * 		the abbreviated form of common term
	 */
	public String getAbbreviatedCommonTerm(String key){
		//make key uppercase
		
	   if(key != null)
			key = key.toUpperCase();
		
		//if commonTermMap has an entry for key value than return the first index of the table
		if(key != null && commonTermMap != null && commonTermMap.containsKey(key)){
			// Each map value is a String array with the abbreviated form at index 0 and the
			// extended form at index 1.
			String[] s = (String[])commonTermMap.get(key);
			return s[0];
		}
		//else return null
		return null;
	}


	/**
	 * returns the extended common term for the given common term value.If the value has no 
	 * extended form it returns null.
	 * @param key 
	 * 		the common term that is going to be checked if it has an extended form
	 * @return 
	 * 		the extended form of common term
	 */	
	public String getExtendedCommonTerm(String key){
		//make key uppercase
		if(key != null)
			key = key.toUpperCase();

		//if commonTermMap has an entry for key value than return the second index of the table
		if(key != null && commonTermMap != null && commonTermMap.containsKey(key)){	 
			String[] s = (String[])commonTermMap.get(key);
			return s[1];
		}
		//else return null
		return null;
	}

	/**
	 * term is uppercased with no null check, so it must be non-null once the set is loaded.
	 */
	public boolean isHnrStartTerm(String term){
		return ( hnrStartSet != null && hnrStartSet.contains(term.toUpperCase()) );
	}

	public boolean isHnrCanContainTerm(String term){
		if(term == null || hnrContainSet == null)
			return false;
		else
			return hnrContainSet.contains(term.toUpperCase());
	}

	/**
	 * As with isHnrStartTerm, term must be non-null once the set is loaded.
	 */
	public boolean isStreetNotContainTerm(String term){
		return (streetNotContainSet != null && streetNotContainSet.contains(term.toUpperCase()));
	}

	private void loadPOBoxWords(String raw) {
		raw = raw==null ? "" : raw.trim();
		if(raw.length()>0){
			if(poboxWordSet==null)
				poboxWordSet = new HashSet(5);

			// The whole value is uppercased before splitting, and whitespace-only entries are not
			// skipped. isPOBox compares its joined, uppercased input against these words.
			StringTokenizer st = new StringTokenizer(raw.toUpperCase(),",");
			while(st.hasMoreTokens())
				poboxWordSet.add(st.nextToken().trim());
		}
	}

	private void loadCommonStreetNumbers(String raw) {
		raw = raw==null ? "" : raw.trim();
		if(raw.length()>0){
			if(commonStreetNumbers==null)
				commonStreetNumbers = new HashSet(22);

			StringTokenizer st = new StringTokenizer(raw.toUpperCase(),",");
			while(st.hasMoreTokens())
					commonStreetNumbers.add(st.nextToken().trim());
		}
	}

	/**
	 * A term passes if it is a loaded roman numeral word, or if every character is in
	 * romanNumberChars. For example, "XIV" passes, while "XL" fails because L is not listed.
	 */
	public boolean isRomanNumber(String term){
		if(term == null || term.trim().length() == 0)
			return false;
		
		term = term.toUpperCase();
				
		if(romanNumeralWordSet != null && romanNumeralWordSet.contains(term))
			return true;
		
		int i, j;
		char[] termChars = term.toCharArray();

		boolean isRomanFound = false;
		
		// The loop update resets isRomanFound before each next character.
		for(i = 0; i < termChars.length; i++, isRomanFound = false){
			for(j = 0; j < romanNumberChars.length; j++){
				if(termChars[i] == romanNumberChars[j]){
					isRomanFound = true;
					break;
				}
			}
			if(isRomanFound == false)
				return false;
		}
		return true;
	}

	/**
	 * This function takes a comma separated list of extended chars and adds
	 * the first character of each entry, in uppercase, into the extendedCharsSet.
	 * These chars are accepted as valid.
	 * @param chars 
	 * 		comma separated extended characters
	 */
	public void loadExtendedChars(String chars){
		if(chars == null || chars.trim().length() == 0)
			return;

		if(extendedCharsSet == null)
			extendedCharsSet = new HashSet(10);

		StringTokenizer st = new StringTokenizer(chars,",");

		while(st.hasMoreTokens()){
			// Only the first character of each entry is kept, so "AB" adds just 'A'. The set holds
			// Character objects, so lookups must box a char.
			String exChar = (st.nextToken()).trim().toUpperCase();
			if(exChar.length() > 0)
				extendedCharsSet.add(new Character(exChar.charAt(0)));
		}
	}

	/**
	 * Checks whether the given single character String is in extendedCharsSet
   	 * @param ch 
	 * 		we want to check whether it is in extended chars set or not
	 * @return 
	 * 		true if it is in the set otherwise false
	 */
	public boolean isExtendedChar(String ch){
		if(ch != null && ch.length() == 1)
			return this.isExtendedChar(ch.charAt(0));
		return false;
	}

	/**
	 * Checks whether the given char has in extendedCharsSet
	 * @param ch 
	 * 		we want to check whether it is in extended chars set or not
	 * @return 
	 * 		true if it is in the set otherwise false
	 */
	public boolean isExtendedChar(char ch){
		// The char is uppercased to match entries stored uppercased by loadExtendedChars.
		Character exChar = new Character(Character.toUpperCase(ch));
		return (extendedCharsSet != null && extendedCharsSet.contains(exChar));
	}

	/**
	 * Cleans the given term, keeping letters, extended chars, single quotes
	 * and non-repeated valid punctuation characters.
	 * @param inTerm 
	 * 		the term to clean
	 * @return 
	 * 		the cleaned and trimmed term, or null if nothing is left
	 */
	public String getValidTerm(String inTerm){
		return getValidTerm(inTerm, false);
	}
	
	/**
	 * Example: "O'Neil,, Rd" becomes "O'Neil Rd". Both commas turn into spaces, the repeats are
	 * dropped, and digits are dropped unless canHaveNumeric is true.
	 */
	public String getValidTerm(String inTerm, boolean canHaveNumeric){
		//if term is null or only whitespace return null
		if(inTerm == null || inTerm.trim().length() == 0)
			return null;

		//declare a string buffer to keep characters and set it's capacity is
		//as same as the length of the given term
		StringBuffer buf = new StringBuffer(inTerm.length());
		
		int i;
		char lastChar = 0;
		
		for(i = 0; i < inTerm.length(); i++){
			char ch = inTerm.charAt(i);
			// The substitutions happen before the checks, so "a__b" yields "a-b" and a comma never
			// appears in the result.
			if (ch == '_') ch = '-';
			if (ch == ',') ch = ' ';

			//checks if ch is a valid punctuation character
			if(isValidPunctuationCharacter(ch) && buf.length()>0) {
				if (lastChar != ch)
					buf.append(ch);
			}
			//has single quote
			else if(ch == '\'') {
				buf.append(ch);
			}
			//checks ch is a letter if it is than append this char to the string buffer
			else if(Character.isLetter(ch)) {
				buf.append(ch);
			}
			//else checks this char is an extended char
			else if(isExtendedChar(ch)) {//if so append this char to the string buffer
				buf.append(ch);
			}
			else if (canHaveNumeric && isDigit(ch))
				buf.append(ch);
			lastChar = ch;
		}
		
		//if there is at least one character in the string buffer than return 
		//it's string otherwise return null
		if(buf.length() > 0){
			// Trailing spaces are removed here. Leading ones never pass the punctuation branch.
			return buf.toString().trim();
		}
		else 
			return null;
	}

	//this function checks whether the given character is a valid punctuation 
	//character or not
	public static boolean isValidPunctuationCharacter(char ch) {
		//all valid punctuation characters are stored in an array of character 
		for(int i = 0 ; i < validPunctuationChars.length ; i++)
			if(ch == validPunctuationChars[i])
				return true;
		//if the given char is not valid punctuation than return false
		return false;
	}

	private void loadPreNumStreetWord(String raw) {
		if(raw == null || raw.trim().length() == 0)
			return;

		if(preNumStreetWordSet == null)
			preNumStreetWordSet = new HashSet(5);

		StringTokenizer st = new StringTokenizer(raw,",");

		while(st.hasMoreTokens()){
			String word = (st.nextToken()).trim();
			preNumStreetWordSet.add(word.toUpperCase());
		}
	}

	private void loadPostNumStreetWord(String raw) {
		if(raw == null || raw.trim().length() == 0)
			return;

		if(postNumStreetWordSet == null)
			postNumStreetWordSet = new HashSet(5);

		StringTokenizer st = new StringTokenizer(raw,",");

		while(st.hasMoreTokens()){
			String word = (st.nextToken()).trim();
			postNumStreetWordSet.add(word.toUpperCase());
		}
	}

	private void loadRomanNumeralWords(String raw) {
		if(raw == null || raw.trim().length() == 0)
			return;

		if(romanNumeralWordSet == null)
			romanNumeralWordSet = new HashSet(10);

		StringTokenizer st = new StringTokenizer(raw,",");

		while(st.hasMoreTokens()){
			String word = (st.nextToken()).trim();
			romanNumeralWordSet.add(word.toUpperCase());
		}
	}

	/**
	 * This function checks whether the given String is one of pre street number words and    
	 * in preNumStreetWordSet or not
	 * @param word 
	 * 		we want to check whether it is in preNumStreetWordSet or not
	 * @return 
	 * 		true if it is in the set otherwise false
	 */	
	public boolean isPreNumStreetWord(String word){

		if(word == null)
			return false;
		return (preNumStreetWordSet != null && preNumStreetWordSet.contains(word.toUpperCase()));
	}

	/**
	 * This function checks whether the given String is one of post street number words and    
	 * in postNumStreetWordSet or not
	 * @param word 
	 * 		we want to check whether it is in postNumStreetWordSet or not
	 * @return 
	 * 		true if it is in the set otherwise false
	 */	
	public boolean isPostNumStreetWord(String word){

		if(word == null)
			return false;
		return (postNumStreetWordSet != null && postNumStreetWordSet.contains(word.toUpperCase()));
	}

	public boolean isCommonStreetNumber(String word){
		if(word == null || commonStreetNumbers == null)
			return false;
		return commonStreetNumbers.contains(word.toUpperCase());
	}

	public boolean hasCommonStreetNumbers(String term){
		if(term == null || term.trim().length() == 0)
			return false;

		// Splits on space, hyphen, backslash and slash, so "12-B/3" is checked as "12", "B" and
		// "3". Any matching token returns true.
		StringTokenizer str = new StringTokenizer(term, " -\\/", false);
		while(str.hasMoreTokens()){
			String token = str.nextToken().trim();
			if(token != null && this.isCommonStreetNumber(token))
				return true; 
		}
		return false;
	}

	public boolean isMonth(String term){
		return (monthWordSet != null && term != null && term.trim().length() != 0 && monthWordSet.contains(term.toUpperCase()));
	}

	public String getPunctuationsAsString(){
		if(punctuations == null)
			return null;
		return punctuations;
	}

	public String getSpecialCharacetrsAsString(){
		if(specialCharacters == null)
			return null;
		return specialCharacters;
	}

	public String getOrdinalsAsString(){
		if(ordinalChars == null)
			return null;
		return ordinalChars;
	}
	
	public static boolean isDigit(char ch){
		return Character.isDigit(ch);
	}
	
	
	public int isPOBox(String str){
		if(str == null || poboxWordSet == null)
			return 0;
		
		// Splits on space, dot and hyphen, so "P.O. Box" becomes "P", "O", "Box", which
		// isPOBox(list) joins into "POBOX".
		StringTokenizer st = new StringTokenizer(str," .-");
		ArrayList list = new ArrayList(5);
		while(st.hasMoreTokens())
			list.add(st.nextToken());
		return isPOBox(list);
	}
	
	//returns 2 for an exact PO Box word match, 1 for a partial (prefix) match, otherwise 0
	public int isPOBox(ArrayList list){
		
    	if(list == null || list.size() == 0 || poboxWordSet == null)
    		return 0;
    	
    	StringBuffer buf = new StringBuffer(10);
    	

    	for(int i = 0; i < list.size(); i++){
    		String term = (String)list.get(i);
    		// Tokens that are loaded punctuation are left out of the joined string.
    		if(isPunctuation(term) == false)
    			buf.append(term.toUpperCase());
    	}
    	
    	if(buf.length() == 0)
    		return 0;
    	
    	String str = buf.toString();
    	
    	Iterator iter = poboxWordSet.iterator();
    	
    	boolean partialFound = false;
    	
    	// An exact match returns 2 at once. A loaded word that merely starts with the input only
    	// sets the flag, so "PO" against "POBOX" gives 1.
    	while(iter.hasNext()){
    		String poboxWord = (String)iter.next();
    		if(poboxWord.equals(str))
    			return 2;
    		else if(poboxWord.startsWith(str))
    			partialFound = true;
    	}
    	
    	if(partialFound)
    		return 1;
    	
    	return 0;
    }
}
