package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.TaggedToken;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* Parsing rule for French last line Supports just POSTCODE, REGION and
* CITY tags. Example is <br/>
* 35200 RENNES <br/>
* 35200 <br/>
* ALSACE <br/>
* RENNES <br/>
* 38000 GRENOBLE <br/>
* BRETAGNE <br/>
* DREUX<br/>
* MONTARGIS CEDEX 2<br/>
 */
public class FRA_ParsePostAddressRule implements IParseRule {

	/** Tag for city name	 */
	private static final String TAG_CITY = "CITY";

	/** Tag for region or state name */
	private static final String TAG_REGION = "REGION";
	
	/** Tag for post code.	 */
	private static final String TAG_POSTCODE = "POSTCODE";

	/** Tag for cedex	 */
	private static final String TAG_CEDEX = "CEDEX";

	/** Tag for military	 */
	private static final String TAG_MILITARY = "MILITARY";


	/** List of cities that split into arrondissements.	 */
	private static final List<String> citiesWithArrondissements;

	/** Well formed postcode string.	 */
	private static final Pattern POSTCODE_REGEX;

	/** Pobox2 of the form "CEDEX" optionally followed by whitespace and digits  */
	private static final Pattern CEDEX_REGEX;
	
	/**
	 * Group 2 holds only the digits after CEDEX, so "MONTARGIS CEDEX 2" gives "2"; it is null when
	 * CEDEX stands alone.
	 */
	private static final int CEDEX_NUMBER_REGEX_GROUP = 2;
	
	private static final Pattern MILITARY_REGEX;


	/** Maximum number of words that can make up a region name.	 */
	private static final int MAX_REGION_WORD_LENGTH = 5;

	/** Ending words of a region consisting of more than one word. */
	private static final Set m_regionEndings;

	/** Names (without accents) of regions (in upper case), mapped to
	 * their standard form. Some entries map variant spellings
	 * (e.g. Pays De La Loire <-> Pays Loire) to the same standard form.
	 */
	private static final Map m_regionNames;


	/**
	 * Filled by tagSpecialWords only when AreaName3 matches the CEDEX or military pattern, and
	 * read later by parse and setSpecialWords.
	 */
	private String m_savedCedexNumber = null;
	private String m_savedMilitary = null;


	
	// Additional field key for a secondary input town.
	public final static String SECONDARY_INPUT_TOWN = "SECONDARY_INPUT_TOWN";

	/** Initialize static fields */
	static {
		// Populate list of cities with arrondissements
		ArrayList<String> temp = new ArrayList<String>();
		temp.add(new String("PARIS"));
		temp.add(new String("MARSEILLES"));
		temp.add(new String("MARSEILLE"));
		temp.add(new String("LYON"));

		// Ensures that the class cannot modify the contents of this array.
		citiesWithArrondissements = Collections.unmodifiableList(temp);

		// Anchored, so the whole token must be 4 or 5 digits; a 4-digit match is padded to 5 in
		// setPostCode.
		POSTCODE_REGEX = Pattern.compile("^(\\d{4,5})$"); // <4 or 5 digits>
		CEDEX_REGEX = Pattern.compile("\\bCEDEX(\\s+(\\d+))?\\b", Pattern.CASE_INSENSITIVE);
		MILITARY_REGEX = Pattern.compile("\\b(AIR|ARMEES|NAVAL)\\b", Pattern.CASE_INSENSITIVE);

		// Accented and unaccented variants of the ending words are both accepted.
		String[] prEndings = {"NORMANDIE", "ARDENNE", "COMTÉ", "COMTE", "FRANCE", "ROUSSILLON",
				"PYRÉNÉES", "PYRENEES", "CALAIS", "LOIRE", "CHARENTES", "D'AZUR", "AZUR", "ALPES"};
		// Size the hashtable to fit the exact number of elements it will contain.
		Set regionEndings = new HashSet(prEndings.length, 1f);
		for(int i = 0; i < prEndings.length; i++) {
			regionEndings.add(prEndings[i]);
		}

		// Ensure that the class cannot modify the contents of this set.
		m_regionEndings = Collections.unmodifiableSet(regionEndings);

		Map regionNames = new HashMap();
		populateRegionNames(regionNames);
		// Ensure that the class cannot modify the contents of this map.
		m_regionNames = Collections.unmodifiableMap(regionNames);
	}

