package com.zalberio.mapmarker.CHE.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides the stand alone methods for handling the thoroughfare type 
 * for switzerland based on the language values.
 */
public class CHE_ThoroughFareTypes {

	/**
	 * Each list stays null until its language key is read from the properties file.
	 */
	private static List m_ita_ThoroughFare;	// list of ITA thoroughfaretypes
	private static List m_deu_ThoroughFare; //list of DEU throughfaretypes
	private static List m_fra_ThoroughFare; // list of FRA thoroughfaretypes

	// All thoroughfares for switzerland are loaded when the class is initialized
	static {
		Properties properties = null;
		// Each property key names a language, and its value is a comma-separated list of types.
		// Keys other than ITA, FRA and DEU are ignored. Any failure ends class initialization with
		// a RuntimeException, so the class cannot be used at all.
		try {
			properties =
				FileUtilities.loadProperties(
					"com/zalberio/mapmarker/CHE/parser/CHE_ThoroughfareTypes.properties");
			String key = null;
			for (Enumeration enumeration = properties.propertyNames();
				enumeration.hasMoreElements();
				) {
				key = (String) enumeration.nextElement();
				loadThoroughFareTypes(properties.getProperty(key), key);
			}
		} catch (Throwable t) {
			throw new RuntimeException(
				"Unable to load com/zalberio/mapmarker/CHE/parser/CHE_ThoroughfareTypes.properties");
		}
	}

	/**
	 * Keys match case-insensitively. If two keys differ only in case, the one enumerated later
	 * replaces the list.
	 */
	private static void loadThoroughFareTypes(String throughfaretypes, String countryKey) {
		if (countryKey.equalsIgnoreCase("ITA")) {
			m_ita_ThoroughFare = new ArrayList();
			loadList(m_ita_ThoroughFare, throughfaretypes);
		} else if (countryKey.equalsIgnoreCase("FRA")) {
			m_fra_ThoroughFare = new ArrayList();
			loadList(m_fra_ThoroughFare, throughfaretypes);
		} else if (countryKey.equalsIgnoreCase("DEU")) {
			m_deu_ThoroughFare = new ArrayList();
			loadList(m_deu_ThoroughFare, throughfaretypes);
		}
	}

	/**
	 * Entries are trimmed and empty ones dropped: "a, ,b" gives [a, b].
	 */
	private static void loadList(List listtoBeLoaded, String throughfaretypes) {
		String throughfaretypesString = null;
		StringTokenizer tokens = new StringTokenizer(throughfaretypes, ",");
		while (tokens.hasMoreElements()) {
			throughfaretypesString = tokens.nextToken().trim();
			if (throughfaretypesString.length() > 0) {
				listtoBeLoaded.add(throughfaretypesString);
			}
		}
	}

	/**
	 * This method will return true if the string value is a valid ITA throughfare type
	 * otherwise false
	 * @param word the String which represents the thorough fare type
	 * @return boolean true  if the input string value is Italian thorough fare type
	 */

	public static boolean isItalianThoroughFareType(String word) {
		return CHE_AddressTerm.isWordinList(m_ita_ThoroughFare, word);
	}

	/**
	 * This method will return true if the string value is a valid FRA throughfare type
	 * otherwise false
	 * @param word the string value which need to be chkd for FRA
	 * @return boolean
	 */
	public static boolean isFrenchThoroughFareType(String word) {
		return CHE_AddressTerm.isWordinList(m_fra_ThoroughFare, word);
	}
	/**
	 * This method will return true if the string value is a valid DEU throughfare type
	 * otherwise false
	 * @param word the string value which need to be chkd for DEU
	 * @return boolean
	 */
	public static boolean isGermanThoroughFareType(String word) {
		return CHE_AddressTerm.isWordinList(m_deu_ThoroughFare, word);
	}

	/**
	 * This method returns true if words matches with any of the thorough fareTypes
	 * @param mayBeStreetType the String word to be checked
	 * @return boolean
	 */
	public static boolean isThoroughfareType(String mayBeStreetType) {
		// Null or empty input gives false.
		boolean result = false;
		if (mayBeStreetType != null
			&& mayBeStreetType.length() != 0) {
			if (isGermanThoroughFareType(mayBeStreetType)) {
				result = true;
			} else if (isFrenchThoroughFareType(mayBeStreetType)) {
				result = true;
			} else if (isItalianThoroughFareType(mayBeStreetType)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns the languages an thorough fare type belong to
	 * @param mayBeStreetType the String value which needs to be checked
	 * @return String[] the string array containing all the languages
	 */
	public static String[] getLanguagesOfThoroughfareType(String mayBeStreetType) {
		// Always returns three slots, filled in the order ITA, FRA, DEU, with unused slots null.
		// Example: a type listed for FRA and DEU gives {"FRA", "DEU", null}. Callers count the
		// non-null entries.
		String[] languagesArray = new String[3];
		Vector languagesVector = new Vector(3);
		if (isItalianThoroughFareType(mayBeStreetType)) {
			languagesVector.add("ITA");
		}
		if (isFrenchThoroughFareType(mayBeStreetType)) {
			languagesVector.add("FRA");
		}
		if (isGermanThoroughFareType(mayBeStreetType)) {
			languagesVector.add("DEU");
		}
		languagesVector.toArray(languagesArray);
		return languagesArray;
	}
}
