/*
 * Loads a word-to-abbreviation table from a properties file next to this class, once, during class
 * initialisation, and uppercases both keys and values. Lookups then work in both directions: a
 * word to its abbreviation through the keys, and an abbreviation back to every word that shares it
 * through the values. Lookup methods trim and uppercase their input, so matching ignores case. A
 * load failure becomes a RuntimeException thrown from the static initializer, and that leaves the
 * class unusable.
 */
package com.zalberio.mapmarker.DEU.parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

public class DEU_Abbreviations 
{
    /**
     * Maps each uppercased word to its uppercased abbreviation, and stays null until load runs.
     */
    private static Properties m_abbr = null;
    /**
     * Holds the same uppercased pairs as m_abbr.
     */
    private static HashMap m_WordKeys = null;
    
    static
    {
        
        try
        {
            load();
        }
        catch (Throwable t)
        {
            throw new RuntimeException(t.getMessage());
        }
    }
    public static void load() throws Throwable
    {
        
        try
        {
            // The null check makes repeat calls to load do nothing once the table exists.
            if(m_abbr==null)
            {
                Properties temp = new Properties();
            
                m_abbr = new Properties();
            	m_WordKeys = new HashMap();            
            
                // The name is resolved relative to this class's package. If the resource is
                // missing, in is null, Properties.load throws, and the catch below rethrows it as
                // a RuntimeException.
                InputStream in = DEU_Abbreviations.class.getResourceAsStream("DEU_Abbreviations.properties");
                try
                {
                    temp.load(in);
                }
                finally
                {
                    if(in!=null)
                    {
                        in.close();
                    }
                }
                
                Enumeration em = temp.keys();
                while(em.hasMoreElements())
                {
                    String key = (String)em.nextElement();
                    // Because keys are uppercased, two keys that differ only in case collapse into
                    // one, and whichever is enumerated later wins.
                    m_abbr.put(key.toUpperCase(), ((String)temp.get(key)).toUpperCase());
                    m_WordKeys.put(key.toUpperCase(), ((String)temp.get(key)).toUpperCase());
                }
            }
        } 
        catch(Throwable T)
        {
            throw new RuntimeException("Unable to load required files for DEU_Parser.");
        }
    }
  

        /**
         * Searches values rather than keys, so this is true when the text is some word's
         * abbreviation.
         */
        public static boolean isAbbreviation(String abbr){ return m_abbr.containsValue(abbr.toUpperCase()); }

        public static boolean hasAbbreviation(String term) {
            if(term==null || term.trim().length() == 0) {
                return false;
            }
            return m_abbr.containsKey(term.trim().toUpperCase());
        }

        /**
         * A blank or null word gives null, the same as a word with no abbreviation.
         */
        public static String getAbbreviation(String word) {
            if(word == null || word.trim().length() == 0) {
                return null;
            }
            return (String)m_abbr.get(word.trim().toUpperCase());
        }

        public static boolean containAbbreviations(String words) {
            if(words==null || words.trim().length() == 0) {
                return false;
            }

            // Splits on spaces only, so a token such as "Str.," keeps its punctuation and has to
            // match the table exactly.
            StringTokenizer st = new StringTokenizer(words, " ");
            while (st.hasMoreTokens()) {
                String temp = st.nextToken();
                if(DEU_Abbreviations.isAbbreviation(temp)) {
                    return true;
                }
            }
            return false;
        }

        public static boolean containWordThatCanBeAbbreviated(String words) {
            if(words==null || words.trim().length() == 0) {
                return false;
            }

            StringTokenizer st = new StringTokenizer(words, " ");
            while (st.hasMoreTokens()) {
                String temp = st.nextToken();
                if(DEU_Abbreviations.hasAbbreviation(temp)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Splits on space, dot, hyphen and comma, replaces each token with its uppercased
         * abbreviation where the table has one, and joins the tokens with single spaces; for
         * example "A-b, c" becomes "A b c" before any replacement. The original separators are
         * lost.
         */
        public static String abbreviateWords(String words) {
            if(words==null || words.trim().length()==0) {
                return null;
            }

            StringBuffer output = new StringBuffer(words.length());
            StringTokenizer st = new StringTokenizer(words, " .-,");
     
            while (st.hasMoreTokens()) {
                String temp = st.nextToken();
                String abbr = getAbbreviation(temp);
                if(abbr!=null) {
                    output.append(abbr);
                }
                else {
                    output.append(temp);
                }
                output.append(" ");
            }

            return output.toString().trim();
        }
        
        
        /**
         * Reverse lookup that returns every uppercased word whose abbreviation equals the
         * argument, ignoring case. The words come in Hashtable enumeration order, and the list is
         * empty when there is no match.
         */
        public static ArrayList getWordsForAbbreviation(String abbreviation) 
        {
            
             ArrayList words = new ArrayList();
             String temp = null;
             String value = null;
             int i = 0;
                 
             if( m_abbr.containsValue(abbreviation.toUpperCase() ) )
             {
                Enumeration keys = m_abbr.keys();
                while(keys.hasMoreElements())
                {
                    temp = (String) keys.nextElement();
                    value = (String)m_abbr.get(temp);
                    if( value.equalsIgnoreCase(abbreviation) )
                    {
                        words.add(temp);
                        i++;
                    }
                }
             }
             
             return words;
        }        
}
