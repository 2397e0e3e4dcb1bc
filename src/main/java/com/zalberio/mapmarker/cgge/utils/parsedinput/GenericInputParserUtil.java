/*
 * Builds a ParsedInputAddress from a raw InputAddress, splitting it into house number, street,
 * thoroughfare types, directionals, area names, place name, post code, unit data and a formatted
 * street line. parseInputAddress is the entry point. It takes field values from the words a scored
 * candidate matched or, when there is no usable candidate, from the parser's ParsedAddress, and
 * then back-fills blank fields from the raw input. A fixed sequence of private passes follows,
 * each reading and rewriting the same result object held in p_inputAddress. Generic field 1 is the
 * bucket for text not yet assigned, and later passes pull house numbers, street parts and unit
 * data out of it, so their order matters.
 */
package com.zalberio.mapmarker.cgge.utils.parsedinput;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.InternalIntersectionScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.parser.CGGEParserTerms;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * <b>Title : </b> <i>GenericInputParserUtil</i> <br>
 * <b>Description : </b> <i> Parser the input address or filler the same to return the output as ParsedInputAddress object. </i>
 */

public class GenericInputParserUtil {
	static final Logger logger = LoggerFactory
			.getLogger(GenericInputParserUtil.class);
	/**
	 * Result under construction. parseInputAddress replaces it at the start of each call, and
	 * every private helper reads and writes it, so the helpers pass state to each other only
	 * through this field.
	 */
	private ParsedInputAddress p_inputAddress;
	
	/**
	 * Parser output given to the constructor. It stays null when null is passed, and then
	 * setParsedAddressNumber and setParsedPostCode return without touching the result.
	 */
	private ParsedAddress m_parsedAddres;
	
	/** cggeParserTerms object.*/
	private CGGEParserTerms m_parserTerms = null;
	
	/** Thoroughfare Type Handler object */
	private ICGGEThoroughfareTypeHandler m_tftHandler = null;

	/** tokenizer static to space character. */
	private String tokenizer = " ";

	/** m_language for Parsed InputAddress. */
	private String m_language;

	/** m_locale for Parsed InputAddress. */
	private Locale m_locale;
	
	/** m_country for Parsed InputAddress. 
 Added for converting value into Upper case.*/
	private String m_country;

	/**
	 * Set only when a candidate with a positive score is processed, and never reset, so a later
	 * call without such a candidate keeps the previous value. calculateFormattedStreet uses it to
	 * pick the dataset- and geocode-type-specific bundle.
	 */
	private DataSetInfo m_dataSetInfo = null;

	/**
	 * Property key whose value is the template that calculateFormattedStreet fills with
	 * placeholders such as street_name and address_number.
	 */
	private final String SET_FORMATTED_STREET = "set_formatted_street";
	
	/**
	 * Property key naming the casing (UPPERCASE, LOWERCASE or TITLECASE) applied to the formatted
	 * street.
	 */
	private final String SET_CANDIDATE_CASE = "set_candidate_case";
	
	/**
	 * Read only for country "JPN", where a non-null value selects a language-specific candidate
	 * convertor bundle.
	 */
	private String m_converterLanguage;
	
	/** m_probableAddressNumList is the list of available HNRs. */
	private List<AddressNumber> m_probableAddressNumList;
	
	/**
	 * Holds the same numbers as m_probableAddressNumList for membership tests in
	 * compareNumericStreetWithHouseNumber. It stays empty when the list is null or empty.
	 */
	private HashSet<AddressNumber> m_probableHNSet = new HashSet<AddressNumber>();

	private static final Pattern HouseWithSlashPattern = Pattern
	.compile("(\\d+\\s*[/])(\\s*\\d+)");
	
	private static final Pattern HouseWithDashPattern = Pattern
	.compile("(\\d+\\s*[-])(\\s*\\d+)");	
	
	/**
	 * When true, area names (unless the input is single-line) and the place name are not taken
	 * from the candidate. After the shared checks, only convertProperDelimiterForHouseNumber runs.
	 */
	private boolean m_doHnrOnly;
	

	/**
	 * <p>
	 * Generic Input Parser constructor initialises the ParsedInputAddress from the parameters - CGGEParserTerms, Parsed
	 * Address, Country and Language.
	 * 
	 * @param parser
	 *            <br>
	 * @param parsedAddress
	 *            <br>
	 */
	public GenericInputParserUtil(ICGGEParser parser, ParsedAddress parsedAddress, String converterLanguage, List<AddressNumber> probableAddressNumList, boolean doHnrOnly) {
		// The cast requires the parser to return a CGGEParserTerms instance; any other
		// implementation throws ClassCastException here.
		m_parserTerms = (CGGEParserTerms) parser.getParserTerms();
		m_tftHandler = parser.getThoroughfareTypeHandler();
		m_language = parser.getLanguage();
		m_country = parser.getCountry();
		// With an empty language the locale stays null, and getUpperCase and getLowerCase then
		// fall back to the default-locale String methods.
		m_locale = (StringUtilities.isEmpty(m_language)) ? null
				: new Locale(m_language, m_country);
		m_doHnrOnly = doHnrOnly;
		m_converterLanguage = converterLanguage;
		m_probableAddressNumList = probableAddressNumList;
		// Only a non-empty list is copied into the lookup set; a null list leaves the set empty.
		if (m_probableAddressNumList != null && m_probableAddressNumList.size()>0) {
			m_probableHNSet.addAll(probableAddressNumList);
		}
		
		// A null argument leaves m_parsedAddres null rather than overwriting it.
		if(parsedAddress!=null){
			m_parsedAddres = parsedAddress;
		}
	}

