package com.zalberio.mapmarker.CHE.ITA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Both lookup tables are filled once in the static block and hold uppercase keys and values, so
 * every lookup uppercases its argument first.
 */
public class ITA_Abbreviations {
	private static Properties m_abbr;
	private static Properties m_words;

	static {
		m_abbr = null;
		m_words = null;
		// Load the definitions of abbreviations once when this class is loaded
		try {
			load();
		} catch (Throwable t) {
			// A failure here aborts class initialization, so any later use of the class fails as
			// well.
			throw new RuntimeException(t.getMessage());
		}
	}

	public static void load() throws Throwable {
		try {
			// Runs only while m_abbr is null, so repeat calls do nothing.
			if (m_abbr == null) {
				Properties temp = null;
				m_abbr = new Properties(); // word -> abbreviation
				
				temp = FileUtilities.loadProperties("com/zalberio/mapmarker/CHE/ITA/parser/ITA_Abbreviations.properties");
				
				Enumeration em = temp.keys();
				m_words = new Properties();// abbreviation -> word
				while (em.hasMoreElements()) {
					String origKey = (String) em.nextElement();
					String key = origKey;

					// Keys are stored uppercase; the lowercase lookup below covers a file that
					// lists a word only in lowercase.
					key = (key == null) ? null : key.toUpperCase();
					// If uppercase word exists, use it
					String word = (String) temp.get(key);
					if (word == null) {
						// May lack uppercase version of word, so fetch
						// the lowercase one
						word = (String) temp.get(key.toLowerCase());
						if (word == null)
							word = (String) temp.get(origKey);
						key.toUpperCase();
					}
					
					word =  (word == null) ? null : word.toUpperCase();

					m_abbr.put(key, word);
					// Reverse table for getWordForAbbreviation. If two words share an
					// abbreviation, the one enumerated last wins, and Properties gives no fixed
					// enumeration order.
					m_words.put(word, key);
				}
			}
		} catch (Throwable T) {
			throw new RuntimeException("Unable to load required files for ITA_Parser.");
		}
	}

	/*
	 * Check for a valid abbreviation.
	 * 
	 */
	public static boolean isAbbreviation(String abbr) {
		  
		// Scans every value, so cost grows with the table. Unlike hasAbbreviation, the argument is
		// not trimmed.
		return( (abbr!=null) && (m_abbr.containsValue(abbr.toUpperCase())));
	}

	/*
	 * Check whether a word has an abbreviation
	 * 
	 */
	public static boolean hasAbbreviation(String term) {
		if ((term == null) || (term.trim().length() == 0))
			return false;

		return m_abbr.containsKey(term.trim().toUpperCase());
	}

	/*
	 * Finds the abbreviation for the word provided.
	 * 
	 */
	public static String getAbbreviation(String word) {
		if ((word == null) || (word.trim().length() == 0))
			return null;

		return (String) m_abbr.get(word.trim().toUpperCase());
	}

	/*
	 * Checks if the string provided contains abbreviations. Returns true if any
	 * of the words in the string are abbreviations.
	 * 
	 */
	public static boolean containAbbreviations(String words) {
		if ((words == null) || (words.trim().length() == 0))
			return false;

		StringTokenizer st = new StringTokenizer(words, " ");
		while (st.hasMoreTokens()) {
			String temp = st.nextToken();
			if (isAbbreviation(temp))
				return true;
		}

		return false;
	}

	/*
	 * Checks if the string provided contains words that have abbreviations
	 * 
	 */
	public static boolean containWordThatCanBeAbbreviated(String words) {
		if ((words == null) || (words.trim().length() == 0))
			return false;

		StringTokenizer st = new StringTokenizer(words, " ");
		while (st.hasMoreTokens()) {
			String temp = st.nextToken();
			if (hasAbbreviation(temp))
				return true;
		}

		return false;
	}

	/*
	 * Abbreviate the string provided
	 * 
	 */
	public static String abbreviateWords(String words) {
		if ((words == null) || (words.trim().length() == 0))
			return null;

		StringBuffer output = new StringBuffer(words.length());
		// Only spaces split words, so repeated spaces collapse to one: "VIA  ROMA" comes back
		// single-spaced. Abbreviations come out uppercase, and unmatched words keep their case.
		StringTokenizer st = new StringTokenizer(words, " ");
		while (st.hasMoreTokens()) {
			String temp = st.nextToken();
			String abbr = getAbbreviation(temp);
			if (abbr != null)
				output.append(abbr); // Got an abbreviation, use it
			else
				output.append(temp); // No abbr exists, use original word
			output.append(" "); // Separate it with a space
		}

		return output.toString().trim();
	}

	public static String getWordForAbbreviation(String abbr) {
		if ((abbr == null) || (abbr.trim().length() == 0) || (m_words == null))
			return null;

		// Not trimmed, unlike getAbbreviation.
		return (String) m_words.get(abbr.toUpperCase());
	}

}
