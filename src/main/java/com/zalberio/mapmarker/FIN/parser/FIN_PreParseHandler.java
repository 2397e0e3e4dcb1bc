package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.EMEA.parser.EMEA_PreParseHandler;
import com.zalberio.mapmarker.FIN.FIN_AddressUtils;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;

public class FIN_PreParseHandler extends EMEA_PreParseHandler {
	
	public static final String INPUT_HOUSE_NUMBER = "input_house_number";
	public static final String UNPARSED_INPUT_STREET = "unparsed_input_street";
	
	/**
	 * Indexes into the two-element rule arrays: the pattern comes first and the replacement
	 * second.
	 */
	private static final int REGEX = 0;
	private static final int REPLACEMENT = 1;

	// handle tab character by replacing them with spaces, not to break the tokenizer
	private static final String[] TAB_RULE = 				      {"\t", " "};

	/**
	 * Double quotes and backticks become apostrophes.
	 */
	private static final String[] APOSTROPHE_RULE  = 		      {"[\"`]", "'"};
	/**
	 * The character class holds '/', '(', ' ' and ')', and each is replaced by one space: "A(B)/C"
	 * becomes "A B  C".
	 */
	private static final String[] PARENTHESIS_RULE = 			  {"[/( /)]", " "};

	
	/**
	 * INTERCEPTOR METHOD
	 * This method pre-parses the record sent in for parsing to enable us to
	 * clean up the record and put it in a 'parse-friendly format.
	 *
	 * @param ura address to be pre-parsed
	 * @return formatted Address object
	 */
	public Address preParse(Address ura, IHandler handler) {
		
		/* do typical pre-parsing here */
		Address parsedAddr = super.preParse(ura, handler);

		/* the single address-line (areaname4) is not used, clear it */
		if (!FIN_AddressUtils.isEmpty(parsedAddr.getAreaName4())) {
			// Cleared after the parent's pre-parse, so nothing downstream sees areaName4.
			parsedAddr.setAreaName4(null);
		}

		return parsedAddr;
	} /* preparse */


	/**
	 * Cleans up a string so that it can be parsed properly.
	 *
	 * @param val Raw input string
	 * @param type Cleaning type
	 * @return Formatted string
	 */
	protected String formatData(String val, int type) {

		/* format the input */
		if(val.trim().length()==0) return null;

		// Text made only of brackets or slashes passes the blank check but comes back as an empty
		// string.
		val = applyRules(val);

		// Type 0 gives upper case, type 1 lower case, and any other value returns the cleaned text
		// unchanged.
		switch(type) {
			case 0 :
				return val.toUpperCase();
			case 1 :
				return val.toLowerCase();
		}

		return val;

	}	/* formatData */

	
	/**
	 * Formats the input String.
	 *
	 * @param str Raw input string
	 * @return Formatted string  
	 */
	private String applyRules(String str) {

		str = normaliseString(str, APOSTROPHE_RULE);
		str = normaliseString(str, PARENTHESIS_RULE);
		
		str = normaliseString(str, TAB_RULE);

		// Trimming comes last so that spaces created from brackets and tabs at either end are
		// removed.
		str = str.trim();
		
		return str;
	} /* applyRules */
	

	/**
	 * Handles basic normalisation such as '`' to '''.
	 *
	 * @param raw Raw input string
	 * @param rule Normalising rule
	 * @return Normalised string
	 */
	private String normaliseString(String raw, String[] rule) {

		String normalisedString = null;

		if (raw != null) {
			normalisedString = raw.replaceAll(rule[REGEX], rule[REPLACEMENT]);
		}

		return normalisedString;
	} /* normaliseString */

} /* FIN_PreParseHandler */
