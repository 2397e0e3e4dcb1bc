package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;
import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Static helpers for the FRA single-line rules. The word lists hold uppercase, unaccented entries
 * matched exactly, so callers pass standardized tokens unless a method standardizes or uppercases
 * itself.
 */
public class FRA_SingleLineComparatorUtils 
{




	/**
	 * For french strings that might have initial articles of various sorts.
	 * @param str 
	 * @return first token before a space, str if null passed in, blank string
	 * or no space found after the first character
	 */
	public static String getStartingToken(String str)
	{
		if (!StringUtilities.isEmpty(str))
		{
			int idx = str.indexOf(' ');
			// idx > 0 rather than >= 0, so a string starting with a space comes back whole.
			// Example: " LE X" yields " LE X", and "LE MANS" yields "LE".
			if (idx > 0)
				return str.substring(0, idx);
		}
		return str;
	}
	
	/**
	 * For french strings that might have initial articles of various sorts.
	 * @param str 
	 * @return last token after a space, str if null passed in or blank string.
	 * For simplicity it considers that if no space found,
	 * that very string is the final token.
	 */
	public static String getEndingToken(String str)
	{
		if (!StringUtilities.isEmpty(str))
		{
			int idx = str.lastIndexOf(' ');
			// "RUE DE LA PAIX" yields "PAIX". A trailing space yields the empty string, and a
			// string whose only space is at index 0 comes back whole.
			if (idx > 0)
				return str.substring(idx + 1);
		}
		return str;
	}
	
	private static final String PLACEHOLDER = "PLACEHOLDER"; //$NON-NLS-1$
	/**
	 * Checks whether the standardized version of a token is the text of an article such as "LE",
	 * by standardizing it behind a placeholder and seeing if only the placeholder remains.
	 * 
	 * @param str
	 * @return whether the token is dropped as an article by standardization
	 */
	public static boolean tokenIsArticle(String str)
	{
		if (StringUtilities.isEmpty(str))
			return false;
		// The placeholder supplies a leading word so str is standardized in second position. The
		// result is true only when the standardized text is exactly the placeholder (case
		// ignored), meaning str vanished entirely.
		StringBuilder sb = new StringBuilder(PLACEHOLDER);
		sb.append(' ');
		sb.append(str);
		String test = FRA_Standardizer.standardizeString(sb.toString());
		return PLACEHOLDER.equalsIgnoreCase(test);
	}
	
	/**
	 * The quick test is:
	 * <ul>
	 * <li>Is the first token one of the words {"SUR", "DE", "ET"}.</li>
	 * </ul>
	 * @param str token possibly city name
	 * @return boolean whether is not allowed
	 * @see #getStartingToken(String)
	 */
	static boolean tokenIsRestrictedCityArticle(String str) 
	{
		if (StringUtilities.isEmpty(str))
			return false;
		int idx = str.indexOf(' ');
		if (idx > 0)
			str = str.substring(0, idx);
		// Only the first token is tested, after uppercasing and accent removal. "SUR MER" is
		// restricted; "VILLE SUR MER" is not.
		return badInitialCityArticles.contains(FRA_Standardizer.toUpperCaseWithoutAccents(str));
	}

	/**
	 * The quick test is:
	 * <ul>
	 * <li>Is the first token one of the words {"SUR", "ET"}.</li>
	 * </ul>
	 * @param str token possibly street name
	 * @return boolean whether is not allowed
	 * @see #getStartingToken(String)
	 */
	static boolean tokenIsRestrictedStreetArticle(String str) 
	{
		if (StringUtilities.isEmpty(str))
			return false;
		int idx = str.indexOf(' ');
		if (idx > 0)
			str = str.substring(0, idx);
		return badInitialStreetArticles.contains(FRA_Standardizer.toUpperCaseWithoutAccents(str));
	}

	/**
	 * Bad initial city name articles.
	 */
	private static final List<String> badInitialCityArticles;
	static 
	{
		ArrayList<String> temp = new ArrayList<String>();
		temp.add("SUR");//$NON-NLS-1$
		temp.add("DE");//$NON-NLS-1$
		temp.add("ET");//$NON-NLS-1$
		badInitialCityArticles = Collections.unmodifiableList(temp);
	}
	
	/**
	 * Bad initial street name articles.
	 */
	private static final List<String> badInitialStreetArticles;
	static 
	{
		ArrayList<String> temp = new ArrayList<String>();
		temp.add("SUR");//$NON-NLS-1$
		temp.add("ET");//$NON-NLS-1$
		badInitialStreetArticles = Collections.unmodifiableList(temp);
	}

