package com.zalberio.mapmarker.CHE.parser;

import com.zalberio.mapmarker.CHE.CHE_AddressUtils;
import com.zalberio.mapmarker.CHE.CHE_Handler;
import com.zalberio.mapmarker.EMEA.parser.EMEA_PreParseHandler;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/** This code does preparsing for Switzerland for Street line and Areaname3 and
 * postcode. This code will find out the deu,Fra,Ita score
 * and find how likely the address can be from a particular language called score.
 */
public class CHE_PreParseHandler extends EMEA_PreParseHandler {
	/** The variable to hold the unparsed house number value */
	public static final String UNPARSED_HNR = "unparsed_hnr";
	/** The variable to hold the unparsed input street value */
	public static final String UNPARSED_INPUT_STREET = "unparsed_input_street";
	/** The variable to hold the DEU score value */
	public static final String DEU_SCORE = "DEUScore";
	/** The variable to hold the FRA score value */
	public static final String FRA_SCORE = "FRAScore";
	/** The variable to hold the ITA score value */
	public static final String ITA_SCORE = "ITAScore";
	/** The variable to hold the Languages attempted value */
	public static final String LANGUAGES_ATTEMPTED = "countries_attempted";
	/** The variable to hold the suggested Language */
	public static final String SUGGESTED_LANGUAGE_TO_ATTEMPT = "suggested_language";
	/** The variable to hold the highest scoring language */
	public static final String HIGHEST_SCORING_LANGUAGE = "highest_scoring_language";
	/** The variable to hold the Input House Number */
	public static final String INPUT_HOUSE_NUMBER = "input_house_number";
	// Fields for storing score
	private double DEUScore = 0.0;
	/**
	 * The scores are instance state shared by both preParse methods: preParse(String) resets and
	 * sets them, and preParse(Address) copies them into the additional fields right after.
	 * preParse(Address) resets them to 0.0 first, so branches that skip preParse(String) report 0.0.
	 */
	private double FRAScore = 0.0;
	private double ITAScore = 0.0;
	// for debugging
	private static boolean debug = false;
	/**
	 * Used with returnDelims true, so joining the tokens again rebuilds the string unchanged.
	 */
	private static final String punctuations = " ()-/.,\\'";
	/**
	 * Applied to upper-cased text, so its keywords are written in upper case.
	 */
	private static final Pattern CHE_POBOX_HANDLING = Pattern.compile("POST\\s*FATCH\\s*\\p{Punct}*\\d*\\s*\\p{Punct}*|POST\\s*FACH\\s*\\p{Punct}*\\d*\\s*\\p{Punct}*|CASE\\s*POSTALE\\s*\\p{Punct}*\\d*\\s*\\p{Punct}*|CASELLA\\s*POSTALE\\s*\\p{Punct}*\\d*\\s*\\p{Punct}*|\\bPF(?!\\p{L})\\s*\\p{Punct}*\\d*\\s*\\p{Punct}*|\\bCP(?!\\p{L})\\s*\\p{Punct}*\\d*\\s*\\p{Punct}*");
    public static final Pattern POBOX_KEYWORDS = Pattern.compile("(PO\\s*BOX\\s*)NO.\\s*\\d*|(PO\\s*BOX\\s*)NO\\s*\\d*|(P.O.\\s*BOX\\s*)NO.\\s*\\d*|(P.O.\\s*BOX\\s*)NO\\s*\\d*|(P.O.\\s*BOX)\\s*\\d*|(PO\\s*BOX)\\s*\\d*|(POST\\s*OFFICE\\s*BOX)\\s*\\d*");
	
	/**
	 * Returns null for null input. Otherwise the text comes back upper-cased and trimmed, with the
	 * Swiss keywords removed before the general ones.
	 */
	public static String removePostBoxKeywords(String streetAddress) {
		String result = null;
		if (streetAddress != null) {
			result =
				CHE_POBOX_HANDLING.matcher(streetAddress.toUpperCase()).replaceAll("").trim();
			result = POBOX_KEYWORDS.matcher(result).replaceAll("").trim();
		}
		return result;
	}