	/**
	 * Adds valid region names to the given map.
	 * @param names the map that will be populated.
	 */
	static void populateRegionNames(Map names) {
		// 22 regions
		names.put("ALSACE", "ALSACE");
		names.put("AQUITAINE", "AQUITAINE");
		names.put("AUVERGNE", "AUVERGNE");
		names.put("BASSE NORMANDIE", "BASSE NORMANDIE");
		names.put("BOURGOGNE", "BOURGOGNE");
		names.put("BRETAGNE", "BRETAGNE");
		names.put("CENTRE", "CENTRE");
		names.put("CHAMPAGNE ARDENNE", "CHAMPAGNE ARDENNE");
		names.put("CORSE", "CORSE");
		names.put("FRANCHE COMTE", "FRANCHE COMTE");
		names.put("HAUTE NORMANDIE", "HAUTE NORMANDIE");
		// Variant spellings share one standard form without "DE"/"LA", so either input spelling
		// looks up the same region.
		names.put("ILE DE FRANCE", "ILE FRANCE");
		names.put("ILE FRANCE", "ILE FRANCE");
		names.put("LANGUEDOC ROUSSILLON", "LANGUEDOC ROUSSILLON");
		names.put("LIMOUSIN", "LIMOUSIN");
		names.put("LORRAINE", "LORRAINE");
		names.put("MIDI PYRENEES", "MIDI PYRENEES");
		names.put("NORD PAS DE CALAIS", "NORD PAS CALAIS");
		names.put("NORD PAS CALAIS", "NORD PAS CALAIS");
		names.put("PAYS DE LA LOIRE", "PAYS LOIRE");
		names.put("PAYS LOIRE", "PAYS LOIRE");
		names.put("PICARDIE", "PICARDIE");
		names.put("POITOU CHARENTES", "POITOU CHARENTES");
		// The apostrophe form is kept because tokens are split only on space, parentheses and
		// hyphen, so "D'AZUR" stays one token.
		names.put("PROVENCE ALPES COTE D'AZUR", "PROVENCE ALPES COTE AZUR");
		names.put("PROVENCE ALPES COTE D AZUR", "PROVENCE ALPES COTE AZUR");
		names.put("PROVENCE ALPES COTE AZUR", "PROVENCE ALPES COTE AZUR");
		names.put("RHONE ALPES", "RHONE ALPES");
	}