	/**
	 * Return whether str contains certain well-known street types (RUE, AVENUE, CHEMIN).
	 * A type directly following a compound lead-in at the start, such as GRANDE RUE, is not counted.
	 * @param str the string to text for containing common types
	 * @return boolean whether contains any of those tokens.
	 */
	static boolean stringContainsCommonTypeToken(String str) 
	{
		if (StringUtilities.isEmpty(str))
			return false;
		StringTokenizer st = new StringTokenizer(str);
		//special allowance for compound names
		boolean bHadLeadIn = false;
		boolean bFirst = true;
		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			// bFirst is cleared only when a lead-in is seen, so the first lead-in anywhere exempts
			// the single token after it. "GRANDE RUE" and "X GRANDE RUE" give false; "GRANDE RUE
			// PETITE RUE" gives true. Matching is case-sensitive.
			if (bFirst && commonCompoundStreetTypeLeadIns.contains(tok))
			{
				bHadLeadIn = true;
				bFirst = false;
				continue;
			}
			else if (bHadLeadIn)
			{
				//reset
				bHadLeadIn = false;
				continue;
			}
			
			if (commonStreetTypes.contains(tok))
				return true;
			bHadLeadIn = false;
		}
		return false;
	}
	
	private static final List<String> commonStreetTypes;
	static 
	{
		ArrayList<String> temp = new ArrayList<String>();
		temp.add("RUE");//$NON-NLS-1$
		temp.add("AVENUE");//$NON-NLS-1$
		temp.add("CHEMIN");//$NON-NLS-1$
		commonStreetTypes = Collections.unmodifiableList(temp);
	}
	
	private static final List<String> commonCompoundStreetTypeLeadIns;
	static 
	{
		ArrayList<String> temp = new ArrayList<String>();
		temp.add("GRAND");//$NON-NLS-1$
		temp.add("GRANDE");//$NON-NLS-1$
		temp.add("VIEUX");//$NON-NLS-1$
		temp.add("PETIT");//$NON-NLS-1$
		temp.add("PETITE");//$NON-NLS-1$
		temp.add("ANCIENNE");//$NON-NLS-1$
		temp.add("ANCIEN");//$NON-NLS-1$

		commonCompoundStreetTypeLeadIns = Collections.unmodifiableList(temp);
	}
	
	static boolean stringContainsValidStandardizedRegionNameTokens(String main) 
	{
		// This is a substring test on the raw string, not a token match, so a region name embedded
		// inside a longer word also counts.
		for (Iterator<String> it = validRegions.iterator(); it.hasNext();)
		{
			String region = it.next();
			if (main.contains(region))
				return true;
		}
		return false;
	}

	static boolean stringEqualsValidStandardizedRegionName(String str) 
	{
		return validRegions.contains(str);
	}

	
	private static final List<String> validRegions;
	static 
	{
		ArrayList<String> temp = new ArrayList<String>();
		temp.add("ALSACE");//$NON-NLS-1$
		temp.add("AQUITAINE");//$NON-NLS-1$
		temp.add("AUVERGNE");//$NON-NLS-1$
		temp.add("BASSE NORMANDIE");//$NON-NLS-1$
		temp.add("BOURGOGNE");//$NON-NLS-1$
		temp.add("BRETAGNE");//$NON-NLS-1$
		temp.add("CENTRE");//$NON-NLS-1$
		temp.add("CHAMPAGNE ARDENNE");//$NON-NLS-1$
		temp.add("CORSE");//$NON-NLS-1$
		temp.add("FRANCHE COMTE");//$NON-NLS-1$
		temp.add("HAUTE NORMANDIE");//$NON-NLS-1$
		temp.add("ILE FRANCE");//$NON-NLS-1$
		temp.add("LANGUEDOC ROUSSILLON");//$NON-NLS-1$
		temp.add("LIMOUSIN");//$NON-NLS-1$
		temp.add("LORRAINE");//$NON-NLS-1$
		temp.add("MIDI PYRENEES");//$NON-NLS-1$
		temp.add("NORD PAS CALAIS");//$NON-NLS-1$
		temp.add("PAYS LOIRE");//$NON-NLS-1$
		temp.add("PICARDIE");//$NON-NLS-1$
		temp.add("POITOU CHARENTES");//$NON-NLS-1$
		temp.add("PROVENCE ALPES COTE AZUR");//$NON-NLS-1$
		temp.add("RHONE ALPES");//$NON-NLS-1$
		validRegions =Collections.unmodifiableList(temp);
	}


	static boolean tokenIsStandardizedSaint(String str) 
	{
		if (StringUtilities.isEmpty(str))
			return false;

		// The token must already be standardized; it is compared exactly against SAINT, SAINTE, ST
		// and STE.
		return saints.contains(str);

	}
	
	static boolean tokenIsNonStandardizedSaint(String str) 
	{
		if (StringUtilities.isEmpty(str))
			return false;
		return saints.contains(FRA_Standardizer.standardizeString(str));
	}

	public static boolean stringContainsMonthNameToken(String str) 
	{
		StringTokenizer st = new StringTokenizer(str);
		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			if (months.contains(tok ))
				return true;
		}
		return false;
	}
	
	static int countStandardizedSaintTokensInString(String str)
	{
		if (StringUtilities.isEmpty(str))
			return 0;
		int count = 0;
		
		// The whole string is standardized first, and each whitespace token equal to a saint form
		// adds one. Empty input gives 0.
		StringTokenizer st = new StringTokenizer(FRA_Standardizer.standardizeString(str));
		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			if (saints.contains(tok))
			{
				count ++;
			}
		}
		return count;
	}

	private static final List<String> months;
	static 
	{
		String[] monthNames = {"JANVIER", "FEVRIER", "MARS", "AVRIL", "MAI",
                "JUIN", "JUILLET", "AOUT", "SEPTEMBRE", "OCTOBRE", "NOVEMBRE", "DECEMBRE",
                "JAN", "FEV", "MAR", "AVR", "SEP", "OCT", "NOV", "DEC", "JANV", "FEVR", "JUIL", "SEPT"};
		ArrayList<String> temp = new ArrayList<String>();
		for (int i = 0; i < monthNames.length; i++) 
		{
			temp.add(monthNames[i]);
		}
		months = Collections.unmodifiableList(temp);
	}
	
	private static final List<String> saints;
	static 
	{
        ArrayList<String> temp = new ArrayList<String>();

		temp.add("SAINT");//$NON-NLS-1$
		temp.add("SAINTE");// $NON-NLS-1$
		temp.add("ST");// $NON-NLS-1$
		temp.add("STE");// $NON-NLS-1$
		saints = Collections.unmodifiableList(temp);
	}

	private static final List<String> citiesWithArrondissements;
	static 
	{
        ArrayList<String> temp = new ArrayList<String>();

		temp.add("PARIS");
		temp.add("MARSEILLES");
		temp.add("MARSEILLE");
		temp.add("LYON");
		citiesWithArrondissements = Collections.unmodifiableList(temp);
	}

	static boolean stringEqualsCityUsingArrondissements(String str) 
	{
		// Exact, case-sensitive membership; null gives false instead of reaching the list.
		return str != null && citiesWithArrondissements.contains(str);
	}

	private static final List<String> largeCities;
	static 
	{
        ArrayList<String> temp = new ArrayList<String>();

		temp.add("PARIS");
		temp.add("MARSEILLES");
		temp.add("MARSEILLE");
		temp.add("LYON");
		largeCities = Collections.unmodifiableList(temp);
	}

	static boolean stringEqualsMajorCity(String str) 
	{
		return str != null && largeCities.contains(str);
	}

	
	private static final List<String> preferredPreTypes;
	static 
	{
        ArrayList<String> temp = new ArrayList<String>();
        temp.add("R");// $NON-NLS-1$ 
        
		preferredPreTypes = Collections.unmodifiableList(temp);
	}

	static boolean stringEqualsPreferredPreType(String str) 
	{
		return str != null && preferredPreTypes.contains(str);
	}
	
	static boolean tokenIsProperNameIndicator(String str) 
	{
		if (str != null)
		{
			return FRA_ScoringHelper.isCommonNamedStreetPrefix(str);
		}
		return false;
	}
	
	static boolean stringStartsWithPreTypeIndicator(String str) 
	{
		if (str == null)
			return false;
		StringWithTokens toks = new StringWithTokens(str);
		// A leading all-digit token such as a house number is skipped. "12 RUE X" counts as
		// starting with a type, but only RUE, AVENUE and CHEMIN are checked.
		if (StringUtilities.isNumeric(toks.getFirstToken()))
			toks.removeFirst();
		return commonStreetTypes.contains(toks.getFirstToken());
	}

	static String stripArrondissement(String str) 
	{
		// Uses the same two-token shape as FRARestrictNumericInAN3Rule but returns the non-numeric
		// token without checking the city list. "PARIS 16E" and "16E PARIS" both yield "PARIS";
		// "16E" alone comes back unchanged.
		if (str != null && StringUtilities.hasNumeric(str))
		{
			StringTokenizer st = new StringTokenizer(str);
			if (st.countTokens() != 2)
				return str;//only the two token form is stripped
			String tok = st.nextToken();
			if (StringUtilities.hasNumeric(tok))
				tok = st.nextToken();

			return tok;
		}
		return str;
	}


	private static final FRA_ThoroughfareTypes m_tfareTypes = new FRA_ThoroughfareTypes(); 


	
}