	/**
	 * Method for parsing the address object
	 * @param unrefinedAddress the raw input address
	 * @param handler IHandler
	 * @return Address object
	 */
	public Address preParse(Address unrefinedAddress, IHandler handler) {
		HashMap addFields = new HashMap();		
		String street = unrefinedAddress.getMainAddress();
		String areanmae3 = unrefinedAddress.getAreaName3();
		String postcode = unrefinedAddress.getPostCode1();
		String highestScoringLanguage = null;
		CHE_Handler localHandler = (CHE_Handler) handler;
		DEUScore = 0;
		FRAScore = 0;
		ITAScore = 0;

		// The language comes from, in order: geocode type 4 forcing DEU, a non-empty street, area
		// name 3, postcode, else DEU. Area name 3 and postcode are only checked for null, so an
		// empty string is still scored.
		if (localHandler.getGeocodeTypeForParsing() == 4) {
			highestScoringLanguage = "DEU";
		} else if (street != null && street.length() != 0) {
			highestScoringLanguage = preParse(street, unrefinedAddress);
		} else if (areanmae3 != null) {
			highestScoringLanguage = preParse(areanmae3, unrefinedAddress);
		} else if (postcode != null) {
			highestScoringLanguage = preParse(postcode, unrefinedAddress);
		} else {
			highestScoringLanguage = "DEU";
		}
		addFields.put(DEU_SCORE, String.valueOf(DEUScore));
		addFields.put(FRA_SCORE, String.valueOf(FRAScore));
		addFields.put(ITA_SCORE, String.valueOf(ITAScore));
		addFields.put(
			CHE_PreParseHandler.HIGHEST_SCORING_LANGUAGE,
			highestScoringLanguage);
        // Keeps the street as entered, before keyword removal and upper-casing.
        addFields.put(UNPARSED_INPUT_STREET, street);
        addFields.put(INPUT_HOUSE_NUMBER, unrefinedAddress.getAddressNumber());
		unrefinedAddress.setAdditionalFields(addFields);
		//set the mainaddress as tokenized without postbox keyword
        LinkedList listOfTokens = null;
		// Tokenizing and joining leaves the text exactly as removePostBoxKeywords returned it, so
		// the stored main address is upper-cased with post box keywords removed.
		if (street != null && street.length() != 0) {
			StringTokenizer tokens =
				new StringTokenizer(removePostBoxKeywords(street), punctuations, true);
			listOfTokens = StringUtilities.tokensToList(tokens);
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < listOfTokens.size(); i++) {
				buf.append(listOfTokens.get(i));
			}

			unrefinedAddress.setMainAddress(buf.toString().trim());
		}
		// clear area name 4 and area name 2 once a language is known
		if (highestScoringLanguage != null) {
			if (unrefinedAddress.getAreaName4() != null) {
				unrefinedAddress.setAreaName4(null);
			}
			if (unrefinedAddress.getAreaName2() != null) {
				unrefinedAddress.setAreaName2(null);
			}
			localHandler.setPreParsedAddress(unrefinedAddress);
			if (highestScoringLanguage.equalsIgnoreCase("DEU")) {
				localHandler.setCountryCode("DEU");
			} else
				if (
					highestScoringLanguage.equalsIgnoreCase("FRA")) {
				localHandler.setCountryCode("FRA");
				// Only the FRA path rewrites the street further.
				unrefinedAddress.setMainAddress(
					CHE_AddressUtils.getModifiedStreetAddress(unrefinedAddress.getMainAddress()));
			} else
				if (
					highestScoringLanguage.equalsIgnoreCase("ITA"
						)) {
				localHandler.setCountryCode("ITA");
			}
		}
		return unrefinedAddress;
	}

	/**
	 * Removes unwanted characters from the postcode.
	 */
    public void setPostCode1(Address pa, Address ura) {
        removeCharsFromPostcode(pa, ura);
    }


	/**
	 * Matching ignores case. Null entries are skipped, and a null or empty array gives false.
	 */
	private boolean germanPresentInArray(String[] array) {
		boolean isGermanPresent = false;
		if (array != null && array.length != 0) {
			for (int i = 0; i < array.length; i++) {
				if (array[i] != null) {
					if (array[i].equalsIgnoreCase("DEU")) {
						isGermanPresent = true;
					}
				}
			}
		}
		return isGermanPresent;
	}

	/**
	 * Tries suffixes from the whole string down to the last two characters and returns the first,
	 * longest one that is a thoroughfare type. With no match it returns the last two characters
	 * rather than null. Input shorter than two characters gives null. Example: for
	 * "BAHNHOFSTRASSE", if "STRASSE" is listed and no longer suffix is, "STRASSE" is returned.
	 */
	private String getStreetTypeEnding(String mayBeStreetType) {
		boolean hasStreetTypeEnd = false;
		int lastLetterIndex;
		String endSection = null;
		if (mayBeStreetType != null) {
			lastLetterIndex = mayBeStreetType.length();
			for (int i = 0; i < lastLetterIndex - 1; i++) {
				endSection = mayBeStreetType.substring(i, lastLetterIndex);
				if (CHE_ThoroughFareTypes.isThoroughfareType(endSection)) {
					hasStreetTypeEnd = true;
				}
				if (hasStreetTypeEnd) {
					return endSection;
				}
			}
		}

		return endSection;
	}

	/**
	 * Used for checking whether the given is valid streettype is present or not
	 * 
	 * @param mayBeStreetType string value representing the street type
	 * @return boolean
	 */
	private boolean hasStreetTypeEnding(String mayBeStreetType) {
		boolean hasStreetTypeEnd = false;
		int lastLetterIndex;
		String endSection = null;
		if (mayBeStreetType != null) {
			lastLetterIndex = mayBeStreetType.length();
			for (int i = 0; i < lastLetterIndex - 1; i++) {
				endSection = mayBeStreetType.substring(i, lastLetterIndex);
				if (CHE_ThoroughFareTypes.isThoroughfareType(endSection)) {
					hasStreetTypeEnd = true;
				}
				if (hasStreetTypeEnd) {
					return hasStreetTypeEnd;
				}
			}
		}

		return hasStreetTypeEnd;
	}

	/**
	 * True only when the whole trimmed term is itself a thoroughfare type, not when it merely ends
	 * with one.
	 */
	private boolean isConcatanatedStreetType(String mayBeStreetType) {
		boolean isConcatenated = false;
		if (mayBeStreetType != null) {
			if (CHE_ThoroughFareTypes.isThoroughfareType(mayBeStreetType.trim())) {
				isConcatenated = true;
			}
		}
		return isConcatenated;
	}

	private void debug(String message) {
		if (debug) {
			System.out.println("DEBUG: " + message);
		}
	}

	/**
	 * Returns null when neither punctuation nor ordinals are configured.
	 */
	private String getDelimiters() {
		String delimiters = null;
		StringBuffer buf = new StringBuffer(20);
		if (CHE_AddressTerm.getPunctuationsAsString() != null) {
			buf.append(CHE_AddressTerm.getPunctuationsAsString());
		}
		if (CHE_AddressTerm.getOrdinalsAsString() != null) {
			buf.append(CHE_AddressTerm.getOrdinalsAsString());
		}
		if (buf.length() > 0) {
			delimiters = buf.toString();
		}
		return delimiters;
	}
	/**
	 * Method that does pre parsing for Switzerland
	 * 	 
	 * @param preParseString string value which needs to be parsed
	 * @param unrefinedAddress the input address
	 * @return the language code for the string
	 */
	public String preParse(String preParseString, Address unrefinedAddress) {
		// preParseString must be non-null. The result is always DEU, FRA or ITA.
		String highestScoringLanguage = null;
        DEUScore = 0;
        FRAScore = 0;
        ITAScore = 0;
		boolean highlyLikelyLanguageFound = false;
        // This upper-cases the text, so all later checks see upper-case input.
        preParseString = CHE_PreParseHandler.removePostBoxKeywords(preParseString);
		StringTokenizer tokens;
		tokens =
			new StringTokenizer(preParseString, getDelimiters(), true);
		LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
		// Always true here, because the flag is only set by the checks further down.
		if (!highlyLikelyLanguageFound) {
			String[] streetTypeLanguages = null;
			String[] commonWordLanguages = null;
			boolean firstTime = true;
			String term = null;
			for (int i = 0; i < listOfTokens.size(); i++) {
				term = (String) listOfTokens.get(i);
				if (!CHE_AddressTerm.isPunctuation(term)) {
					// Only the first non-punctuation token is checked here. A number or a French
					// type sets FRA to 0.99, and an Italian type sets ITA to 0.99.
					if (firstTime) {
						if (StringUtilities.isNumeric(term)) {
							FRAScore = 0.99;
						} else
							if (CHE_ThoroughFareTypes.isFrenchThoroughFareType(term)) {
							FRAScore = 0.99;
						} else
							if (CHE_ThoroughFareTypes.isItalianThoroughFareType(term)) {
							ITAScore = 0.99;
						}
						firstTime = false;
					}
					if (hasStreetTypeEnding(term)) {
						debug(term + " has street type ending");
						// Each matching token overwrites the array, so only the last street-type
						// token is weighted below. The same holds for common words.
						streetTypeLanguages =
							CHE_ThoroughFareTypes.getLanguagesOfThoroughfareType(getStreetTypeEnding(term));
						// A token that is wholly a type used in German sets DEU to the maximum.
						if (isConcatanatedStreetType(term) && germanPresentInArray(streetTypeLanguages)) {
							DEUScore = 1.0;
						}
					} else if (CHE_AddressTerm.isCommonWord(term)) {
						commonWordLanguages = CHE_AddressTerm.getLanguagesOfCommonWords(term);
					}
				}
			}

			if (streetTypeLanguages != null) {
				double scoreWeight = 0.0;
				int count = 0;
				// The array from getLanguagesOfThoroughfareType always has three slots with unused
				// ones null, so the non-null count is the number of languages. A count of 0 leaves
				// the weight at 0.
				for (int n = 0; n < streetTypeLanguages.length; n++) {
					if (streetTypeLanguages[n] != null && streetTypeLanguages.length != 0) {
						count++;
					}
				}
				// weight depends on how many languages share the street type
				switch (count) {
					case 1 :
						scoreWeight = 1;
						break;
					case 2 :
						scoreWeight = 0.5;
						break;
					case 3 :
						scoreWeight = 0.33;
						break;
					default :
						debug("There are no languages in the array");
				}
				// Each language sharing the type gets an equal share, capped at 1. Example: a type
				// listed for FRA and DEU adds 0.5 to each, so an FRA score of 0.99 from the first
				// token becomes 1.
				for (int p = 0; p < streetTypeLanguages.length; p++) {
					if (streetTypeLanguages[p] != null && streetTypeLanguages.length != 0) {
						String tmp = streetTypeLanguages[p];
						if (tmp.equalsIgnoreCase("DEU")) {
							DEUScore += scoreWeight;
							if (DEUScore > 1) {
								DEUScore = 1;
							}
						} else if (tmp.equalsIgnoreCase("FRA")) {
							FRAScore += scoreWeight;
							if (FRAScore > 1) {
								FRAScore = 1;
							}
						} else if (tmp.equalsIgnoreCase("ITA")) {
							ITAScore += scoreWeight;
							if (ITAScore > 1) {
								ITAScore = 1;
							}
						}
					}
				}
			}
			// Common words weigh less than street types: 0.6 for one language, 0.3 for two, 0.15
			// for three. The weight is added per language and capped at 1.
			if (commonWordLanguages != null) {
				double scoreWeight = 0.0;
				int count = 0;
				for (int n = 0; n < commonWordLanguages.length; n++) {
					if (commonWordLanguages[n] != null && commonWordLanguages.length != 0) {
						count++;
					}
				} // weight depends on how many languages share the common word
				switch (count) {
					case 1 :
						scoreWeight = 0.6;
						break;
					case 2 :
						scoreWeight = 0.3;
						break;
					case 3 :
						scoreWeight = 0.15;
						break;
					default :
						debug("There are no languages in the array");
				}
				String temp = null;
				for (
					int p = 0;
						p < commonWordLanguages.length;
						p++) {
					if (commonWordLanguages[p] != null && commonWordLanguages.length != 0) {
						temp = commonWordLanguages[p];
						if (temp.equalsIgnoreCase("DEU")) {
							DEUScore += scoreWeight;
							if (DEUScore > 1) {
								DEUScore = 1;
							}
						} else if (temp.equalsIgnoreCase("FRA"
							)) {
							FRAScore += scoreWeight;
							if (FRAScore > 1) {
								FRAScore = 1;
							}
						} else if (
							temp.equalsIgnoreCase("ITA")) {
							ITAScore += scoreWeight;
							if (ITAScore > 1) {
								ITAScore = 1;
							}
						}
					}
				}
			}
		}
		// Extended characters replace the scores rather than add to them, with German checked
		// first. French and Italian characters together give 0.5 to each and still let the
		// postcode check run.
		if (!highlyLikelyLanguageFound) {
			if (CHE_AddressTerm.containsGermanExtendedCharacter(preParseString)) {
				DEUScore = 0.9;
				highlyLikelyLanguageFound = true;
			} else if (
				CHE_AddressTerm.containsFrenchExtendedCharacter(preParseString)) {
				if (CHE_AddressTerm.containsItalianExtendedCharacter(preParseString)) {
					ITAScore = 0.5;
					FRAScore = 0.5;
				} else {
					FRAScore = 0.9;
					highlyLikelyLanguageFound = true;
				}
			} else if (
				CHE_AddressTerm.containsItalianExtendedCharacter(preParseString)) {
				ITAScore = 0.9;
				highlyLikelyLanguageFound = true;
			}
		}
		if (!highlyLikelyLanguageFound) {
			String mostLikelyLanguage = null;
			String postcode = preParseString;
			if (postcode != null) {
				// Only a wholly numeric string is treated as a postcode, and a matching range sets
				// that language to 1.
				if (StringUtilities.isNumeric(preParseString)) {
					mostLikelyLanguage =
						CHE_PostCodeRange.getPostCodeLanguage(postcode);
				}

			}
			if (mostLikelyLanguage != null && mostLikelyLanguage.length() != 0) {
				if (mostLikelyLanguage.equals("DEU")) {
					DEUScore = 1;
					highlyLikelyLanguageFound = true;
				} else if (mostLikelyLanguage.equals("FRA")) {
					FRAScore = 1;
					highlyLikelyLanguageFound = true;
				} else if (mostLikelyLanguage.equals("ITA"
					)) {
					ITAScore = 1;
					highlyLikelyLanguageFound = true;
				}
			}
		}
		// Ties go to DEU, then FRA, so all-zero scores give DEU. Example: DEU 0.5 and FRA 0.5
		// gives DEU; FRA 0.5 and ITA 0.5 gives FRA.
		if (DEUScore >= FRAScore) {
			if (DEUScore >= ITAScore) {
				highestScoringLanguage = "DEU";
			} else {
				highestScoringLanguage = "ITA";
			}
		} else {
			if (FRAScore >= ITAScore) {
				highestScoringLanguage = "FRA";
			} else {
				highestScoringLanguage = "ITA";
			}
		}
		return highestScoringLanguage;
	}
}
