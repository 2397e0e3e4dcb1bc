package com.zalberio.mapmarker.CHE.singleline;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Word tests shared by the CHE single line rules: saints, given names, articles, and the endings
 * of German street and town names. Words are compared in upper case.
 */
public final class CHESpecialCaseUtils {

	private static final Set<String> SAINTS = new HashSet<String>(Arrays.asList(
		"ST", "ST.", "STE", "STE.", "SAINT", "SAINTE", "SANKT", "SAN", "SANTA", "SANTO", "S."));

	private static final Set<String> NAMES = new HashSet<String>(Arrays.asList(
		"JEAN", "PIERRE", "LOUIS", "JACQUES", "FRANCOIS", "GEORGES", "MARTIN", "NICOLAS", "GALLEN",
		"GOTTHARD", "MORITZ", "IMIER", "BLAISE", "MAURICE", "GERVAIS", "ANTONIO", "GIOVANNI", "PIETRO"));

	private static final Set<String> ARTICLES = new HashSet<String>(Arrays.asList(
		"LE", "LA", "LES", "L'", "DE", "DU", "DES", "DER", "DIE", "DAS", "DEN", "IL", "LO", "DEL", "DELLA", "DI"));

	private static final String[] STREET_SUFFIXES = {
		"STRASSE", "STR.", "GASSE", "WEG", "PLATZ", "ALLEE", "RAIN", "RING", "STEIG", "QUAI" };

	private static final String[] TOWN_SUFFIXES = {
		"BACH", "BERG", "BADEN", "DORF", "HOFEN", "IKON", "INGEN", "WIL", "WIES", "BURG", "FELDEN" };

	private CHESpecialCaseUtils() {
	}

	public static boolean isSaint(String word) {
		return word != null && SAINTS.contains(word.toUpperCase());
	}

	public static boolean isName(String word) {
		return word != null && NAMES.contains(word.toUpperCase());
	}

	public static boolean isArticle(String word) {
		return word != null && ARTICLES.contains(word.toUpperCase());
	}

	/**
	 * @return true when the word is longer than and ends in a German street ending ('gasse', ...)
	 */
	public static boolean endsInStreetSuffix(String word) {
		return endsIn(word, STREET_SUFFIXES);
	}

	/**
	 * @return true when the word is longer than and ends in a German town ending ('bach', ...)
	 */
	public static boolean endsInTownSuffix(String word) {
		return endsIn(word, TOWN_SUFFIXES);
	}

	/**
	 * @return the first word of the line, or null for a null line
	 */
	public static String getFirstWord(String line) {
		if (line == null)
			return null;
		String trimmed = line.trim();
		int idx = trimmed.indexOf(' ');
		return idx < 0 ? trimmed : trimmed.substring(0, idx);
	}

	/**
	 * @return the last word of the line, or null for a null line
	 */
	public static String getLastWord(String line) {
		if (line == null)
			return null;
		String trimmed = line.trim();
		return trimmed.substring(trimmed.lastIndexOf(' ') + 1);
	}

	private static boolean endsIn(String word, String[] suffixes) {
		if (word == null)
			return false;
		String upper = word.toUpperCase();
		for (int i = 0; i < suffixes.length; i++) {
			if (upper.length() > suffixes[i].length() && upper.endsWith(suffixes[i]))
				return true;
		}
		return false;
	}
}
