package com.zalberio.mapmarker.CHE.DEU.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

public class DEU_Abbreviations {

    /**
     * Maps each uppercased full word to its uppercased abbreviation, both taken from the
     * properties file.
     */
    private static Properties m_abbr = null;

    static {
    	try {
    		load();
    	}
    	catch(Throwable t) {
    		// Any load failure becomes a RuntimeException, so the class fails to initialise and
    		// cannot be used.
    		throw new RuntimeException(t.getMessage());
    	}
    }

    /**
     * Load the properties.
     */
    public static void load()
        throws Throwable
    {
        try {
            // Loads once; after the first call the map is non-null and later calls return without
            // reading the file.
            if (m_abbr == null) {

                Properties temp = null;
                m_abbr = new Properties();
                
                temp = FileUtilities.loadProperties(
                    "com/zalberio/mapmarker/CHE/DEU/parser/DEU_Abbreviations.properties");
                
                Enumeration em = temp.keys();
                while (em.hasMoreElements()) {
                    String key = (String)em.nextElement();
                    // Keys and values are uppercased here, so every lookup below must uppercase
                    // its input to match.
                    m_abbr.put(key.toUpperCase(), 
                        ((String)temp.get(key)).toUpperCase());
                }
            }
        }
        catch (Throwable T) {
            throw new RuntimeException(
                "Unable to load required files for DEU_Parser.");
        }
    }
    
    /**
     * Checks if the given term would be an abbreviation. The abbreviations are
     * all stored in uppercase.
     * 
     * @param abbr
     *            the abbreviation.
     * @return true/false
     */
    public static boolean isAbbreviation(String abbr) {
        // Matches against the abbreviations (the values), not the full words. Input is not
        // trimmed, and a null argument throws.
        return m_abbr.containsValue(abbr.toUpperCase());
    }

    /**
     * Checks if the given term would have an abbreviation. e.g. Saint -> St.
     * 
     * @param term
     * @return true if has an abbreviation.
     */
    public static boolean hasAbbreviation(String term) {
        if (term == null || term.trim().length() == 0)
            return false;
        return m_abbr.containsKey(term.trim().toUpperCase());
    }

    /**
     * If abbreviation exists for this then the abbreviated form is returned.
     * 
     * @param word
     * @return a abbreviated word.
     */
    public static String getAbbreviation(String word) {
        if (word == null || word.trim().length() == 0)
            return null;
        return (String) m_abbr.get(word.trim().toUpperCase());
    }
    
    /**
     * Checks if the given words contain any abbreviations.
     * 
     * @param words
     * @return true/false
     */
    public static boolean containAbbreviations(String words) {
        if (words == null || words.trim().length() == 0)
            return false;
        // Splits on spaces only, so a token such as "St." keeps its dot and is matched with it.
        StringTokenizer st = new StringTokenizer(words, " ");
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            if (isAbbreviation(temp))
                return true;
        }
        return false;
    }
    
    /**
     * Checks if the given words contain any word that has an abbreviation.
     * 
     * @param words
     * @return true/false
     */
    public static boolean containWordThatCanBeAbbreviated(String words) {
        if (words == null || words.trim().length() == 0)
            return false;
        StringTokenizer st = new StringTokenizer(words, " ");
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            if (hasAbbreviation(temp))
                return true;
        }
        return false;
    }
    
    /**
     * Creates abbreviations to the given words.
     * 
     * @param words
     * @return the abbreviations of the words. If any word is not existed in the
     *         abbreviations repository, then keep the word as it is.
     */
    public static String abbreviateWords(String words) {
        if (words != null && words.trim().length() != 0) {
            // convert the full names of words to abbreviations
            StringBuffer output = new StringBuffer(words.length());
            // Splits on spaces, dots, dashes and commas, so these characters are dropped and the
            // result is single-spaced. For example, if SAINT maps to ST, then "Saint, Peter"
            // becomes "ST Peter". Words with no abbreviation keep their case.
            StringTokenizer st = new StringTokenizer(words, " .-,");
            while (st.hasMoreTokens()) {
                String temp = st.nextToken();
                String abbr = getAbbreviation(temp);
                if (abbr != null)
                    output.append(abbr);
                else 
                    output.append(temp);
                output.append(" ");
            }
            return output.toString().trim();
        }
        return null;
    }
    /**
     * Reverse lookup that returns a full word whose abbreviation equals the value, ignoring case.
     * If several words share that abbreviation, which one comes back depends on hash order.
     */
    public static String getValuefromPropertybyValue(String value) {
    	Enumeration enumeration = m_abbr.keys() ;
        while (enumeration.hasMoreElements()) {
        	String key = (String)enumeration.nextElement();
            String keyValue = m_abbr.getProperty(key.toUpperCase());
            if( keyValue!=null && keyValue.equalsIgnoreCase(value))
        		return key ;
        }
        return null;
    }
}
