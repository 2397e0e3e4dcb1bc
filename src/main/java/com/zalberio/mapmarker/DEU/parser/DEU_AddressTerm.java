/*
 * Holds German address-parsing word lists and token helpers, all kept in static state that the
 * class initializer fills. Diacritics load first, then the vowel-stripped multi-word area names.
 * Next a properties file supplies common words, ignore words, directionals, punctuation characters
 * and Roman-numeral words, each chosen by key prefix. The helpers classify or rewrite tokens
 * against these lists: they split off common words, strip punctuation, detect and convert Roman
 * numerals, cut out PO boxes and compare words while tolerating vowel changes. Any load failure
 * ends initialisation with a RuntimeException.
 */
package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DEU_AddressTerm
{
    private static final String KEY_COMMON_WORDS = "common-words";
    private static final String KEY_IGNORE_WORDS = "ignore-words";
    private static final String KEY_DIRECTIONALS = "directionals";
    private static final String ROMAN_NUMERAL_WORDS = "roman_numeral_words";

    /**
     * Each list holds uppercased, trimmed entries gathered from every property whose key starts
     * with the matching prefix.
     */
    private static Vector commonWords = null;
    private static Vector ignoreWords = null;
    private static Vector directionals = null;
    
    /**
     * Lines of the area-name file with A, E, I, O and U removed and the rest uppercased;
     * isMultiWordAreaName matches against this list.
     */
    private static ArrayList multiWordAreaNames = null;
    
    /**
     * Delimiters used only by removePunctuationChars, kept apart from punctuationList, which comes
     * from the properties file.
     */
    private static char [] PUNCTUATION_CHARS = {'-','_','/', '\\',',','"','\''};
    /**
     * Space is included, so spaced text such as "X I" still counts as a Roman number.
     */
    private static char [] romanNumberChars = {'X','V','I',' '};
    /**
     * Concatenation of every punctuation_chars property value, and null until one is loaded.
     */
    private static StringBuffer punctuationList = null;

	/**
	 * Maps the part of each key after the roman_numeral_words prefix to its raw value.
	 */
	private static HashMap romanNumeralWordList = null;
	private static final String PUNCTUATION_CHARACTERS_KEY = "punctuation_chars";

    static
    {
        try {
        	loadDiacritics();
        	loadMultiWordAreaNames();
        	Properties prop = new Properties();
        	InputStream propIn = DEU_AddressTerm.class.getResourceAsStream("DEU_AddressTerms.properties");
        	try {
        		prop.load(propIn);
        	} finally {
        		if(propIn != null) propIn.close();
        	}
        	
        	commonWords = new Vector();
        	ignoreWords = new Vector();
        	directionals = new Vector();
        	Enumeration e = prop.propertyNames();
        	while(e.hasMoreElements()) {
        		String key = (String)e.nextElement();
        		// This check sits outside the else-if chain, but none of the other prefixes match
        		// a punctuation key, so such a key is handled only here.
        		if(key.startsWith (PUNCTUATION_CHARACTERS_KEY ) ) {
        			loadPunctuations(prop.getProperty(key) );
        		}
        		// Values are comma-separated, and several keys with the same prefix all add into
        		// one list.
        		if(key.startsWith(KEY_COMMON_WORDS)) {
        			String value = (String)prop.get(key);
        			StringTokenizer st = new StringTokenizer(value, ",");
        			while(st.hasMoreTokens()) {
        				String word = st.nextToken().toUpperCase().trim();
        				commonWords.add(word);
        			}
        		} else if(key.startsWith(KEY_IGNORE_WORDS)) {
            			String value = (String)prop.get(key);
            			StringTokenizer st = new StringTokenizer(value, ",");
            			while(st.hasMoreTokens()) {
            				String word = st.nextToken().toUpperCase().trim();
            				ignoreWords.add(word);
            			}
            	}else if(key.startsWith(KEY_DIRECTIONALS)) {
            		String value = (String)prop.get(key);
        			StringTokenizer st = new StringTokenizer(value, ",");
        			while(st.hasMoreTokens()) {
        				String word = st.nextToken().toUpperCase().trim();
        				directionals.add(word);
        			}
        		}else if(key.startsWith(ROMAN_NUMERAL_WORDS))
        		{
        			loadRomanNumeralWords(key,prop.getProperty(key));
        		}
        	}
       } catch(Throwable t) {
		   commonWords = null;
		   throw new RuntimeException("Unable to load required files for DEU_Parser.");
       }
    }
	/**
	 * Matches exactly after uppercasing and trimming, and a null word gives false.
	 */
	public static boolean isIgnoreWord(String word) 
    {
		if( word == null ) return false;
		
        if(ignoreWords!=null && ignoreWords.contains(word.toUpperCase().trim())) 
        {
             return true;
        }
		
        return false;
    }

    public static boolean isCommonWord(String word)
    {
    	if(commonWords==null || (word==null || word.trim().length()==0) ) {
			return false;
		}
		return commonWords.contains(word.trim().toUpperCase());
	}

	public static boolean isDirectional(String word)
	{
		if(word==null || word.trim().length()==0 || directionals==null) {
			return false;
		}
		return directionals.contains(word.trim().toUpperCase());
	}
	/**
	 * Splits on dot, hyphen and space and returns two strings: [0] holds the non-common words and
	 * [1] the common ones, each joined by single spaces, or null if empty. For example, if AM is a
	 * common word, "Am Markt-Platz" gives ["Markt Platz", "Am"]. A null input returns null instead
	 * of an array.
	 */
	public static String [] removeCommonWords(String str) {
	
	
        if (commonWords == null || str==null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		StringBuffer commonBuf = new StringBuffer();	

		StringTokenizer st = new StringTokenizer(str, ".- ");
		while (st.hasMoreTokens()) {
			String word = st.nextToken();
			if (commonWords.contains(word.toUpperCase())==false) {
				buf.append(word);
				buf.append(' ');
			} else {
				commonBuf.append(word);
				commonBuf.append(' ');
			}
		}
		String [] ret = new String[2];
		String str1 = buf.toString().trim();
		if(str1.length()>0) {
			ret[0] = str1;
		} else {
			ret[0] = null;
		}
		str1 = commonBuf.toString().trim();
		if(str1.length()>0) {
			ret[1] = str1;
		} else {
			ret[1] = null;
		}
		return ret;
	}
    
    
	/**
	 * Drops every PUNCTUATION_CHARS character and collapses runs of them. With flag true the
	 * pieces are joined by a space, with false they are glued together, so "Nord-West" becomes
	 * "Nord West" or "NordWest".
	 */
	public static String removePunctuationChars (String inTerm, boolean flag) {
		
		StringBuffer tempString = new StringBuffer();
		
		StringTokenizer tokens = new StringTokenizer(inTerm, String.valueOf(PUNCTUATION_CHARS));
		while(tokens.hasMoreElements()) {
			tempString.append(tokens.nextElement());
			if (flag) tempString.append(' ');
		}
		return tempString.toString().trim();

		
	}
	/**
	 * Blank values are skipped, and the map is created on the first value that is stored.
	 */
	private static void loadRomanNumeralWords(String key, String raw) {
        if(raw==null || raw.trim().length() == 0) {
			return;
		}

		if(romanNumeralWordList == null) romanNumeralWordList = new HashMap();
		romanNumeralWordList.put(key.substring(ROMAN_NUMERAL_WORDS.length()) , raw);

	}
    
	
	public static boolean isRomanNumber(String term) {
		
		if(term==null || term.trim().length() == 0) {
			return false;
		} 
		int index = term.trim().lastIndexOf(".");
		if(index > 0) 
		{
			term = term.substring(0, index);
			
		}
        term = term.toUpperCase();
		int i,j;
		char [] termChars = term.toCharArray();

		
		for(i = 0; i < termChars.length; i++) {
			for(j = 0; j < romanNumberChars.length; j++) { 
				if(termChars[i] == romanNumberChars[j]) break;
			}
            if(j==romanNumberChars.length)
            {
                return false;
            }
				
		}
        
		return true;

		
	}
	private static final String VALID_NUMERALS = "IVXLCDM";
	private final static long [] CORRESPONDING_VALUES = new long[] { 1, 5, 10, 50, 100, 500, 1000 };

	public static long convertRomanToLong(String romanNumerals) {	
		int k;
		long	sum = 0, newV = 0, oldV = 0;


		if(romanNumerals.equals("1")) {
			sum = 1;
		} else {
			for (k=romanNumerals.length()-1; k >= 0; k--) {	
				char c = romanNumerals.charAt(k);
				if (VALID_NUMERALS.indexOf(Character.toUpperCase(c)) >= 0) {
					newV = CORRESPONDING_VALUES[VALID_NUMERALS.indexOf(Character.toUpperCase(c))];
					if (newV < oldV)
						newV = 0 - newV;					   
					sum += newV;
					oldV = newV;
				}
			}
		}
		return sum;				
	}
    
    /**
     * Only ASCII digits 0 to 9 count.
     */
    public static boolean isDigit(char ch) 
    {
        if(ch >= '0' && ch <='9')   
            return true;

        return false;
        
    }
	    

	/**
	 * True when term occurs anywhere inside the concatenated punctuation text, so substrings of
	 * several characters match and an empty term matches once the list is loaded.
	 */
	public static boolean isPunctuation(String term) {

        if (punctuationList==null) {
			return false;
		}
		if(punctuationList.toString().indexOf(term) > -1) {
            return true;
        }

		return false;
	}

	/**
	 * Appends instead of replacing, so the values of several punctuation_chars keys build up.
	 */
	private static void loadPunctuations(String raw) {


		if(raw==null || raw.trim().length() <= 0) return;



        if(punctuationList == null) 
        	punctuationList = new StringBuffer(raw.length());
		punctuationList.append(raw);
		
	}
    
	public static boolean isPunctuation(char ch)
    {
				
	    if(punctuationList == null ) 
	    	return false; 
	    if(punctuationList.toString().indexOf(ch)>-1) 
            return true;

		return false;
    }

	/**
	 * Looks up the key suffix exactly as given, with no trimming or case change, and returns its
	 * configured value or null.
	 */
	public static String isromanWord(String word)
	{
		if(romanNumeralWordList != null && (word!=null && word.trim().length()!=0) )
		{
			return (String)romanNumeralWordList.get(word);
		}
		return null;
	}
    
    
    /**
     * Case-insensitive pattern. It matches P or P. followed by OST or O and then BOX, where \b
     * applies only to this branch, or it matches POST FACH with or without spaces. Either form may
     * then take an optional NUMBER, NO or #, and must end in digits.
     */
    private static final String regexPatternForPOBox   = "(((\\b[P]\\s*\\.*\\s*(OST|O)\\.*\\s*\\.*\\s*(BOX))|(POST\\s*FACH))\\.*\\s*(NUMBER|NO|#)?\\.*\\s*\\d+)";

    private static Pattern pattern = Pattern.compile(regexPatternForPOBox, Pattern.CASE_INSENSITIVE);
    
    
    
    
    /**
     * Removes only the first match, changing the caller's buffer in place, and returns its new
     * text; for example "Hauptstr 5 Postfach 123" becomes "Hauptstr 5 ".
     */
    public static String seperatePOBox(StringBuffer strBuffer)
    {
        Matcher matcher = pattern.matcher(strBuffer);
        
        if(matcher.find())
        {
            int startPos = matcher.start();
            int endPos = matcher.end();
            strBuffer.replace(startPos, endPos, "");
        }
        
        return strBuffer.toString();
    }    
 
    
    
    /**
     * Compares the uppercased strings position by position up to the shorter length, and gives
     * true when every differing pair is two of A, E, I, O and U. Characters past the shorter
     * length are not checked. A null or empty input gives true, and a length ratio of 2 or more
     * gives false. For example "Bahn" against "Bohn" is true, and "Weg" against "Wegweiser" is
     * false.
     */
    public static boolean areOnlyVowelsDifferent(String string1, String string2)
    {

	    boolean areOnlyVowelChange = true;
	    
	    if(string1 == null || "".equals(string1) || string2 == null || "".equals(string2))
	        return areOnlyVowelChange;
	    
	    String modified1 = string1.toUpperCase();
	    String modified2 = string2.toUpperCase();
	    
	    char[] charArray1 = modified1.toCharArray();
	    char[] charArray2 = modified2.toCharArray();

	    if(shouldCondiationExecute(charArray1.length, charArray2.length))
	    {
    	    int loopCounter = Math.min(charArray1.length, charArray2.length);
    	    
    	    for(int i = 0; i < loopCounter; i++)
    	    {
                char char1 = charArray1[i];
                char char2 = charArray2[i];
                if(char1 != char2)
                {
                    if(!isVowel(char1) || !isVowel(char2))
                    {
                        areOnlyVowelChange = false;
                        break;
                    }
                }
    	    }
	    }
	    else
	        areOnlyVowelChange = false;
	        
	    return areOnlyVowelChange;
    }
    
    private static boolean isVowel(char character)
    {
        switch(character)
        {
            case 'A':
            case 'E':
            case 'I':
            case 'O':
            case 'U':
                return true;
            default: return false;
        }
    }
    
    /**
     * Uses integer division: lengths 3 and 5 give 1, which is allowed, while 3 and 6 give 2, which
     * is rejected. The caller has already rejected empty strings, so minLen is never zero.
     */
    private static boolean shouldCondiationExecute(int stringLength1, int stringLength2)
    {
        int maxLen = Math.max(stringLength1, stringLength2);
        int minLen = Math.min( stringLength1, stringLength2);
        if((maxLen / minLen) >= 2)
            return false;
        else
            return true;        
    }
   

    
    /**
     * Searches values, unlike isromanWord, which searches key suffixes, and compares with case.
     */
    public static boolean doesRomanWordExist(String word) 
    {

		
		if(romanNumeralWordList != null && (word!=null && word.trim().length()!=0) ) 
        {
			return romanNumeralWordList.containsValue(word);
		}
			return false;
	}
    
    
    
    
    
    
    /**
     * Reads the file line by line, strips vowels and uppercases each line. Empty lines make
     * removeVowels return null and are skipped.
     */
    private static void loadMultiWordAreaNames() {
        String filename ="DEU_MultiWordAreaNames.properties";
        try{
        	 InputStream in = DEU_AddressTerm.class.getResourceAsStream(filename);
        	 BufferedReader stream = new BufferedReader(new InputStreamReader(in));
        	 try {
        	 multiWordAreaNames = new ArrayList();
        	 String s = null;
        	 while((s = stream.readLine()) != null)
        	 {
        	     s = removeVowels(s);
        	     if(s != null)
        	         multiWordAreaNames.add(s.toUpperCase());
        	 }
        	 } finally {
        	     stream.close();
        	 }

        }catch(FileNotFoundException fx){
			   throw new RuntimeException("Unable to load required files for DEU_Parser.");
		}
		catch(IOException iox){
			throw new RuntimeException("Unable to read required files for DEU_Parser.");
		}
    }
    
    /**
     * Input passes through removeDiacritics and then removeVowels, so "Bad Soden" is looked up as
     * "BD SDN". Stored lines went through removeVowels only.
     */
    public static boolean isMultiWordAreaName(String word)
    {
       if(word == null) 
       	return false;
       word = removeDiacritics(word.toUpperCase());
       return multiWordAreaNames.contains(removeVowels(word));
    }
   
    private static Properties diacritics;
   
    
    /**
     * Loads by full classpath path through FileUtilities. The initializer calls this first so that
     * removeDiacritics has its map.
     */
    protected static void loadDiacritics() 
    {
		
		String fileName = "com/zalberio/mapmarker/DEU/parser/DEUSpecialCharacters.properties";
		try
        {
            
            diacritics = FileUtilities.loadProperties(fileName);
		}
		catch(FileNotFoundException fx){
			   throw new RuntimeException("Unable to load required files for DEU_Parser.");
		}
		catch(IOException iox){
			throw new RuntimeException("Unable to read required files for DEU_Parser.");
		}
	}
    
    
     
    /**
     * Replaces each uppercased character that is a key in the map with its mapped text. The result
     * is trimmed, and null is returned for empty input or a blank result.
     */
    public static String removeDiacritics(String s)
    {
		if(s == null || s.equalsIgnoreCase("")) return null;
		StringBuffer result = new StringBuffer();
		char charArray[] = s.toUpperCase().toCharArray();
		
		for(int i=0;i < charArray.length; ++i)
		{
			String tmp = String.valueOf(charArray[i]);		    				
			if( diacritics.containsKey(tmp) )
			{
				result.append(  diacritics.getProperty(tmp) );
			}
			else
			{
				result.append(tmp);
			}
			
		}
		
		if(result.toString().trim().length() > 0) return result.toString().trim();
		return null;
	}

    /**
     * Removes A, E, I, O and U from the uppercased text, which can leave an empty string. Null or
     * empty input gives null, and other letters such as Y are kept.
     */
    public static String removeVowels(String s)
    {
		if(s == null || s.equalsIgnoreCase("")) 
		    return null;
		
		char[] chars = s.toUpperCase().toCharArray();
		StringBuffer buff = new StringBuffer();
		for(int i = 0; i < chars.length; i++)
		{
			switch(chars[i])
			{
				case 'A': break;
				case 'E': break;
				case 'I': break;
				case 'O': break;
				case 'U': break;
				default:
					buff.append(chars[i]);
			}
		}
		
		return buff.toString();
    }
}
