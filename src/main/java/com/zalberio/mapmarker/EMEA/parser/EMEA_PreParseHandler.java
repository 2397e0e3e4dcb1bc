/*
 * Builds a standardized copy of a raw address before parsing: each non-null field of the input is
 * cleaned and case-adjusted into a fresh address made by the handler's parse helper. Cleaning
 * turns double quotes and backticks into apostrophes, deletes parenthesised text, turns tabs into
 * spaces and trims, and blank values become null. The check-data flag chooses upper, lower or
 * unchanged case for every field. Main address, area names and country are kept only when the
 * cleaned value still holds a letter, and PostCode1 goes through a public method that subclasses
 * can override.
 */
package com.zalberio.mapmarker.EMEA.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IPreParseHandler;

/**
 * EMEA PreParseHandler.
 */
public class EMEA_PreParseHandler implements IPreParseHandler {
	/**
	 * Index of the regex in each two-element rule array.
	 */
	private static final int REGEX = 0;
	/**
	 * Index of the replacement text in each rule array.
	 */
	private static final int REPLACEMENT = 1;

	private static final String[] TAB_RULE = new String[] { "\t", " " };
	private static final String[] APOSTROPHE_RULE = new String[] { "[\"`]", "'" };
	/**
	 * The match is greedy, running from the first '(' to the last ')', so "A (x) B (y) C" becomes
	 * "A  C".
	 */
	private static final String[] PARENTHESIS_RULE = new String[] { "\\(.*\\)", "" };

	/**
	 * The default 2 matches neither case in formatData, so values keep their case.
	 */
	private int m_checkDataFlag = 2;

	/**
	 * The handler must be an ICoreParser; any other type makes this cast throw ClassCastException.
	 */
	public Address preParse(Address ura, IHandler handler) {
		// Construct a new ParsedAddress. This will be the result of TrimStandardizing the URA.
		Address pa = ((ICoreParser) handler).getParseHelper().makeParsedAddress();

		int type = getCheckDataFlag();

		// Standardize the AddressNumber
		String ura_addrNumber = ura.getAddressNumber();
		if (ura_addrNumber != null) {
			// Kept even when it has no letters, so purely numeric house numbers survive.
			pa.setAddressNumber(formatData(ura_addrNumber, type));
		}
		
		// Standardize the MainAddress
		String ura_mainAddr = ura.getMainAddress();
		if (ura_mainAddr != null) {
			String mainAddr = formatData(ura_mainAddr, type);
			// Values with no letter, such as "123" or "--", are dropped, and the field on pa stays
			// unset.
			if (mainAddr != null && this.containsAlpha(mainAddr)) {
				pa.setMainAddress(mainAddr);
			}
		}
		
		// Standardize the PlaceName
		String ura_placeName = ura.getPlaceName();
		if (ura_placeName != null) {
			pa.setPlaceName(formatData(ura_placeName, type));
		}
		
		// Standardize the PostCode 1
		this.setPostCode1(pa, ura);
		
		// Standardize the AreaName 1
		String ura_areaName1 = ura.getAreaName1();
		if (ura_areaName1 != null) {
			String areaName1 = formatData(ura_areaName1, type);
			if (areaName1 != null && this.containsAlpha(areaName1)) {
				pa.setAreaName1(areaName1);
			}
		}
		
		// Standardize the AreaName 2
		String ura_areaName2 = ura.getAreaName2();
		if (ura_areaName2 != null) {
			String areaName2 = formatData(ura_areaName2, type);
			if (areaName2 != null && this.containsAlpha(areaName2)) {
				pa.setAreaName2(areaName2);
			}
		}
		
		// Standardize the AreaName 3
		String ura_areaName3 = ura.getAreaName3();
		if (ura_areaName3 != null) {
			String areaName3 = formatData(ura_areaName3, type);
			if (areaName3 != null && this.containsAlpha(areaName3)) {
				pa.setAreaName3(areaName3);
			}
		}
		
		// Standardize the AreaName 4
		String ura_areaName4 = ura.getAreaName4();
		if (ura_areaName4 != null) {
			String areaName4 = formatData(ura_areaName4, type);
			if (areaName4 != null && this.containsAlpha(areaName4)) {
				pa.setAreaName4(areaName4);
			}
		}
		
		// Standardize the Country
		String ura_country = ura.getCountry();
		if (ura_country != null) {
			String country = formatData(ura_country, type);
			if (country != null && this.containsAlpha(country)) {
				pa.setCountry(country);
			}
		}
		
		// Standardize the GenericField 1
		String ura_genericField1 = ura.getGenericField1();
		if (ura_genericField1 != null) {
			// Generic fields are not checked for letters.
			pa.setGenericField1(formatData(ura_genericField1, type));
		}

		// Standardize the GenericField 2
		String ura_genericField2 = ura.getGenericField2();
		if (ura_genericField2 != null) {
			pa.setGenericField2(formatData(ura_genericField2, type));
		}
		
		// Standardize the GenericField 3
		String ura_genericField3 = ura.getGenericField3();
		if (ura_genericField3 != null) {
			pa.setGenericField3(formatData(ura_genericField3, type));
		}
		
		// Standardize the GenericField 4
		String ura_genericField4 = ura.getGenericField4();
		if (ura_genericField4 != null) {
			pa.setGenericField4(formatData(ura_genericField4, type));
		}
		
		// Standardize the PostAddress
		String ura_postAddr = ura.getPostAddress();
		if (ura_postAddr != null) {
			pa.setPostAddress(formatData(ura_postAddr, type));
		}
		
		// Standardize the PostDirectional
		String ura_postDir = ura.getPostDirectional();
		if (ura_postDir != null) {
			pa.setPostDirectional(formatData(ura_postDir, type));
		}
		
		// Standardize the PostThoroughfareType
		String ura_postThoro = ura.getPostThoroughfareType();
		if (ura_postThoro != null) {
			pa.setPostThoroughfareType(formatData(ura_postThoro, type));
		}
		
		// Standardize the PreAddress
		String preAddr = ura.getPreAddress();
		if (preAddr != null) {
			pa.setPreAddress(formatData(preAddr, type));
		}
		
		// Standardize the PreDirectional
		String preDir = ura.getPreDirectional();
		if (preDir != null) {
			pa.setPreDirectional(formatData(preDir, type));
		}
		
		// Standardize the PreThoroughfareType
		String preThoro = ura.getPreThoroughfareType();
		if (preThoro != null) {
			pa.setPreThoroughfareType(formatData(preThoro, type));
		}
		
		// Only the fields handled above are copied; anything else on ura does not reach pa.
		return pa;
	}