	/**
	 * Parses the given address, tokenizing the postaddress (if not null)
	 * and mapping results into the areaname and postcode values of the
	 * result address. If postaddress was used, it is cleared in the result.
	 * @param ura User record address, (if postaddress is not null then it is used
	 * for parsing, otherwise the other parts of the record are used).
	 * @param pa Result of parse.
	 * @param constraints parse constraints.
	 */
	@Override
	public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException {
		// Clean up invalid characters in the input.
		RemoveBadCharsLastLine(pa);
		
		// Look for post address to parse first, if it is null, then we expect
		// the PostCode and AreaName fields to be non-null.
		TaggedTokenList tokens = null;
		String postAddress = pa.getPostAddress() != null ? pa.getPostAddress() : ura.getPostAddress();

		// The post address is read from the cleaned copy in the result (or from the user record
		// when the result has none), and the copy in the result is cleared below.
		if (postAddress != null) {
			pa.setPostAddress(null);
			// Standardize to uppercase without diacritical marks
			postAddress = FRA_Standardizer.toUpperCaseWithoutAccents(postAddress);

			// Add whitespace round the comma, so that it is treated as a separate token.
			postAddress = postAddress.replaceAll(",", " , ");
			
			// Create tokens (treat parenthasis are token separators to deal
			// with country names like ITALIE (REPUBLIQUE)

			tokens = new TaggedTokenList(new StringTokenizer(postAddress, " ()-"));
		} else {
			// No post address, generate empty token list.
			tokens = new TaggedTokenList();
		}

		// Ensure result Address doesn't contain diacritical marks.
		pa.setAreaName1(FRA_Standardizer.toUpperCaseWithoutAccents(pa.getAreaName1()));
		// AreaName3 is made unaccented before tagSpecialWords runs the CEDEX and military patterns
		// on it.
		pa.setAreaName3(FRA_Standardizer.toUpperCaseWithoutAccents(pa.getAreaName3()));
		
		// Tag the tokens - tagPostCode runs before tagRegion and
		// tagCity so that a postcode is not tagged as region or city.
		tagPostCode(pa, tokens);
		// Runs before tagRegion and tagCity so CEDEX, its number and military words are not
		// absorbed into a region or a city.
		tagSpecialWords(pa, tokens);

		tagRegion(pa, tokens);
		// Must run last among the taggers: it tags only what postcode, special words and region
		// left untagged.
		tagCity(pa, tokens);


		// Set any tagged values into the result address.
		setPostCode(ura, pa, tokens);
		setRegion(ura, pa, tokens);
		setCity(ura, pa, tokens);

		setSpecialWords(pa, tokens);

		// Standardize the remaining area names.
		String an = pa.getAreaName2();
		// standardizeAreaName returns empty for unknown names, and the upper-cased input is kept
		// then.
		if (!StringUtilities.isEmpty(an)) {
			String tmp = FRA_Standardizer.standardizeAreaName(an);
			if (!StringUtilities.isEmpty(tmp)) {
				pa.setAreaName2(tmp);
			} else {
				pa.setAreaName2(an.toUpperCase());
			}
		}

		an = pa.getAreaName4();
		if (!StringUtilities.isEmpty(an)) {
			String tmp = FRA_Standardizer.standardizeAreaName(an);
			if (!StringUtilities.isEmpty(tmp)) {
				pa.setAreaName4(tmp);
			} else {
				pa.setAreaName4(an.toUpperCase());
			}
		}
		
		//CEDEX info needs to be captured and set
		String cedexVal = null;
		// Takes the first CEDEX-tagged token that is not the word CEDEX itself, which is the
		// number tagged with it.
		for (int j = 0; j < tokens.size(); j++) {
			if (tokens.get(j).isTagged()) {
				if (tokens.get(j).getTag().equals(TAG_CEDEX)) {
				  String val = tokens.get(j).getValue();
				  if (!val.equals(TAG_CEDEX.toString())) {
				  	//CEDEX + number (CEDEX POSTCODE)
				    cedexVal = val;
				    break;
				  }
				}
			}
		}
		// A number from the tokens wins over one saved from AreaName3.
		if (cedexVal != null || m_savedCedexNumber != null) {
			pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2, TAG_CEDEX);
	    if (cedexVal != null) {
	    	pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2_NUMBER, cedexVal);
	    }  else {
	    	pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2_NUMBER, m_savedCedexNumber);
	    }
		}
	}

	/**
	 * Tags the first (left most) untagged token that is a 4 or 5 digit
	 * number as POSTCODE.
	 * @param pa Result address.
	 * @param tokens List of tokens to be tagged.
	 */
	protected void tagPostCode(Address pa, TaggedTokenList tokens) {
		// With no post address the list is empty and nothing is tagged.
		if(tokens == null || tokens.size() == 0) {
			return;
		}
		for(int idx = 0; idx < tokens.size(); idx++) {
			TaggedToken currentToken = tokens.get(idx);
			if(currentToken.isTagged()) {
				continue;
			}
			String currentValue = currentToken.getValue();
			if(isValidPostcode(currentValue)) {
				currentToken.setTag(TAG_POSTCODE);
				// Only one postcode value is expected.
				return;
			}
		}

	}

	/**
	 * Populates the PostCode1 field in the result address from the given value
	 * or the POSTCODE tagged tokens.
	 * @param ura User record address.
	 * @param pa Result address.
	 * @param tokens Tokenized post address.
	 */
	protected void setPostCode(Address ura, Address pa, TaggedTokenList tokens) {
		String tmp = pa.getPostCode1();
		if(tmp != null) {
			tmp = tmp.trim();
			if (!isValidPostcode(tmp)) {
				// Tokenized the same way as the post address, so "F-35200" splits into "F" and
				// "35200" and the first 4 or 5 digit token is used.
				TaggedTokenList postalTokens = new TaggedTokenList(new StringTokenizer(FRA_Standardizer.toUpperCaseWithoutAccents(tmp).replaceAll(",", " , "), " ()-"));
				tagPostCode(pa, postalTokens);
				tmp = postalTokens.getTaggedTokenString(TAG_POSTCODE).trim();
			}
		} else {
			tmp = tokens.getTaggedTokenString(TAG_POSTCODE).trim();
		}

		
		// Add leading zero if we only have 4 digits.
		if ((tmp != null) && (tmp.length() == 4)) {
			tmp = "0" + tmp;
		}
		
		pa.setPostCode1(tmp);
		// PostCode2 is always cleared, whichever source supplied PostCode1.
		pa.setPostCode2("");
	}

	
	/**
	 * Searches the tokens from the end to find a REGION. Untagged tokens are
	 * tagged as REGION and looked up in the region list; if not valid the tags
	 * are removed and the search continues with the previous token.
	 */
	protected void tagRegion(Address pa, TaggedTokenList tokens) {

		// Start at last token and work backwards, skipping tagged tokens.
		for(int idx = tokens.size() - 1; idx >= 0; idx--) {
			TaggedToken currentToken = tokens.get(idx);

			if(currentToken.isTagged()) {
				continue;
			}

			String testState = currentToken.getValue();

			// Set initial token (could be part of a multi-token region)
			tokens.setTag(idx, TAG_REGION);
			int tokensConsidered = 1;

			// Try as multi-token region if current token is a valid region ending. In this case,
			// look back a fixed number of tokens and tag all untagged tokens as REGION.
			if(idx > 0 && m_regionEndings.contains(testState)) {
				// Look-back at most MAX_REGION_WORD_LENGTH tokens.
				for(int i = 1; i <= MAX_REGION_WORD_LENGTH; i++) {
					int tmpIdx = idx - i;

					// Stopping at a tagged token keeps a region from spanning a postcode or CEDEX
					// token.
					if (tmpIdx < 0 || tokens.isTagged(tmpIdx)) {
						// Reached start of token list or a token that is already tagged.
						break;
					}
					tokens.setTag(tmpIdx, TAG_REGION);
					tokensConsidered++;
				}
			}

			// Try successively smaller numbers of consecutive REGION tags,
			// removing tags until a valid region name is found.
			while(tokensConsidered > 0) {
				String regionName = tokens.getTaggedTokenString(TAG_REGION);
				if (!StringUtilities.isEmpty(regionName) && m_regionNames.get(regionName) != null) {
					return;
				}
				tokensConsidered--;
				tokens.setTag(idx - tokensConsidered, null);
			}
		}
	}

	/**
	 * Populates the AreaName1 field in the result address from the given
	 * value, or otherwise from the REGION tagged tokens.
	 * @param ura User record address.
	 * @param pa Result address.
	 * @param tokens Tokenized post address.
	 */
	protected void setRegion(Address ura, Address pa, TaggedTokenList tokens) {
		// Test value if passed, else get the region from the tokens.
		String region = pa.getAreaName1();

		// An AreaName1 from the input takes priority over tagged tokens; an unknown region is
		// still kept, upper-cased.
		if(! StringUtilities.isEmpty(region)) {
			String tmp = FRA_Standardizer.standardizeAreaName(region);
			if (!StringUtilities.isEmpty(tmp)) {
				tmp = getRegionName(tmp);
			} else {
				tmp = getRegionName(region);
			}
			if (!StringUtilities.isEmpty(tmp)) {
				pa.setAreaName1(tmp);
			} else {
				pa.setAreaName1(region.toUpperCase());
			}
			return;
		}

		// AreaName1 value not set, we will work with tag.
		region = tokens.getTaggedTokenString(TAG_REGION);

		if(! StringUtilities.isEmpty(region)) {
			region = getRegionName(region);
		}

		if(! StringUtilities.isEmpty(region)) {
			pa.setAreaName1(region);
		}
	}

	
	/**
	 * Tags the contiguous run of untagged tokens starting at the first untagged one as CITY;
	 * tokens after the next tagged token stay untagged.
	 */
	protected void tagCity(Address pa, TaggedTokenList tokens) {
		if (tokens == null || tokens.size() == 0) {
			return;
		}

		int startPosition = tokens.indexOfFirstUntaggedToken();

		// From the first untagged token, tag successive tokens as CITY
		// until a tagged token is reached.
		if ((startPosition >= 0) && (startPosition < tokens.size())) {
			TaggedToken t;

			for(int i = startPosition; i < tokens.size(); i++) {
				t = tokens.get(i);

				// Don't re-tag previous tags
				if(t.isTagged()) {
					return;
				}
				t.setTag(TAG_CITY);
			}
		}
	}

	/**
	 * Populates the city field of the result address from the given value or
	 * the CITY tagged tokens. Handles arrondissement numbers and comma
	 * separated city names.
	 */
	protected void setCity(Address ura, Address pa, TaggedTokenList tokens) {
		String city = pa.getAreaName3();
		if(StringUtilities.isEmpty(city)) {
			// Grab city from aggregation of all CITY tagged tokens.
			city = tokens.getTaggedTokenString(TAG_CITY);
			
			if(StringUtilities.isEmpty(city)) {
				// No city, no postcode and no input region: take the
				// parsed region as the city.
				if (StringUtilities.isEmpty(pa.getPostCode1()) &&
						StringUtilities.isEmpty(ura.getAreaName1()) && 
						!StringUtilities.isEmpty(pa.getAreaName1())) {
					city = pa.getAreaName1();
					pa.setAreaName1(null);
				}
			}
		}

		// If the city name ends or starts with a number, try to treat it
		// as an arrondissement of the city.

		if (!StringUtilities.isEmpty(city)) { 
			int idx = -1;
			// Requiring a space after position 0 means the city has at least two words. Example:
			// "PARIS 15" gives city "PARIS" and AreaName4 "15EME ARRONDISSEMENT PARIS".
			if ((idx = city.lastIndexOf(' ')) > 0) {
				String tmp = city.substring(idx + 1);
				if (StringUtilities.isNumeric(tmp)) {
					String tmpcity = city.substring(0, idx);
					// The number is consumed only for cities in the arrondissement list; otherwise
					// the city keeps it.
					if (populateCityAndArrondissement(tmpcity, tmp, pa)) {
						city = tmpcity;
					}
				} else {
					// Handle the "<number> CITY" format
					idx = city.indexOf(' ');
					tmp = city.substring(0, idx);
					
					if (StringUtilities.isNumeric(tmp)) {
						String tmpcity = city.substring(idx + 1);
						if (populateCityAndArrondissement(tmpcity, tmp, pa)) {
							city = tmpcity;
						}
					}
				}
			} 
		}

		int idx = -1; // Comma separator idx in a string with comma separated parts.

		// Example: "X, Y" uses the first part that standardizeAreaName recognizes as the city and
		// stores the remainder as SECONDARY_INPUT_TOWN. If no earlier part is recognized, the last
		// part is used if recognized; otherwise the city is left unchanged.
		if (!StringUtilities.isEmpty(city) && ((idx = city.indexOf(",")) != -1)) {
			String lastPart = city;
			
			while (true) {
				String firstPart = FRA_Standardizer.standardizeAreaName(lastPart.substring(0, idx));
				lastPart = lastPart.substring(idx + 1);
				if (!StringUtilities.isEmpty(firstPart)) {
					// Use the first valid part as the city and store the
					// remainder as secondary input town.
					city = firstPart;
					pa.getAdditionalFields().put(SECONDARY_INPUT_TOWN, FRA_Standardizer.standardizeAreaName(lastPart));
					break;
				}
				if ((idx = lastPart.indexOf(",")) != -1) {
					continue;
				}
				lastPart = FRA_Standardizer.standardizeAreaName(lastPart);
				if (!StringUtilities.isEmpty(lastPart)) {
					city = lastPart;
				}
				break;
			}
		}

		String tmp = FRA_Standardizer.standardizeAreaName(city);
		if (!StringUtilities.isEmpty(tmp)) {
			pa.setAreaName3(tmp);
		} else {
			if (city != null) {
				city = city.toUpperCase();
			}
			pa.setAreaName3(city);
		}
	}

	/**
	 * Determines whether the given city has arrondissements. If so, the
	 * arrondissement name is set as AreaName4 of the result address.
	 * @param city The string to be examined.
	 * @param arrondissement the Arrondissement number.
	 * @param pa the output entity.
	 * @return true if the string was an Arrondissement, false if not.
	 * @see #setCity
	 */
	private boolean populateCityAndArrondissement(String city, String arrondissement, Address pa) {
		// The match is exact and case-sensitive against the upper-case names in the list.
		if (citiesWithArrondissements.contains(city)) {
			StringBuilder sb = new StringBuilder();
			// Leading zeros are dropped: "05" gives "5EME".
			int intVal = Integer.valueOf(arrondissement);
			sb.append(intVal);
			
			// e.g. 1ER ARRONDISSEMENT LYON, 3EME ARRONDISSEMENT LYON
			if(intVal == 1) {
				sb.append("ER ARRONDISSEMENT ");
			} else {
				sb.append("EME ARRONDISSEMENT ");
			}
			
			sb.append(city.toUpperCase());
			pa.setAreaName4(FRA_Standardizer.standardizeAreaName(sb.toString()));
			return true;
		} 
		return false;
	}

	/**
	 * Tags CEDEX and military words in the tokens, and extracts CEDEX and
	 * military info from AreaName3.
	 * @param pa Post Address.
	 * @param tokens List of tagges tokens to process.
	 */
	private void tagSpecialWords(Address pa, TaggedTokenList tokens) {
		if (tokens != null) {
			TaggedToken prevToken = null;
			// Scans right to left, so prevToken is the token just after the current one; "CEDEX 2"
			// tags "2" as well.
			for(int idx = tokens.size() - 1; idx >= 0; idx--) {
				TaggedToken currentToken = tokens.get(idx);
				
				if(currentToken.isTagged()) {
					// Resetting on a tagged token stops a number already tagged POSTCODE from
					// being taken as the CEDEX number.
					prevToken = null;
					continue;
				}
				
				String currentValue = currentToken.getValue();

				if(TAG_CEDEX.equals(currentValue)) {
					currentToken.setTag(TAG_CEDEX);
					if(prevToken != null && StringUtilities.isNumeric(prevToken.getValue())) {
						prevToken.setTag(TAG_CEDEX);
					}
					// The scan stops at the rightmost CEDEX or military word, so only one is
					// tagged.
					prevToken = null;
					// We only expect one CEDEX info in a string.
					break;
				} else if("AIR".equals(currentValue) || "NAVAL".equals(currentValue) || "ARMEES".equals(currentValue)) {
					// As with CEDEX, we only expect to find this once.
					currentToken.setTag(TAG_MILITARY);
					prevToken = null;
					break;
				} else {
					prevToken = currentToken;
				}
			}
		}

		// Extract cedex info from the city and militiary info.
		m_savedCedexNumber = null;
		m_savedMilitary = null;
		String city = pa.getAreaName3();
		if(! StringUtilities.isEmpty(city))  {
			Matcher m = CEDEX_REGEX.matcher(city);
			if (m.find()) {
				m_savedCedexNumber = m.group(CEDEX_NUMBER_REGEX_GROUP);
				city = m.replaceAll("");
				pa.setAreaName3(city);
			}
			m = MILITARY_REGEX.matcher(city);
			if (m.find()) {
				m_savedMilitary = m.group(0);
				pa.setAreaName3(m.replaceAll(""));
			}
		}	
	}


	/**
	 * When neither city nor postcode are set, fills them from the saved or
	 * tagged CEDEX and military values.
	 */
	private void setSpecialWords(Address pa, TaggedTokenList tokens) {
		// CEDEX and military values fill the city or postcode only when both are still empty, and
		// only the first available source is used.
		if (StringUtilities.isEmpty(pa.getAreaName3()) && StringUtilities.isEmpty(pa.getPostCode1()))  {
			if (!StringUtilities.isEmpty(m_savedCedexNumber)) {
				pa.setPostCode1(m_savedCedexNumber);
				return;
			}

			List<String> tmp = tokens.getTaggedTokens(TAG_CEDEX);
			if (tmp != null && tmp.size() > 1)  {
				// The first element is CEDEX, the second is the number.
				pa.setPostCode1(tmp.get(1));
				return;
			}

			if (!StringUtilities.isEmpty(m_savedMilitary)) {
				pa.setAreaName3(m_savedMilitary);
				return;
			}

			tmp = tokens.getTaggedTokens(TAG_MILITARY);
			if (tmp != null && tmp.size() > 0) {
				pa.setAreaName3(tmp.get(0));
				return;
			}
		}
	}

	/**
	 * Tests whether a given string is a valid postcode.
	 * @param text String to be tested.
	 * @return true if the given string is a valid postcode.
	 */
	static boolean isValidPostcode(String text) {
		// Trims first, so " 35200 " is accepted.
		return text != null && POSTCODE_REGEX.matcher(text.trim()).matches();
	}

	/**
	 * Gets the matching region name from a given region string by looking
	 * it up in the region map.
	 * @param region REGION to test.
	 * @return the standard representation of the region, or an empty string
	 * if not found.
	 */
	protected String getRegionName(String region) {
		if (region != null) {
			region = region.trim().toUpperCase();
			String regionName = (String) m_regionNames.get(region);				
			if (regionName != null) {
				return regionName;
			}
		}
		// An empty string rather than null, so callers' isEmpty checks cover the not-found case.
		return "";
	}

	/*
	 * Replace characters that are not likely to be valid in this
	 * class of address by spaces.
	 */
	private void RemoveBadCharsLastLine(Address pa)
	{
		String LastLineParts[] = new String[5];
		StringBuffer newAddrs[] = new StringBuffer[5];
		LastLineParts[0] = pa.getPostAddress();
		int start = 0;
		// Slot 0 is the post address. Slots 1-4 (AreaName1, AreaName3, PostCode1, PostCode2) are
		// cleaned only when there is no post address.
		int end = 1;
		
		// If we have postal address then only test postal address;
		// else, test areaname1, areaname3, postcode1 and postcode2.
		if (LastLineParts[0] == null)
		{
			// we do not have a postal address
			start = 1;
			end = 5;
			LastLineParts[1] = pa.getAreaName1();
			LastLineParts[2] = pa.getAreaName3();
			LastLineParts[3] = pa.getPostCode1();
			LastLineParts[4] = pa.getPostCode2();
		}
		
		for (int i = start; i < end; i++)
		{
			if (LastLineParts[i] != null)
			{
				// Clean up any invalid chars here before getting on with the
				// parse.
			    for (int j = 0; j < LastLineParts[i].length(); j++)
			    {
			    	char thischar = LastLineParts[i].charAt(j);
			    	int ttype = Character.getType(thischar);
			    	switch (ttype)
			    	{
			    		// Unassigned, space-separator, control and currency characters each become
			    		// one plain space. A tab or "€" turns into a space, and the result is
			    		// trimmed.
			    		case Character.UNASSIGNED:
			    		case Character.SPACE_SEPARATOR:
			    		case Character.CONTROL:
			    		case Character.CURRENCY_SYMBOL:
			    			if (newAddrs[i] != null)
			    			{
			    				newAddrs[i].append(' ');
			    			}
			    			else
			    			{
			    				// this is the first char to append
			    				newAddrs[i] = new StringBuffer();
			    				newAddrs[i].append(' ');
			    			}
			    			break;
			    			
			    		// all other characters are kept
			    		default:
			    			if (newAddrs[i] == null )
			    			{
			    				// new address string
			    				newAddrs[i] = new StringBuffer("");
			    			}
			   				newAddrs[i].append(thischar);
			    			break;
			    	}
			    }
			    // put back cleaned up strings
			    if (newAddrs[i] != null)
			    {
			    	// something to update
			    	if (i == 0)
			    	{
			    		pa.setPostAddress(newAddrs[0].toString().trim());
			    	}
			    	else if (i == 1)
			    	{
			    		pa.setAreaName1(newAddrs[i].toString().trim());
			    	}
			    	else if (i == 2)
			    	{
			    		pa.setAreaName3(newAddrs[i].toString().trim());
			    	}
			    	else if (i == 3)
			    	{
			    		pa.setPostCode1(newAddrs[i].toString().trim());
			    	}
			    	else if (i == 4)
			    	{
			    		pa.setPostCode2(newAddrs[i].toString().trim());
			    	}
			    }
			}
		}
	}	
}
