package com.zalberio.mapmarker.CHE.DEU.parser;

import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class DEU_AddressTerm {
    private static final String KEY_COMMON_WORDS = "common-words";
    private static final String KEY_IGNORE_WORDS = "ignore-words";
    private static final String KEY_DIRECTIONALS = "directionals";
    /**
     * Keys are matched by prefix, so several numbered keys can each contribute to the same list.
     */
    private static final String ROMAN_NUMERAL_WORDS = "roman_numeral_words";

    private static Vector ignoreWords = null;
    private static Vector directionals = null;

    /**
     * Used only by removePunctuationChars, which does not read the punctuation loaded from the
     * properties file.
     */
    private static char[] PUNCTUATION_CHARS = { '-', '_', '/', '\\', ',', '"' };

    /**
     * The space is allowed so that a numeral split by spaces is still accepted.
     */
    private static char[] romanNumberChars =
        { 'X', 'V', 'I' , ' '};
    private static StringBuffer punctuationList = null;
    /**
     * Each position here must line up with the same position in CORRESPONDING_VALUES.
     */
    private static final String VALID_NUMERALS = "IVXLCDM"; // ordered list of valid input characters
    private static final long[] CORRESPONDING_VALUES = { 1, 5, 10, 50, 100, 500, 1000 }; // numeric values corresponding
    private static HashMap romanNumeralWordList = null;

    /*------------------------------------------------------------------------------------
     * Constant properties files key names
     *-----------------------------------------------------------------------------*/
    private static final String PUNCTUATION_CHARACTERS_KEY = "punctuation_chars";
    private static final String CHARACTERS_TO_KEEP_KEY = "characters_to_keep";

    private static List m_charactersToKeep = null;

    // initialisation block
    
    static {
        try {
            final String BUNDLE_NAME = "com/zalberio/mapmarker/CHE/DEU/parser/DEU_AddressTerms.properties";
            Properties prop = FileUtilities.loadProperties(BUNDLE_NAME);
            ignoreWords = new Vector();
            directionals = new Vector();
            m_charactersToKeep = new ArrayList();
            
            Enumeration e = prop.propertyNames();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                // This test is not part of the else chain, so a punctuation key is still checked
                // against the prefixes below.
                if (key.startsWith(PUNCTUATION_CHARACTERS_KEY))
                    DEU_AddressTerm.loadPunctuations(prop.getProperty(key));
                // Common words are not kept here; isCommonWord and removeCommonWords use
                // CHE_AddressTerm.m_commonTermList.
                if (key.startsWith(KEY_COMMON_WORDS))
                    continue;
                if (key.startsWith(KEY_IGNORE_WORDS)) {
                    String value = (String) prop.get(key);
                    StringTokenizer st = new StringTokenizer(value, ",");
                    while (st.hasMoreTokens()) {
                        String word = st.nextToken().toUpperCase().trim();
                        ignoreWords.add(word);
                    }
                }
                else if (key.startsWith(KEY_DIRECTIONALS)) {
                    String value = (String) prop.get(key);
                    StringTokenizer st = new StringTokenizer(value, ",");
                    while (st.hasMoreTokens()) {
                        String word = st.nextToken().toUpperCase().trim();
                        directionals.add(word);
                    }
                }
                else if (key.startsWith(ROMAN_NUMERAL_WORDS)) {
                    DEU_AddressTerm.loadRomanNumeralWords(key, prop.getProperty(key));
                }                
                else if (key.startsWith(CHARACTERS_TO_KEEP_KEY)) {
                    String value = (String) prop.get(key);
                    // Values are appended in property enumeration order, which a Properties
                    // hashtable leaves unspecified.
                    m_charactersToKeep.add(value);
               }
            }
        }
        catch (Throwable t) {
            throw new RuntimeException(
                    "Unable to load required files for DEU_Parser.");
        }
    }

    /**
     * Checks if the given word is in <code>ignoreWords</code>.
     * 
     * @param word
     * @return true/false
     */
    public static boolean isIgnoreWord(String word) {
        if (word == null)
            return false;

        if (ignoreWords != null
                && ignoreWords.contains(word.toUpperCase().trim()))
            return true;
        else
            return false;
    }
    
    /**
     * <code>public static boolean isCommonWord(String word)</code>
     * <p>
     * Tests whether the word is a common word.
     * </p>
     * 
     * @param word
     *            <code>String</code> - the term to be tested
     * @return return-type: <code>boolean</code> - <code>true</code> - the
     *         term is a common word, <code>false</code> - the term is a not
     *         common word
     */
    public static boolean isCommonWord(String word) {
        boolean result = false;
        if (CHE_AddressTerm.m_commonTermList != null) {
            // A null word throws once the common term list is loaded; the lookup is
            // case-insensitive but not trimmed.
            if (CHE_AddressTerm.m_commonTermList.contains(word.toUpperCase())) {
                result =  true;
            }
        }
        
        return result;
    }

    /**
     * <code>public static boolean isDirectional(String word)</code>
     * <p>
     * Tests whether the word is a directional, like West St. East St.
     * </p>
     * 
     * @param word
     *            <code>String</code> - the term to be tested.
     * @return return-type: <code>boolean</code> - <code>true</code> - the
     *         term is a directional, <code>false</code> - the term is a not
     *         directional.
     */
    public static boolean isDirectional(String word) {
        if (word == null || word.trim().length() == 0 || directionals == null)
            return false;

        return directionals.contains(word.trim().toUpperCase());
    }

    /**
     * Filter common words.
     * 
     * @param str
     *            String to be filtered.
     * @return a 2 elements array containing the remaining tokens in the first
     *         element and the removed tokens in the second element. It returns
     *         null if the common word list or the given str is null.
     */
    public static String[] removeCommonWords(String str)
    {
        if (CHE_AddressTerm.m_commonTermList==null || str==null) return null;
        StringBuffer buf = new StringBuffer();
        StringBuffer commonBuf = new StringBuffer();
        // Dots and dashes act as separators too, so they are dropped from both outputs. Each array
        // element is null, never empty, when it has no words.
        StringTokenizer st = new StringTokenizer(str, ".- ");
        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            if (!CHE_AddressTerm.m_commonTermList.contains(word.toUpperCase())) {
                buf.append(word);
                buf.append(' ');
            }
            else {
                commonBuf.append(word);
                commonBuf.append(' ');
            }
        }
        String ret[] = new String[2];
        String str1 = buf.toString().trim();
        if (str1.length()>0) ret[0] = str1;
        else ret[0] = null;
        str1 = commonBuf.toString().trim();
        if (str1.length()>0) ret[1] = str1;
        else ret[1] = null;
        return ret;
    }

    public static String removePunctuationChars(String inTerm) {
        StringBuffer tempString = new StringBuffer();
        // For example, "a-b/c" gives "a b c". A null input throws from StringTokenizer.
        StringTokenizer tokens = new StringTokenizer(inTerm, String
                .valueOf(PUNCTUATION_CHARS));

        while (tokens.hasMoreElements()) {
            tempString.append(tokens.nextElement());
            tempString.append(' ');
        }
        return tempString.toString().trim();
    }

    private static void loadRomanNumeralWords(String key, String raw) {
        if (raw == null || raw.trim().length() == 0)
            return;
        if( romanNumeralWordList == null )
            romanNumeralWordList = new HashMap();
        // The map key is whatever follows the prefix in the property key, and the value is the
        // text that isromanWord returns.
        romanNumeralWordList.put(
            key.substring(ROMAN_NUMERAL_WORDS.length()), raw);
    }
    
    /**
     * Determines if the term is a roman number.
     * 
     * @param term
     * @return true/false
     */
    public static boolean isRomanNumber(String term) {
        if (term == null || term.trim().length() == 0)
            return false;
        // Text from the last dot onward is cut only when the dot is not the first character. So
        // "XIV." and "IV.2" both test as "XIV" and "IV", while "." stays as it is and fails.
        int index = term.trim().lastIndexOf(".");
        if (index > 0)
            term = term.trim().substring(0, index);
        term = term.toUpperCase();
        char[] termChars = term.toCharArray();       
        
        for (int i = 0; i < termChars.length; i++) {
            boolean exist = false;
            for( int j = 0; j < romanNumberChars.length; j++) {
                 if( termChars[i] == romanNumberChars[j] ) {
                     exist = true;
                     break;
                 }                                        
            }
            
            if( exist == false ) 
                return false;
            
        }
        return true;
    }
    
    /**
     * Converts a roman numeral string to its numeric value.
     * 
     * @param romanNumerals
     * @return the numeric value
     */
    public static long convertRomanToLong(String romanNumerals) {
        long sum = 0;
        // we just "shift" current value to preserve previous one     
        long oldV = 0;
        // The literal "1" is special-cased to 1; any other digits are skipped as unknown symbols
        // and give 0.
        if( romanNumerals.equals("1") ) sum = 1;
        else {
        	//we will loop on input string from the right to left
        	//unknown symbols are skipped
        	for(int k = romanNumerals.length() - 1; k >= 0; k-- ) {
        		char c = romanNumerals.charAt(k);
        		int pos = VALID_NUMERALS.indexOf(Character.toUpperCase(c));
        		//we'll take only known symbols (I, V, X, L, C, D, M)
        		if(pos >=0 ){ 	      
        			long newV = CORRESPONDING_VALUES[pos];
        			//if new value is less than the old one,
        			//subtract new value from sum
        			//otherwise simply add new value to sum
        			if(newV < oldV ) {
        				newV = -newV;
        			}
        			//save new value
        			sum += newV;
        			oldV = newV;
        		}
        	}
        }
        return sum;
    }
    
    /**
     * Determines if the given character is a digit.
     * 
     * @param ch
     * @return true/false
     */
    public static boolean isDigit(char ch) {
        // Accepts ASCII digits only, unlike Character.isDigit.
        if( ch >= '0' && ch <= '9')
            return true;
        else 
            return false;
    }
    
    public static boolean isPunctuation(String term) {
        if( punctuationList == null )
            return false;
        // This is a substring test against the concatenated list, so a term of several characters
        // matches if it occurs in the list in that exact order.
        if( punctuationList.toString().indexOf(term) > -1 )
            return true;
        else
            return false;
    }
    
    /**
     * Loads punctuation.
     * 
     * @param raw
     */
    private static void loadPunctuations(String raw) {
        if (raw == null || raw.trim().length() <= 0)
            return;
        if( punctuationList == null)
            punctuationList = new StringBuffer(raw.length());
        punctuationList.append(raw);
    }
    
    /**
     * Determines if the given char is in Punctuation
     * 
     * @param ch
     * @return true/false
     */
    public static boolean isPunctuation(char ch ) {
        if( punctuationList == null )
            return false;
        if( punctuationList.toString().indexOf(ch) > -1) 
            return true;
        else 
            return false;
    }

    /**
    *
    * public static String isromanWord(String word)
    *<p>
    * Tests whether the specified word is on the roman word list. If it is, returns the numeric equivalent.
    * Otherwise, returns null.
    *</p>
    * @param word - <code>String</code> : the word under test
    * @return the numeric equivalent or null
    */

    public static String isromanWord(String word) {
        if( romanNumeralWordList != null && 
            word != null && word.trim().length() != 0) {
            // The lookup is exact: the word is neither trimmed nor uppercased.
            return (String) romanNumeralWordList.get(word);
        }
        return null;
    }
    
    /**
     * Gives the characters to keep list
     * 
     * @return the characters to keep
     */
    public static String getCharactersToKeep() { 
        StringBuffer buffer = new StringBuffer();
        // All configured values are joined with no separator between them.
        for(int i = 0 ; i < m_charactersToKeep.size() ; i++){
            buffer.append(m_charactersToKeep.get(i));            
        }
        return buffer.toString();          
    }

}