	/**
	 * <p>
	 * parseInputAddress method return the ParsedInputAddress for the given InternalScoringAddress and InputAddress
	 * object.
	 * 
	 * @param scoringAddress
	 *            <br>
	 * @param inputAddress
	 *            <br>
	 * @return ParsedInputAddress <br>
	 */
	public ParsedInputAddress parseInputAddress(
			InternalScoringAddress scoringAddress, InputAddress inputAddress) {
		// Single-line means only the street field carries the address: all four area fields and
		// the post address are absent and the street is present. For example, a street of "12 MAIN
		// ST SPRINGFIELD" with no other fields gives true.
		boolean singleLine = inputAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE)==null &&
			inputAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE)==null &&
			inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE)==null &&
			inputAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE)==null &&
			inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE)==null &&
			inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE)!=null;
		
		// A fresh result per call, so nothing parsed in an earlier call leaks into this one
		// through p_inputAddress.
		p_inputAddress = new ParsedInputAddress();
		try{
		// A candidate whose combined score is zero or less is handled like no candidate: fields
		// then come from the parser's ParsedAddress via parseInput.
		if (null != scoringAddress && scoringAddress.getCombinedScore()>0.0) {
			parseInputWithScoredCandidate(scoringAddress, inputAddress, singleLine);
			m_dataSetInfo = scoringAddress.getDataSetInfo();
			// post code equal to the house number: take the second probable house number as post code
			if (p_inputAddress.getPostCode1()!=null && p_inputAddress.getPostCode1().equals(p_inputAddress.getAddressNumber())) {
				// A post code equal to the house number is replaced by the second probable number
				// when that number's text is longer than three characters. With probable numbers
				// [1234, 56789] and both fields "1234", the post code becomes "56789".
				if (m_probableAddressNumList.size()>1 && m_probableAddressNumList.get(1).toString().length()>3) {
					p_inputAddress.setPostCode1(m_probableAddressNumList.get(1).toString());
				}
			}
		}else{
			parseInput(inputAddress);
		}
		} catch (Exception e) {
			//do nothing we simply didn't get any hnr/scores to begin with
		}
		// Runs after either branch, so any field left empty, including after a swallowed
		// exception, falls back to the raw input value.
		populateBlankFieldsWithInputValue(inputAddress);		
		// When the parse always determines the house number, these two checks are skipped and the
		// number is kept as parsed.
		if (null != scoringAddress && !scoringAddress.getParsedAddress().getParseAlwaysDeterminesHnr()) {
			checkHnrNotFromANForSingleLine(inputAddress, scoringAddress,singleLine);		
			checkAndBlankHNRIfSameAsPC(p_inputAddress);
		}
		
		// The numeric-street comparison needs a house number, a main address and at least one
		// all-numeric street token; compareNumericStreetWithHouseNumber relies on that token
		// existing.
		if (!StringUtilities.isEmpty(p_inputAddress.getAddressNumber()) && !StringUtilities.isEmpty(p_inputAddress.getMainAddress())
				&& isNumericStreet()) {
			compareNumericStreetWithHouseNumber(inputAddress);
		}
		
		// Last fallback for the post code: the raw post code field, used only when every earlier
		// step left it empty.
		if (StringUtilities.isEmpty(p_inputAddress.getPostCode1()) && !StringUtilities.isEmpty(inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE)) ) {
			p_inputAddress.setPostCode1(inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE));
		}
				
		boolean isCOL = false;
		// For candidates with country "COL", generic field 1 is neither merged with the raw
		// street, nor scrubbed, nor searched for a house number.
		if ((scoringAddress!=null) && ("COL".equals(scoringAddress.getCountry()))) {		
			isCOL = true;
		}
			
		if(!isCOL){
			// The order is required: the merge adds the raw street tokens, the clear removes
			// everything already parsed elsewhere, and only the leftover text is then tested as a
			// house number.
			mergeGenericField1(inputAddress);
			clearGenericField1();
			checkGfld1ForHnr(singleLine,scoringAddress);
		}
		
		if(m_doHnrOnly){
			convertProperDelimiterForHouseNumber();			
		}else{
			// Street parts are read from generic field 1 only when no candidate supplied a main
			// address, and this has to precede the directional split that works on the main
			// address.
			if (StringUtilities.isEmpty(p_inputAddress.getMainAddress()))
				parseStreetInformationFromGenericField1();
			
				/*parseStreetInformationFromGenericField1 needs to be executed before calculateDirectionalInformation. Improper behavior 
				 * can be causes if this sequence is not followed when street type amd directionals are on the same side of text.
				 */
			calculateDirectionalInformation();
	
			calculateUnitInformation();
			
			// Runs after unit extraction, so generic field 1 no longer holds the unit text when
			// the house number is looked up in it.
			convertProperDelimiterForHouseNumber();
			
			handledHypenInParsedMainAdress();
			
			// Runs before removeDelimiter, so the formatted street still sees any commas, colons
			// or semicolons left in generic field 1.
			calculateFormattedStreet();
	
			removeDelimiter();
		}		

		return p_inputAddress;
	}

	/**
	 * Clears the house number of single-line input when the only probable number sits right after
	 * a token that begins an area name which itself contains that number. With area name 1 "PARK
	 * 9", house number "9" and the token "PARK" just before the number's position, the house
	 * number is wiped because it belongs to the area name.
	 */
	private void checkHnrNotFromANForSingleLine(InputAddress inputAddress, InternalScoringAddress scoringAddress, boolean singleLine) {
		if (singleLine && m_probableAddressNumList!=null && m_probableAddressNumList.size()==1 && p_inputAddress.getAddressNumber()!=null) {
			AddressNumber num = m_probableAddressNumList.get(0);
			int[] pos = num.getPositionInInputStreet();
			StringWithTokens toks = new StringWithTokens(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
			// pos[0] is used here as a token index: requiring it to be positive and within the
			// token count makes pos[0]-1 a valid index for the preceding token.
			if ((pos[0] > 0) & (toks.size()>=pos[0]+1)) {
				String theTok = toks.getToken(pos[0]-1);
				if ((!StringUtilities.isEmpty(p_inputAddress.getAreaName1())&&
						p_inputAddress.getAreaName1().toUpperCase().startsWith(theTok.toUpperCase()) && //is a prefix of an area1
						p_inputAddress.getAreaName1().contains(p_inputAddress.getAddressNumber())) ||  //and hnr is featured on that area1
						(!StringUtilities.isEmpty(p_inputAddress.getAreaName2())&&	// or an area2 concerns
							p_inputAddress.getAreaName2().toUpperCase().startsWith(theTok.toUpperCase()) &&
							p_inputAddress.getAreaName2().contains(p_inputAddress.getAddressNumber())) || //etc
						(!StringUtilities.isEmpty(p_inputAddress.getAreaName3())&&
							p_inputAddress.getAreaName3().toUpperCase().startsWith(theTok.toUpperCase())&&
							p_inputAddress.getAreaName3().contains(p_inputAddress.getAddressNumber())) ||
						(!StringUtilities.isEmpty(p_inputAddress.getAreaName4())&&
							p_inputAddress.getAreaName4().toUpperCase().startsWith(theTok.toUpperCase())&&
							p_inputAddress.getAreaName4().contains(p_inputAddress.getAddressNumber())	
						)){
					//then we should wipe the HNR, because it's not from AN
					p_inputAddress.setAddressNumber((String)null);
				}
			}
		}		
	}

	/**
	 * Uses leftover generic field 1 text as a house number when none was found, or extends an
	 * existing house number with a slash part written as "/digits" in generic field 1.
	 */
	private void checkGfld1ForHnr(boolean singleLine, InternalScoringAddress scoringAddress) {
		// A house number fixed by the parse is never changed here.
		if (scoringAddress!= null && scoringAddress.getParsedAddress().getParseAlwaysDeterminesHnr()) {
			return;
		}
		if(StringUtilities.isEmpty(p_inputAddress.getAddressNumber()) && !StringUtilities.isEmpty(p_inputAddress.getGenericField1())
				&& StringUtilities.hasNumeric(p_inputAddress.getGenericField1())){
			StringWithTokens tokens = new StringWithTokens(p_inputAddress.getGenericField1(), "\\/-, ");
			// Leftover text counts as a house number when it has one token, or two tokens with no
			// space, splitting on backslash, slash, dash, comma and space. For "12,B" there are
			// two tokens and no space, the comma is at index 2, so the house number becomes "12"
			// and generic field 1 is cleared.
			if(tokens.size()==1 || (tokens.size()==2 && !p_inputAddress.getGenericField1().contains(" "))){
				int commapos = p_inputAddress.getGenericField1().indexOf(",");
				if(commapos>0){
					String str =p_inputAddress.getGenericField1().substring(0, commapos);
					p_inputAddress.setAddressNumber(str);
				}else{
					p_inputAddress.setAddressNumber(p_inputAddress.getGenericField1());
				}
				p_inputAddress.setGenericField1(null);
			}
		} else if (p_inputAddress.getGenericField1()!=null && p_inputAddress.getGenericField1().startsWith("/") &&
					p_inputAddress.getAddressNumber() != null &&
					p_inputAddress.getGenericField1().length()>1 &&
					Character.isDigit(p_inputAddress.getGenericField1().charAt(1))) {
			StringWithTokens toks = new StringWithTokens(p_inputAddress.getGenericField1(),"/");
			//  leading slash signifies that the
			//  next numerics in GF1 should be appended to HNR
			//  (but only if there's nothing after an HNR
			//   and there's numerics after the sep in genfield)            
			
			ParsedNumber pn = p_inputAddress.getParsedAddressNumber();			
			// A house number whose trailer already contains a slash, or whose number separator is
			// a slash, already has a slash part, so nothing is appended.
			boolean hasTrailerWithSlash = pn.hasAddressTrailer() && pn.getAddressTrailer().contains("/");
			if (toks.size()>0  && hasTrailerWithSlash == false &&
					! "/".equals(p_inputAddress.getParsedAddressNumber().getNumberSeparator()) ) {
				String hn = p_inputAddress.getAddressNumber() + "/" + toks.getToken(0);
				p_inputAddress.setAddressNumber(hn);
				toks.removeFirst();
				p_inputAddress.setGenericField1(toks.toString());
			}	
		}
	}

	/**
	 * <p>
	 * populateBlankFieldsWithInputValue method fills blank fields of ParsedInputAddress with InputAddress <br>
	 * 
	 * @param m_inputAddress
	 */
	private void populateBlankFieldsWithInputValue(InputAddress m_inputAddress)
	{
		// If the main address is blank, the input address corresponding field needs be
		// added to generic field 1 in ParsedAddress object
		if (StringUtilities.isEmpty(p_inputAddress.getMainAddress()))
			p_inputAddress.setGenericField1(m_inputAddress
					.getField(FieldType.STREET_NAME_FIELD_TYPE));

		// Each field is copied from the raw input only when it is still empty, so candidate or
		// parser values take precedence. Country and post code are not handled here.
		if (StringUtilities.isEmpty(p_inputAddress.getAreaName1()))
			p_inputAddress.setAreaName1(m_inputAddress
					.getField(FieldType.AREA_NAME_1_FIELD_TYPE));

		if (StringUtilities.isEmpty(p_inputAddress.getAreaName2()))
			p_inputAddress.setAreaName2(m_inputAddress
					.getField(FieldType.AREA_NAME_2_FIELD_TYPE));

		if (StringUtilities.isEmpty(p_inputAddress.getAreaName3()))
			p_inputAddress.setAreaName3(m_inputAddress
					.getField(FieldType.AREA_NAME_3_FIELD_TYPE));

		if (StringUtilities.isEmpty(p_inputAddress.getAreaName4()))
			p_inputAddress.setAreaName4(m_inputAddress
					.getField(FieldType.AREA_NAME_4_FIELD_TYPE));
		
        if (StringUtilities.isEmpty(p_inputAddress.getPlaceName()))
        	p_inputAddress.setPlaceName(m_inputAddress
                    .getField(FieldType.PLACE_NAME_FIELD_TYPE));
	}

	/**
	 * <p>
	 * parseInput method from input address. <br>
	 * 
	 * @param m_inputAddress <br>
	 */
	private void parseInput(InputAddress m_inputAddress) {
		// Path without a usable candidate: house number and post code come from the parser's
		// ParsedAddress, and the remaining fields are raw input. The raw street goes into generic
		// field 1, not the main address, so later passes must extract the street from it.
		setParsedAddressNumber(p_inputAddress);
		p_inputAddress.setGenericField1(m_inputAddress
				.getField(FieldType.STREET_NAME_FIELD_TYPE));
		p_inputAddress.setAreaName1(m_inputAddress
				.getField(FieldType.AREA_NAME_1_FIELD_TYPE));
		p_inputAddress.setAreaName2(m_inputAddress
				.getField(FieldType.AREA_NAME_2_FIELD_TYPE));
		p_inputAddress.setAreaName3(m_inputAddress
				.getField(FieldType.AREA_NAME_3_FIELD_TYPE));
		p_inputAddress.setAreaName4(m_inputAddress
				.getField(FieldType.AREA_NAME_4_FIELD_TYPE));
        p_inputAddress.setPlaceName(m_inputAddress
                .getField(FieldType.PLACE_NAME_FIELD_TYPE));
        p_inputAddress.setCountry(m_inputAddress
				.getField(FieldType.COUNTRY_FIELD_TYPE));
		setParsedPostCode(p_inputAddress);
	}
	
	/**
	 * <p>
	 * parseInputWithScoredCandidate method from InternalScoringAddress. <br>
	 * 
	 * @param scoringAddress <br>
	 */
	private void parseInputWithScoredCandidate(
			InternalScoringAddress scoringAddress, InputAddress m_inputAddress, boolean singleLine) {

		// House number, street and post code are always taken from the candidate; the other fields
		// depend on m_doHnrOnly and on whether the input is single-line.
		startProcessing(scoringAddress, m_inputAddress,
				FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		startProcessing(scoringAddress, m_inputAddress,
				FieldType.STREET_NAME_FIELD_TYPE);
		startProcessing(scoringAddress, m_inputAddress,
				FieldType.POST_CODE_FIELD_TYPE);
		if(!m_doHnrOnly || singleLine){
			startProcessing(scoringAddress, m_inputAddress,
					FieldType.AREA_NAME_1_FIELD_TYPE);
			startProcessing(scoringAddress, m_inputAddress,
					FieldType.AREA_NAME_2_FIELD_TYPE);
			startProcessing(scoringAddress, m_inputAddress,
					FieldType.AREA_NAME_3_FIELD_TYPE);
			startProcessing(scoringAddress, m_inputAddress,
					FieldType.AREA_NAME_4_FIELD_TYPE);
		}
		
		if(!m_doHnrOnly)
			startProcessing(scoringAddress, m_inputAddress, FieldType.PLACE_NAME_FIELD_TYPE);
	
		// An empty candidate post code falls back to the parser's probable or parsed post code.
		if (StringUtilities.isEmpty(p_inputAddress.getPostCode1())){
			// If the postal code is blank, the input address corresponding field needs to be
			// added to PostCode1 field in ParsedAddress object
			setParsedPostCode(p_inputAddress);
		}
			

		// Intersection Scoring Address support
		if(m_parsedAddres.isIntersectionCase())
		parsedIntersectionAddress(scoringAddress);
		// Country always comes from the raw input, after any intersection override of the street
		// and area fields made just above.
		p_inputAddress.setCountry(m_inputAddress.getField(FieldType.COUNTRY_FIELD_TYPE));
	}

	/**
	 * <p>
	 * startProcessing method. <br>
	 * 
	 * @param scoringAddress
	 * @param type <br>
	 */
	private void startProcessing(InternalScoringAddress scoringAddress, InputAddress m_inputAddress,
			FieldType type) {
		// Dispatches on the field type; only one branch matches per call, and the matched value is
		// written to the corresponding result field.
		String value = "";
		if (type.equals(FieldType.ADDRESS_NUMBER_FIELD_TYPE)) {
			
			value = getFieldValueAddressNumber(scoringAddress
							.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE));
			p_inputAddress.setAddressNumber(value);
			// An empty house number from the candidate falls back to the number the parser found.
			if(StringUtilities.isEmpty(value))
				setParsedAddressNumber(p_inputAddress);
		}

		if (type.equals(FieldType.STREET_NAME_FIELD_TYPE)) {
			// Uses the two-argument getFieldValue, which also moves leading or trailing
			// thoroughfare-type words into the pre and post thoroughfare fields.
			value = getFieldValue(scoringAddress
					.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE), p_inputAddress);
			p_inputAddress.setMainAddress(value);
		}

		if (type.equals(FieldType.AREA_NAME_1_FIELD_TYPE)) {
			value = getFieldValue(scoringAddress
					.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE));
			p_inputAddress.setAreaName1(value);
		}

		if (type.equals(FieldType.AREA_NAME_2_FIELD_TYPE)) {
			value = getFieldValue(scoringAddress
					.getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE));
			p_inputAddress.setAreaName2(value);
		}

		if (type.equals(FieldType.AREA_NAME_3_FIELD_TYPE)) {
			value = getFieldValue(scoringAddress
					.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE));
			p_inputAddress.setAreaName3(value);
		}

		if (type.equals(FieldType.AREA_NAME_4_FIELD_TYPE)) {
			value = getFieldValue(scoringAddress
					.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE));
			p_inputAddress.setAreaName4(value);
		}

		if (type.equals(FieldType.POST_CODE_FIELD_TYPE)) {			
			value = getFieldValue(scoringAddress
					.getFieldScore(FieldType.POST_CODE_FIELD_TYPE));			
			p_inputAddress.setPostCode1(value);
		}
		if (type.equals(FieldType.PLACE_NAME_FIELD_TYPE)) {
			value = getFieldValue(scoringAddress
					.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE));
			p_inputAddress.setPlaceName(value);
		}
	}

	/**
	 * <p>
	 * getFieldValue method fill white spaces in the value field. <br>
	 * 
	 * @param score
	 * @return String value <br>
	 */
	private String getFieldValue(FieldScore score) {
		// Joins the input words the candidate matched, in matched order, with single spaces. With
		// input words [MAIN, ST, 12] and matched indices [0, 1], the result is "MAIN ST". A null
		// score or missing word arrays give "".
		if (null == score) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		AddressWord addrWrds[] = score.m_inputWords;
		IntArray matchedInputWords = score.m_matchedInputWords;

		if (addrWrds != null && matchedInputWords != null) {
			int[] matchedWords = matchedInputWords.asArray();
			for (int i = 0; i < matchedWords.length; i++) {
				AddressWord addrwrd = addrWrds[matchedWords[i]];
				buf = buf.append(addrwrd.getWord()).append(" ");
			}
		}

		return buf.toString().trim();
	}

	/**
	 * The score must be an AddressNumberScore. The input number's text is returned only when
	 * perfect input words exist; otherwise "" is returned and startProcessing falls back to the
	 * parser's number.
	 */
	private String getFieldValueAddressNumber(FieldScore score) {
		if (null == score) {
			return "";
		}
		AddressNumberScore addressNumberScore = (AddressNumberScore)score;
		
		StringBuffer buf = new StringBuffer();
		AddressNumber hnr = addressNumberScore.getInputAddressNumber();

		if (score.m_perfectInputWords!=null) {

			buf = buf.append(hnr.toString());
		}

		return buf.toString().trim();
	}
	/**
	 * <p>
	 * getFieldValue method fill white spaces in the value field. <br>
	 * 
	 * @param score
	 * @param p_inputAddress
	 * @return String value <br>
	 */
	private String getFieldValue(FieldScore score,ParsedInputAddress p_inputAddress){
		// Like the one-argument form, but thoroughfare types are split off and written to the
		// result. The candidate's pre and post type words are found first; when several exist, the
		// last one seen wins.
		if (null == score) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		String postThoroFare = "";
		String preThoroFare = "";
		AddressWord addrWrds[] = score.m_inputWords;
		AddressWord[] canAddrWrds = score.m_candWords;

		if (canAddrWrds != null) {
			for (int j = 0; j < canAddrWrds.length; j++) {
				AddressWord canAddrWrd = canAddrWrds[j];
				if (canAddrWrd.m_wordType
						.equals(FieldType.PRE_THOROUGHFARE_FIELD_TYPE)) {
					preThoroFare = canAddrWrd.getWord();
				} else if (canAddrWrd.m_wordType
						.equals(FieldType.POST_THOROUGHFARE_FIELD_TYPE)) {
					postThoroFare = canAddrWrd.getWord();
				}
			}
		}

		IntArray matchedInputWords = score.m_matchedInputWords;

		if (addrWrds != null && matchedInputWords != null) {

			int[] matchedWords = matchedInputWords.asArray();
			for (int i = 0; i < matchedWords.length; i++) {
				AddressWord addrwrd = addrWrds[matchedWords[i]];
				String word = addrwrd.getWord();
				// Only the first matched word can become the pre type and only the last the post
				// type. With one matched word both positions apply, and the pre-type test runs
				// first. For matched "MAIN ST" with candidate post type "ST", the street is "MAIN"
				// and the post type "ST".
				if (i == 0
						&& (word.trim().equalsIgnoreCase(preThoroFare.trim()) ||
							m_tftHandler.isThoroughfareTypeAtStart(word))) {
					p_inputAddress.setPreThoroughfareType(word);

				} else if (i == (matchedWords.length - 1)
						&& (word.trim().equalsIgnoreCase(postThoroFare.trim()) ||
							m_tftHandler.isThoroughfareTypeAtEnd(word))) {
					p_inputAddress.setPostThoroughfareType(word);

				} else {
					buf = buf.append(addrwrd.getWord()).append(" ");
				}

			}
		}

		return buf.toString().trim();
	}

	/**
	 * Precedence: the number the parser determined, otherwise the first probable number, otherwise
	 * "" when the probable list is empty.
	 */
	private void setParsedAddressNumber(ParsedInputAddress inputAddress ) {
		if(m_parsedAddres == null)
			return;
			
		List<AddressNumber> probableHnr = m_parsedAddres.getProbableAddressNumbers();
		AddressNumber addrNumber = m_parsedAddres.getAddressNumber();
		
		if(null == probableHnr && null == addrNumber)
			return;
		
		if(addrNumber != null)
		{
			p_inputAddress.setAddressNumber(addrNumber.toString());
			return;
		}
		else if(probableHnr != null && probableHnr.size() > 0)
		{
			
			AddressNumber hnr = probableHnr
					.get(0);
	
			int hnrNumber1 = hnr.getHnrNumber1();
			int hnrNumber2 = hnr.getHnrNumber2();
	
			// When the second number is 0, the first probable number's full text is used.
			if (hnrNumber2 == 0) {			
				p_inputAddress.setAddressNumber(hnr.toString());
				return;
			} else {
	
				// Otherwise the raw street text between the two stored positions is examined. If
				// that slice holds a comma, only hnrNumber1 is written as a plain integer string;
				// without one, the full number text is used.
				int[] posInputStreet = hnr.getPositionInInputStreet();		
				String street_name = m_parsedAddres.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE);
	
				String probableHnrNumber = street_name.substring(
						posInputStreet[0], posInputStreet[1]);
	
				if (probableHnrNumber.contains(",")) {
					p_inputAddress.setAddressNumber(new Integer(hnrNumber1)
							.toString());
				} else {
					p_inputAddress.setAddressNumber(hnr.toString());
				}
				return;
			}
		}
		else
		{
			p_inputAddress.setAddressNumber("");
		}
	}

	/**
	 * The first probable post code wins over the parser's post code field, and from that field
	 * only the first word is used.
	 */
	private void setParsedPostCode(ParsedInputAddress p_inputAddress){
		if(m_parsedAddres == null)
			return;
		
		List<PostCode> probablePC = m_parsedAddres.getProbablePostcodes();
		AddressWord[] addrWrds = m_parsedAddres.getField(FieldType.POST_CODE_FIELD_TYPE);
		
		if(null == probablePC && addrWrds == null)
			return;
		
		if(probablePC != null && probablePC.size() > 0)
		{
			
			PostCode pCode = probablePC.get(0);
			if(pCode != null)
				p_inputAddress.setPostCode1(pCode.toString());
		
		}
		else if(addrWrds != null && addrWrds.length>0)
		{
			AddressWord wrd = addrWrds[0];
			p_inputAddress.setPostCode1(wrd.getWord()); 
			
		}
		
	}
	

	/**
	 * If the postal code is same as HNR then set the HNR to empty.
	 * @param p_inputAddress
	 */
	private void checkAndBlankHNRIfSameAsPC(ParsedInputAddress p_inputAddress){
				
		// Clears the house number when it looks like part of the post code. With "12" and "12345",
		// both are numeric, the house number has more than one digit and prefixes the post code,
		// so it is cleared. With "5" and "05123" the leading-zero rule clears it. With "5" and
		// "5123" it is kept. A non-numeric post code containing the house number also clears it.
		String hnr = p_inputAddress.getAddressNumber();
		String pc = p_inputAddress.getPostCode1();
		
		if(StringUtilities.isEmpty(hnr) || StringUtilities.isEmpty(pc))
			return;
		
		if(hnr.trim().equalsIgnoreCase(pc.trim()))
			p_inputAddress.setAddressNumber("");
		else if(StringUtilities.isNumeric(hnr) && StringUtilities.isNumeric(pc)){
			int hnr1;
			int pc1;
			
			try{
				hnr1 =Integer.parseInt(hnr);
				pc1 = Integer.parseInt(pc);
			}catch(NumberFormatException nfe){
				// When either numeric string does not fit an int, the post code is dropped instead
				// and the house number kept.
				p_inputAddress.setPostCode1(null);
				return;
			}

			String withLeadingZero = "0"+hnr;
			if(hnr1 == pc1 || (hnr.length()>1 && pc.startsWith(hnr)) || pc.startsWith(withLeadingZero))
				p_inputAddress.setAddressNumber("");			
		}else if(StringUtilities.isNumeric(hnr) && !StringUtilities.isNumeric(pc) && pc.contains(hnr)){
			p_inputAddress.setAddressNumber("");	
		}
		
	}
	
	/**
	 * isNumericStreet which verifies that the inputted street is numeric or not.
	 * @return true/false
	 */
	private boolean isNumericStreet() {

		// True when any space-separated token of the main address passes
		// StringUtilities.isNumeric. An empty main address has no tokens and gives false.
		String numericStreet = p_inputAddress.getMainAddress();
		String probableNumericStreet;
		StringTokenizer tokensOfinputtedStreet = new StringTokenizer(
				numericStreet, " ");
		while(tokensOfinputtedStreet.hasMoreTokens()){

			probableNumericStreet = tokensOfinputtedStreet.nextToken();
			if(StringUtilities.isNumeric(probableNumericStreet)){
				return true;
			}
		}
		return false;
	}

	/**
	 * The compareNumericStreetWithHouseNumber which compares the HouseNumber with the numeric
	 * street.
	 * @param m_inputAddress
	 */
	private void compareNumericStreetWithHouseNumber(InputAddress m_inputAddress){

		// Decides whether a numeric street token is really the house number. The loop leaves
		// probableNumericStreet on the first numeric token; the caller has already checked that
		// one exists.
		String numericStreet = p_inputAddress.getMainAddress();
		String probableNumericStreet = "";
		
		String hnr = p_inputAddress.getAddressNumber();
		ParsedNumber hnrPN = p_inputAddress.getParsedAddressNumber();
		
		StringTokenizer tokensOfinputtedStreet = new StringTokenizer(
				numericStreet, " ");

		while(tokensOfinputtedStreet.hasMoreTokens()){

			probableNumericStreet = tokensOfinputtedStreet.nextToken();
			if(StringUtilities.isNumeric(probableNumericStreet)){
				break;
			}
		}
		
		boolean useSuffixAsHN = false;
		// For a separated house number such as "185-12" on a street whose numeric token is "185",
		// the suffix 12 becomes the house number when it is among the probable numbers.
		if ((hnr!= null) && hnrPN.hasNumberSeparator() && hnrPN.getSuffixNumberExists() && hnrPN.getAddressNumberExists()) {
			try{
				String numBeforeSep = String.valueOf(hnrPN.getAddressNumber());
				if (numBeforeSep.equals(probableNumericStreet) && 
						m_probableHNSet.contains(new AddressNumber((int)hnrPN.getSuffixNumber()))) {
					useSuffixAsHN = true;
				}
			} catch (NumberFormatException nfe) {
	    	  //deliberately ignoring, not all hnrs can converted to number
			}			
		}
		
		//the section is to decide whether the numeric street should be treated as part of the house number
		//or as part of the street. If present within the probable house numbers then it is placed in the hnr, if not it is treated as 
		//part of the street.
		if(m_parsedAddres != null && m_parsedAddres.getAddressNumber() != null){
			return;
		}
		
		// The raw street is scanned: each token equal to the numeric street is counted, and when
		// ShouldUseOtherProbableHouseAsHN agrees, any other token with digits becomes the
		// upper-cased house number, the last such token winning.
		if(probableNumericStreet.equals(hnr) || useSuffixAsHN){
			int isHnrOrStreetPart = 0;
			boolean setTheHN = false;
			
			String singleLineInput = m_inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
			StringTokenizer tokensOfSingleLineInput = new StringTokenizer(
					singleLineInput, " ");
			if (useSuffixAsHN)  {
				p_inputAddress.setAddressNumber(hnrPN.getSuffixNumberAsString());
				setTheHN = true;
			} else {
				while(tokensOfSingleLineInput.hasMoreElements()){
					String inputWord = tokensOfSingleLineInput.nextToken();
					if(probableNumericStreet.equalsIgnoreCase(inputWord)){
						isHnrOrStreetPart++;
					} else if (StringUtilities.hasNumeric(inputWord) && ShouldUseOtherProbableHouseAsHN(m_inputAddress)){
						p_inputAddress.setAddressNumber(ParsedInputAddressUtils.upperCase(inputWord));
						setTheHN = true;
					}
				}
			}	
		
			// A replacement is confirmed only when it equals the second probable number; a
			// confirmed change blocks the count-based adjustments below.
			boolean goodChange = false;
			if(setTheHN && m_probableAddressNumList.size()>1){
				String probableHN2 = m_probableAddressNumList.get(1).toString();			
				if(probableHN2.equals(p_inputAddress.getAddressNumber())){
					goodChange = true;
				}
			}
						
			// Two occurrences mean the number appears as both house number and street, as in "185
			// 185 ST", so the house number is set back to it. One occurrence means it belongs to
			// the street only, so the house number is cleared. In the suffix branch the count
			// stays 0 and neither applies.
			if(isHnrOrStreetPart == 2 && !goodChange){
				p_inputAddress.setAddressNumber(probableNumericStreet);
			}else if(isHnrOrStreetPart == 1 && !goodChange){
				p_inputAddress.setAddressNumber("");
			}
		}
	}

	/*****
	 * This method examines the inputted address and if a numeric street has been entered 
	 * through something like "185th Street" and a previous probable housenumber also exists ("123 185th Street)
	 * such that the main street is something like "propser" with 185th as a suffix street then it is better to
	 * keep the street and change the housenumber. If this method decides that this is not needed then it will return false;
	 * otherwise true
	 * @param inputAddress
	 * @return
	 */
	private boolean ShouldUseOtherProbableHouseAsHN(InputAddress inputAddress) {
		// Applies only when the main address is numeric and a pre or post thoroughfare type
		// exists. It looks in the raw street for "type main" or "main type" followed by a token
		// equal to a probable number. With raw "185 ST 12", main "185", post type "ST" and 12
		// probable, it returns true.
		if(m_probableAddressNumList.size()>0 &&
				p_inputAddress.getMainAddress()!=null && 
				StringUtilities.isNumeric(p_inputAddress.getMainAddress()) &&
				(!StringUtilities.isEmpty(p_inputAddress.getPreThoroughfareType()) ||
						!StringUtilities.isEmpty(p_inputAddress.getPostThoroughfareType()))) {
		 		boolean hasPreType = !StringUtilities.isEmpty(p_inputAddress.getPreThoroughfareType());
		 		StringWithTokens mainAddrToks = new StringWithTokens(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
		 		StringWithTokens.TokenIterator iter = mainAddrToks.iterator();
		 		while (iter.hasNext()) {
		 			String tok = iter.next();
		 			if (hasPreType && tok.equalsIgnoreCase(p_inputAddress.getPreThoroughfareType()) && 
		 					iter.hasNext() && iter.next().equals(p_inputAddress.getMainAddress())) {
		 				String str = null;
		 				if (iter.hasNext()) {
		 					str = iter.next();
		 					for (AddressNumber num: m_probableAddressNumList) {
		 						if (num.toString().equalsIgnoreCase(str)) {
		 							return true;
		 						}
		 					}	
		 				}
		 			} else if (!hasPreType && tok.equals(p_inputAddress.getMainAddress()) &&
		 					iter.hasNext() && iter.next().equalsIgnoreCase(p_inputAddress.getPostThoroughfareType())) {
		 				String str = null;
		 				if (iter.hasNext()) {
		 					str = iter.next();
		 					for (AddressNumber num: m_probableAddressNumList) {
		 						if (num.toString().equalsIgnoreCase(str)) {
		 							return true;
		 						}
		 					}	
		 				}
		 			}
		 		}				
			}
		
		return false;
	}

	/**
	 * <p>
	 * calculateDirectionalInformation method configures the street name with Pre and Post Directional and
	 * ignore the articles.
	 */
	private void calculateDirectionalInformation() {
		// Moves directional words out of the main address. A main address with fewer than two
		// tokens is left unchanged, so a single word such as "NORTH" stays the street.
		String streetValue = p_inputAddress.getMainAddress();

		if (StringUtilities.isEmpty(streetValue)) {
			return;
		}

		StringBuilder builder = new StringBuilder();
		StringTokenizer tokenizedStreet = new StringTokenizer(streetValue,
				tokenizer);
		int tokenCount = tokenizedStreet.countTokens();
		int i = 0;
		String tokenValue = "";

		if(tokenCount<2)
			return;

		while (tokenizedStreet.hasMoreTokens()) {
			tokenValue = tokenizedStreet.nextToken();

			// A directional first token becomes the pre directional, and any later directional
			// becomes the post directional, the last one winning. With "N MAIN ST S" the pre
			// directional is "N", the post is "S" and the main address is "MAIN ST".
			if (i == 0 && m_parserTerms.isDirectionalWord(tokenValue.trim())) {
				p_inputAddress.setPreDirectional(tokenValue);
			} else if (i > 0 && m_parserTerms.isDirectionalWord(tokenValue)) {
				p_inputAddress.setPostDirectional(tokenValue.trim());
			} else if (i == 1 && m_parserTerms.isArticle(tokenValue)
					&& !StringUtilities.isEmpty(p_inputAddress.getPreDirectional())) {
				// Ignore the Article if the PreDitectional exist
				// eg. vec Manhattanu
				
			} else {
				builder.append(tokenValue.trim()).append(tokenizer);
			}
			i++;
		}

		// Update the StreetName without predirectional and post directional
		p_inputAddress.setMainAddress(builder.toString().trim());
	}

	/**
	 * <p>
	 * calculateUnitInformation method qualifies the unit information for the unit identifier keywords, and it takes the
	 * previous word, or otherwise the next word, as unit value when it is numeric.
	 */
	private void calculateUnitInformation() {
		// Takes the first building or unit word in generic field 1, split on single spaces, as the
		// unit type. The unit value is the word before it when that word is numeric; the word
		// after is tried only when the unit word is first. "APT 4" and "4 APT" both give type
		// "APT" and value "4", while "B APT 4" gives no value.
		String genericFieldValue = p_inputAddress.getGenericField1();

		if (StringUtilities.isEmpty(genericFieldValue)) {
			return;
		}

		String preWord = "";
		String postWord = "";
		boolean foundUnitWord = false;
		String[] tokenizedGF1 = genericFieldValue.split(tokenizer);
		int i = 0;
		int preWordIndx = -1;
		int postWordIndx = -1;

		for (String tokenValue : tokenizedGF1) {
			if ((m_parserTerms.isBuildingIdentifier(tokenValue) || m_parserTerms.isUnitWord(tokenValue))) {
				p_inputAddress.setUnitType(tokenValue);
				foundUnitWord = true;
				preWordIndx = i - 1;
				postWordIndx = i + 1;
				break;
			}
			i++;
		}

		if (foundUnitWord && preWordIndx > -1) {
			preWord = tokenizedGF1[preWordIndx];

			if (!p_inputAddress.getUnitType().equals(preWord)
					&& m_parserTerms.isNumericWord(preWord)) {
				p_inputAddress.setUnitValue(preWord);
			}

		} else if (postWordIndx > -1 && postWordIndx<tokenizedGF1.length) {
			// Default
			postWord = tokenizedGF1[postWordIndx];

			if (!p_inputAddress.getUnitType().equals(postWord) && m_parserTerms.isNumericWord(postWord)) {
				p_inputAddress.setUnitValue(postWord);
			}
		}

		// The unit type and value are then stripped from generic field 1 so later passes do not
		// reuse them.
		genericFieldValue = StringUtilities.replaceWith(genericFieldValue,
				p_inputAddress.getUnitType(), "");
		genericFieldValue = StringUtilities.replaceWith(genericFieldValue,
				p_inputAddress.getUnitValue(), "");
		p_inputAddress.setGenericField1(genericFieldValue);
	}

	/**
	 * <p>
	 * convertProperDelimiterForHouseNumber.
	 */
	private void convertProperDelimiterForHouseNumber() {
		// Only house numbers containing "-" are handled. If generic field 1 holds the number
		// verbatim, it is replaced there by a space; otherwise each other parser delimiter is
		// tried in place of "-".
		String hnrStr = p_inputAddress.getAddressNumber();
		String genericField1 = p_inputAddress.getGenericField1();
		
		if (StringUtilities.isEmpty(hnrStr) || StringUtilities.isEmpty(genericField1))
			return;

		if (hnrStr.contains("-")) {

			if (genericField1.contains(hnrStr)) {
				p_inputAddress.setGenericField1(StringUtilities.replaceWith(
						genericField1, hnrStr, tokenizer));
				return;
			}

			String delims = m_parserTerms.getDelimiters();
			int delimCount = delims == null ? 0 : delims.length();

			for (int delimNdx = 0; delimNdx < delimCount; delimNdx++) {

				if ("-".equals(String.valueOf(delims.charAt(delimNdx))))
					continue;

				String hnrStr2 = StringUtilities.replaceWith(hnrStr, "-",
						String.valueOf(delims.charAt(delimNdx)));

				// The first delimiter variant found in generic field 1 wins. With house number
				// "12-3", "/" among the delimiters and generic field 1 "12/3 REAR", the house
				// number becomes "12/3" and that text is replaced by a space in generic field 1.
				if (genericField1.contains(hnrStr2)) {
					p_inputAddress.setAddressNumber(hnrStr2);
					genericField1 = StringUtilities.replaceWith(genericField1,
							hnrStr2, tokenizer);
					p_inputAddress.setGenericField1(genericField1);
					return;
				}
			}
		}
	}

	/**
	 * <p>
	 * calculateFormattedStreet populates the formatted input street in convertable format.
	 */
	private void calculateFormattedStreet() {
		Properties props = null;
		String typeName = "";
		String dataSetName = "";
		String val;
		String casingProperty;
		int idx;
		int casing = 0;
		
		try {
			String baseName;
			// The bundle name is built from the country; "JPN" with a converter language uses a
			// language-specific file. Dataset name and geocode type stay empty strings when no
			// dataset info was recorded.
			if("JPN".equals(m_country)&&m_converterLanguage!=null){
				baseName = CGGEResourceBundle.buildBaseConfigName(m_country, "_CandidateConvertor_"
					+ m_converterLanguage + ".properties");
			}else{
				baseName = CGGEResourceBundle.buildBaseConfigName(m_country, "_CandidateConvertor.properties");
			}			
			if (m_dataSetInfo != null) {
				typeName = GeocodeOptions.getGeocodeTypeName(m_dataSetInfo.getGeocodeType());
				dataSetName = m_dataSetInfo.getName();
			}

			props = CGGEResourceBundle.getBundle(baseName, dataSetName, m_language, typeName);
			val = (String) props.get(SET_FORMATTED_STREET);
			casingProperty = (String) props.get(SET_CANDIDATE_CASE);

			// Configure casing
			if (!StringUtilities.isEmpty(casingProperty)) {
				// Casing codes passed to formatCase are 1 upper, 2 lower and 3 title; a missing or
				// unrecognised setting keeps 0, which leaves the text unchanged.
				if (casingProperty.equalsIgnoreCase("UPPERCASE")) {
					casing = 1;
				} else if (casingProperty.equalsIgnoreCase("LOWERCASE")) {
					casing = 2;
				} else if (casingProperty.equalsIgnoreCase("TITLECASE")) {
					casing = 3;
				}
			}

			if (!StringUtilities.isEmpty(val)) {

				// Placeholders are replaced by name, so order matters: "range_place_name" must be
				// replaced before "place_name", which is a substring of it, and the
				// "additional:sub_building_name" form is filled before bare bracket handling.
				val = StringUtilities.replaceWith(val,
						"additional:sub_building_name", p_inputAddress
								.getGenericField1());

				val = StringUtilities.replaceWith(val,
						"range_place_name", p_inputAddress
								.getPlaceName());

				val = StringUtilities.replaceWith(val,
						"place_name", p_inputAddress.getPlaceName());

				val = StringUtilities.replaceWith(val,
						"pre_directional", p_inputAddress
								.getPreDirectional());

				val = StringUtilities.replaceWith(val,
						"pre_thoroughfare", p_inputAddress
								.getPreThoroughfareType());

				val = StringUtilities.replaceWith(val,
						"pre_address", p_inputAddress
								.getPreAddress());

				// A non-empty generic field 2 marks an intersection: street_name becomes first
				// street, identifier and second street, and findIntersectionIndentifier also
				// strips that identifier from generic field 1.
				if (!StringUtilities.isEmpty(p_inputAddress.getGenericField2())) {
					val = StringUtilities
							.replaceWith(
									val,
									"street_name",
									p_inputAddress.getMainAddress()
											+ " "
											+ findIntersectionIndentifier(p_inputAddress
													.getGenericField1())
											+ " "
											+ p_inputAddress.getGenericField2());
				} else {
					
					//for address level it is not required to verify 
					//whether the areaname in possible range place name or not.
					if("JPN".equals(m_country)){
						val = StringUtilities.replaceWith(val,
								"area_name_1", p_inputAddress
								.getAreaName1());
						
						val = StringUtilities.replaceWith(val,
								"area_name_2", p_inputAddress
								.getAreaName2());
						
						val = StringUtilities.replaceWith(val,
								"area_name_3", p_inputAddress
								.getAreaName3());
						
						val = StringUtilities.replaceWith(val,
								"area_name_4", p_inputAddress
								.getAreaName4());
					}
					val = StringUtilities
							.replaceWith(val,
									"street_name", p_inputAddress
											.getMainAddress());
										
				}

				val = StringUtilities.replaceWith(val,
						"post_thoroughfare", p_inputAddress
								.getPostThoroughfareType());

				val = StringUtilities.replaceWith(val,
						"post_directional", p_inputAddress
								.getPostDirectional());

				val = StringUtilities.replaceWith(val,
						"address_number", p_inputAddress
								.getAddressNumber());

				val = StringUtilities.replaceWith(val,
						"unit_type", p_inputAddress.getUnitType());

				val = StringUtilities.replaceWith(val,
						"unit_value", p_inputAddress.getUnitValue());

				val = StringUtilities.replaceWith(val,
						"post_address", tokenizer);

				// Any "[additional:...]" section still present is deleted. When it directly
				// follows a "}", everything back to the nearest preceding "{" goes too, so "{,
				// }[additional:floor]" disappears entirely.
				if ((idx = val.indexOf("[additional:")) >= 0) {
					for (; idx >= 0; idx = val
							.indexOf("[additional:")) {
						StringBuilder sb = new StringBuilder(val);
						int endIdx = val.indexOf(']', idx) + 1;
						int prior = -1;
						// check linked back braces
						if (idx > 0 && val.charAt(idx - 1) == '}'
								&& (prior = val.lastIndexOf('{', idx)) >= 0) {
							sb.delete(prior, endIdx);
						} else {
							sb.delete(idx, endIdx);
						}
						val = sb.toString();
					}
				}

				// Remaining bracket and marker characters are removed and double spaces collapsed
				// before casing is applied.
				val = StringUtilities.replaceWith(val,
						"[", "");

				val = StringUtilities.replaceWith(val,
						"]", "");

				val = StringUtilities.replaceWith(val,
						"{", "");

				val = StringUtilities.replaceWith(val,
						"}", "");

				val = StringUtilities.replaceWith(val,
						"(", "");

				val = StringUtilities.replaceWith(val,
						")", "");

				val = StringUtilities.replaceWith(val,
						"?", "");

				val = StringUtilities.replaceWith(val,
						"%", "");

				val = StringUtilities.replaceWith(val,
						"^", "");

				val = StringUtilities.replaceWith(val,
						"*", "");

				val = StringUtilities.replaceWith(val,
						tokenizer + tokenizer, tokenizer);

				val = formatCase(val, casing);

				if (val != null)
					val = val.trim();
				// A leading comma left by an empty first placeholder is removed together with the
				// space after it.
				if (val.startsWith(","))
					val = val.replaceFirst(", ", "");

				p_inputAddress.setFormattedInputStreet(val);
			}
		} catch (CGGEInternalException e) {
			// A bundle failure leaves the formatted street unset and the rest of the result
			// unchanged.
			e.printStackTrace();
		}
	}

	private String formatCase(String string, int casing) {
		/*
		 * 1 = upper 2 = lower 3 = titlecase
		 */
		String formatedValue = null;
		// Any casing value other than 1, 2 or 3 returns the string as given.
		switch (casing) {
		case 1:
			formatedValue = getUpperCase(string);
			break;
		case 2:
			formatedValue = getLowerCase(string);
			break;
		case 3:
			formatedValue = getTitleCase(string);
			break;
		default:
			formatedValue = string;
			break;

		}
		return formatedValue;
	}

	/**
	 * <p>
	 * mergeGenericField1 method merges the input value in Generic Field 1
	 * 
	 * @param m_inputAddress <br>
	 */
	
	private void mergeGenericField1(InputAddress m_inputAddress)
	{
		// Appends each raw street token not already contained in generic field 1 as a substring.
		// With generic field 1 "APT 4" and raw "12 MAIN ST APT 4", the result is "APT 4 12 MAIN ST
		// " with a trailing space that clearGenericField1 trims.
		String singleLineInput = m_inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		
		if (StringUtilities.isEmpty(singleLineInput)) {
			return;
		}

		String genericField1 = p_inputAddress.getGenericField1();
		StringBuilder builder = new StringBuilder();

		if (StringUtilities.isEmpty(genericField1))
			builder.append(singleLineInput);
		else {

			builder.append(genericField1).append(tokenizer);
			StringTokenizer tokensOfSingleLineInput = new StringTokenizer(singleLineInput, tokenizer);

			while (tokensOfSingleLineInput.hasMoreElements()) {
				String tokenValue = tokensOfSingleLineInput.nextToken();
				if (!genericField1.contains(tokenValue))
					builder.append(tokenValue).append(tokenizer);
			}
		}

		p_inputAddress.setGenericField1(builder.toString());
	}
	
		
	
	/**
	 * <p>
	 * clearGenericField1 method upper-cases Generic Field 1 and removes the values already parsed into other fields.
	 */
	private void clearGenericField1() {

		// Upper-cases generic field 1 with the parser locale and removes the text of every field
		// already parsed, leaving only unassigned text for the checks that follow.
		String genericField1 = p_inputAddress.getGenericField1();

		if (StringUtilities.isEmpty(genericField1))
			return;

		genericField1 = getUpperCase(genericField1);
		genericField1 = StringUtilities.replaceWith(genericField1, tokenizer
				+ tokenizer, tokenizer);
		genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress
				.getMainAddress(), "");
		genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress
				.getGenericField2(), "");
		genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress
				.getAddressNumber(), "");
		genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress
				.getPostCode1(), "");
		genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress
				.getAreaName1(), "");
		genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress
				.getAreaName2(), "");
		genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress
				.getAreaName3(), "");
		genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress
				.getAreaName4(), "");
		genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress
				.getPreThoroughfareType(), ""); 
		genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress
				.getPostThoroughfareType(), "");
		p_inputAddress.setGenericField1(genericField1.trim());
	}
	
	/**
	 * <p>
	 * parseStreetInformationFromGenericField1 method parse pre and post thoroughfare information from Generic
	 * Field 1 and assign to the ParsedInputAddress Object. <br>
	 */
	private void parseStreetInformationFromGenericField1() {
		// Tries comma-separated segments first, then colon, then semicolon, stopping at the first
		// delimiter whose segments yield a thoroughfare type. Text with none of these delimiters
		// is one segment.
		String genericField1 = p_inputAddress.getGenericField1();

		if (StringUtilities.isEmpty(genericField1))
			return;

		StringTokenizer tokenizedGenericF1 = new StringTokenizer(genericField1,
					",");

		if (!calculateStreetInformation(tokenizedGenericF1)) {
			tokenizedGenericF1 = new StringTokenizer(genericField1, ":");
			if (!calculateStreetInformation(tokenizedGenericF1)) {
				tokenizedGenericF1 = new StringTokenizer(genericField1, ";");
				calculateStreetInformation(tokenizedGenericF1);
			}
		}

		// Clear street information that was transferred into Main address and
		// pre and post thoroughfare from generic Field 1
		genericField1 = StringUtilities.replaceWith(genericField1,
				p_inputAddress.getMainAddress(), "");

		// The found street and types are removed from generic field 1 so they are not reported
		// twice.
		genericField1 = StringUtilities.replaceWith(genericField1,
				p_inputAddress.getPreThoroughfareType(), "");

		genericField1 = StringUtilities.replaceWith(genericField1,
				p_inputAddress.getPostThoroughfareType(), "");

		p_inputAddress.setGenericField1(genericField1);
	}
	
	/**
	 * Returns true when any segment had a thoroughfare type at its start or end. Single-word
	 * segments are skipped. For "12 MAIN ST, APT 4", segment "12 MAIN ST" gives post type "ST" and
	 * main address "12 MAIN".
	 */
	private boolean calculateStreetInformation(StringTokenizer tokenizedGenericF1)
	{
		boolean foundStreetInfo = false;
		StringBuilder builder = null;
		String preThoroughFareType = "";
		String postThoroughFareType = "";

		while (tokenizedGenericF1.hasMoreTokens()) {
			builder = new StringBuilder();
			preThoroughFareType = "";
			postThoroughFareType = "";
			String tokenValue = tokenizedGenericF1.nextToken();
			StringTokenizer tokenWithinToken = new StringTokenizer(tokenValue,
					tokenizer);
			int i = tokenWithinToken.countTokens();
			int j = 1;

			if (i == 1)
				continue;

			while (tokenWithinToken.hasMoreTokens()) {
				String tokenValue2 = tokenWithinToken.nextToken();

				if (j == 1 && (m_tftHandler.isThoroughfareTypeAtStart(tokenValue2))) {
					preThoroughFareType = tokenValue2;
					foundStreetInfo = true;
				} else if (j == i
						&& (m_tftHandler.isThoroughfareTypeAtEnd(tokenValue2))) {
					postThoroughFareType = tokenValue2;
					foundStreetInfo = true;
				} else {
					builder.append(tokenValue2).append(tokenizer);
				}
				j++;
			}

			// Only a segment with a thoroughfare type writes the main address and both types, so
			// the last such segment wins. The main address is trimmed.
			if (!StringUtilities.isEmpty(preThoroughFareType) || !StringUtilities.isEmpty(postThoroughFareType)) {
				p_inputAddress.setMainAddress(builder.toString().trim());
				p_inputAddress.setPreThoroughfareType(preThoroughFareType);
				p_inputAddress.setPostThoroughfareType(postThoroughFareType);
			}
		}
		return foundStreetInfo;
	}

	/**
	 * <p>
	 * removeDelimiter method updates the Generic Field 1 value by replacing the delimiters.
	 */
	private void removeDelimiter() {
		// Drops every comma, colon and semicolon from generic field 1 and trims it.
		String genericField1 = p_inputAddress.getGenericField1();

		if (StringUtilities.isEmpty(genericField1))
			return;

		genericField1 = StringUtilities.replaceWith(genericField1, ",", "");
		genericField1 = StringUtilities.replaceWith(genericField1, ":", "");
		genericField1 = StringUtilities.replaceWith(genericField1, ";", "");

		p_inputAddress.setGenericField1(genericField1.trim());
	}

	/**
	 * Null or empty input is returned as is; otherwise upper-cases with the parser locale when one
	 * exists.
	 */
	private String getUpperCase(String value) {
		if (!StringUtilities.isEmpty(value))
			return (m_locale != null) ? value.toUpperCase(m_locale) : value.toUpperCase();
		return value;
	}

	private String getLowerCase(String value) {
		if (!StringUtilities.isEmpty(value))
			return (m_locale != null) ? value.toLowerCase(m_locale) : value.toLowerCase();
		return value;
	}

	/**
	 * Lower-cases, then upper-cases the first character of every token. Delimiters come back as
	 * one-character tokens, so "main st-north" becomes "Main St-North". Null gives null.
	 */
	private String getTitleCase(String string) {
		if (string != null) {
			StringBuilder builder = new StringBuilder("");
			String delimiters = " .-\t\n\r\f"; // space . - tab newline
												// return line feeds

			string = getLowerCase(string); // convert to lower case

			// construct a string tokenizer. set the returnDelims flag to true
			// so the delimiters are included in the returned token set.

			StringTokenizer tokenizer = new StringTokenizer(string,
					delimiters, true);
			String temp;

			// each token will be returned as a separate object, depending on
			// whether it is a word or a delimiter
			// so we can search for word objects and capitalize the first letter
			// build up the return string accordingly.

			while (tokenizer.hasMoreElements()) {
				temp = tokenizer.nextToken();
				builder.append(temp.substring(0, 1).toUpperCase());

				if (temp.length() > 1) // token contains characters other than
										// the first one
					builder.append(temp.substring(1));
			}

			return builder.toString(); // return the results
		} else {
			return null;
		}
	}

	/**
	 * <p>
	 * parsedIntersectionAddress method fetch Intersection ParsedAddress Information from InputAddress.
	 * 
	 * @param scoringAddress <br>
	 */
	private void parsedIntersectionAddress(InternalScoringAddress scoringAddress) {
		// Only for intersection scoring addresses: the first candidate supplies the main address
		// and area names, and the second candidate's street goes into generic field 2. The
		// one-argument getFieldValue keeps thoroughfare words inside the street text.
		String value = "";
		if (scoringAddress instanceof InternalIntersectionScoringAddress) {
			InternalIntersectionScoringAddress intersectionScoringAddress = (InternalIntersectionScoringAddress) scoringAddress;

			value = getFieldValue(intersectionScoringAddress
					.getFirstCandidate().getFieldScore(
							FieldType.STREET_NAME_FIELD_TYPE));
			p_inputAddress.setMainAddress(value);

			value = getFieldValue(intersectionScoringAddress
					.getSecondCandidate().getFieldScore(
							FieldType.STREET_NAME_FIELD_TYPE));
			p_inputAddress.setGenericField2(value);

			value = getFieldValue(intersectionScoringAddress
					.getFirstCandidate().getFieldScore(
							FieldType.AREA_NAME_1_FIELD_TYPE));
			p_inputAddress.setAreaName1(value);

			value = getFieldValue(intersectionScoringAddress
					.getFirstCandidate().getFieldScore(
							FieldType.AREA_NAME_2_FIELD_TYPE));
			p_inputAddress.setAreaName2(value);

			value = getFieldValue(intersectionScoringAddress
					.getFirstCandidate().getFieldScore(
							FieldType.AREA_NAME_3_FIELD_TYPE));
			p_inputAddress.setAreaName3(value);

			value = getFieldValue(intersectionScoringAddress
					.getFirstCandidate().getFieldScore(
							FieldType.AREA_NAME_4_FIELD_TYPE));
			p_inputAddress.setAreaName4(value);
		}
	}

	/**
	 * <p>
	 * findIntersectionIndentifier method removes the intersection identifier like '&' 'and' from the Generic Field 1.
	 * 
	 * @param intersectionIdentifier
	 * @return String identifier <br>
	 */
	private String findIntersectionIndentifier(String intersectionIdentifier) {
		// In an intersection case, returns the first space-separated token of generic field 1 as
		// the identifier and removes it from generic field 1; otherwise returns "" and leaves the
		// field unchanged.
		String genericField1 = p_inputAddress.getGenericField1();
		String country_intersectionIdentifier = "";
		if(m_parsedAddres.isIntersectionCase() && genericField1!=null )
		{
		StringTokenizer tokenizedGenericField1 = new StringTokenizer(
			genericField1, tokenizer);
		if (tokenizedGenericField1.hasMoreTokens()) {
			country_intersectionIdentifier = tokenizedGenericField1.nextToken();
		}
		genericField1 = StringUtilities.replaceWith(genericField1,
				country_intersectionIdentifier, "");
		p_inputAddress.setGenericField1(genericField1);
		}
		return country_intersectionIdentifier;
	}
	
	private void handledHypenInParsedMainAdress()
	{
		// Joins the main address tokens with "-" after the first token and without separators
		// after that: "SAINT DENIS" gives "SAINT-DENIS", and "A B C" gives "A-BC". When a generic
		// field 1 token equals that form ignoring case, the main address takes the hyphenated form
		// and the text is removed from generic field 1.
		String parsedMainAddress = p_inputAddress.getMainAddress();
		String genericField1 = p_inputAddress.getGenericField1();
		int firstToken = 0;
		StringBuilder builder = new StringBuilder();
		
		if(parsedMainAddress!=null && genericField1!=null)
		{
			StringTokenizer tokenizedGenericF1 = new StringTokenizer(genericField1,tokenizer);
			StringTokenizer tokenizedParsedMainAddress = new StringTokenizer(parsedMainAddress,tokenizer);
			while(tokenizedParsedMainAddress.hasMoreTokens())
			{
				firstToken++;
				builder.append(tokenizedParsedMainAddress.nextToken());
				if (firstToken == 1)
				{
					builder.append("-");
				}
			}
			
			while(tokenizedGenericF1.hasMoreTokens())
			{
				if(builder.toString().equalsIgnoreCase(tokenizedGenericF1.nextToken()))
				{
					p_inputAddress.setMainAddress(builder.toString());
					p_inputAddress.setGenericField1(genericField1.replace(builder.toString(),""));
				}
			}
		}
	}

}