	protected String formatData(String val, int type) {
		// Blank or whitespace-only input gives null, so the caller's setter receives null.
		if (val == null || val.trim().length() == 0) {
			return null;
		}

		// Cleaning runs before case conversion.
		val = applyRules(val);

		// 0 = upper case, 1 = lower case, anything else leaves the case as is
		switch (type) {
			case 0 :
				return val.toUpperCase();
			case 1 :
				return val.toLowerCase();
			default :
				return val;
		}
	}
	
	public int getCheckDataFlag() {
		return m_checkDataFlag;
	}
	
	public void setCheckDataFlag(int checkDataFlag) {
		m_checkDataFlag = checkDataFlag;
	}
	
	// Normalise quotes, strip parenthesised text and replace tabs with spaces
	private String applyRules(String str) {
		str = normaliseString(str, APOSTROPHE_RULE);
		str = normaliseString(str, PARENTHESIS_RULE);
		str = normaliseString(str, TAB_RULE);

		// The trim after deletion tidies results, e.g. "Main St (rear)" becomes "Main St".
		return str != null ? str.trim() : str;
	}

	private String normaliseString(String raw, String[] rule) {
		String normalisedString = null;
		if (raw != null) {
			// replaceAll reads rule[REGEX] as a regular expression, which the parenthesis rule
			// relies on.
			normalisedString = raw.replaceAll(rule[REGEX], rule[REPLACEMENT]);
		}

		return normalisedString;
	}
	
	/**
	 * Character.isLetter accepts any Unicode letter, so a name like "Zürich" passes.
	 */
	private boolean containsAlpha(String str) {
		int length = str.length();
		for (int index = 0; index < length; index++) {
			if (Character.isLetter(str.charAt(index))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * preParse calls this for PostCode1, so overriding it changes postcode handling alone.
	 */
	public void setPostCode1(Address pa, Address ura) {
		String ura_postCode1 = ura.getPostCode1();
		if (ura_postCode1 != null) {
			int type = getCheckDataFlag();
			pa.setPostCode1(formatData(ura_postCode1, type));
		}
	}
	
	// remove all non-digit chars from the postcode
	// This could be used if there is certain to be no alpha chars
	// in the postcode. A possible replacement for the "setPostCode1" method.
	protected void removeCharsFromPostcode(Address pa, Address ura) {
		String ura_postCode1 = ura.getPostCode1();
		if (ura_postCode1 != null) {
			int type = getCheckDataFlag();
			String ura_result = formatData(ura_postCode1, type);
			// A null formatted value becomes "", and digits are then kept, so "AB12 3CD" gives
			// "123".
			String result = ura_result == null ? "" : ura_result.replaceAll("\\D","");

			// An all-letter postcode reduces to "", and the field is then left unset instead of
			// blank.
			if (result.length() > 0) {
				pa.setPostCode1(result);
			}
		}
	}
}
