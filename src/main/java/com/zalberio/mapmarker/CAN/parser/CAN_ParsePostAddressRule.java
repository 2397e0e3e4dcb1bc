package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.TaggedToken;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Top level of the parser tree.
 * Given the address object:
 * 		<PostAddress>EDMONTON T1T4H8 ALBERTA</PostAddress>
 * This rule class determines which tokens correspond to CITY, PROVINCE, or POSTCODE:
 * 		postCode1 = "T1T"
 * 		postCode2 = "4H8"
 * 		area name 1 = AB
 * 		area name 3 = EDMONTON
 *
 * In the absence of some canonical address definitions,
 * 	area name 3 will be set to the City or equivalent
 *
 * @see com.zalberio.mapmarker.core.parser.IParseRule
 *
 */
public class CAN_ParsePostAddressRule implements IParseRule
{
	/** Unique value assigned to list tokens that represent the city name */
	public static final String TAG_CITY = "CITY";
	/** Unique value assigned to list tokens that represent the province name */
	public static final String TAG_PROVINCE = "PROVINCE";
	/** Unique value assigned to list tokens that represent the postcode tokens */
	public static final String TAG_POSTCODE = "POSTCODE";

	/** std regex string for the FSA allowed values 
	 * [A-Z][\d|O][A-Z]
	 * Note that the 1st and 3rd characters can be 0
	*/
	private static final String FSA_REGEX_STRING = "(([A-Z])|(0))((\\d)|(O))(([A-Z])|(0))";
	/** regex pattern to match against a valid FSA */
	private static final Pattern FSA_MATCH_REGEX = Pattern.compile("^" + FSA_REGEX_STRING + "$");
	/** regex pattern to fix an FSA with 0's misread as O's or vice versa */
	private static final Pattern FSA_FIXER_REGEX = Pattern.compile(FSA_REGEX_STRING);

	/** std regex string for the LDU allowed values - note here things change!
	 * [\d|O][A-Z|0][\d|O]
	 * Note that the 1st and 3rd characters can be O's and the 2nd can be 0
	 * */
	private static final String LDU_REGEX_STRING = "((\\d)|(O))(([A-Z])|(0))((\\d)|(O))";
	/** regex pattern to match against a valid LDU */
	private static final Pattern LDU_MATCH_REGEX = Pattern.compile("^" + LDU_REGEX_STRING + "$");
	/** regex pattern to fix an LDU with 0's misread as O's or vice versa */
	private static final Pattern LDU_FIXER_REGEX = Pattern.compile(LDU_REGEX_STRING);
	
	/** regex describing the allowed to separator to combine FSA/LDU into a single
	 * token
	 */
	private static final String FSALDU_SEPARATORS_REGEX_STRING = " |-|/";
	
	/** std regex string for the FSA/LDU allowed values 
	 * [A-Z][\d|O][A-Z]( |-|/)?[\d|O][A-Z][\d|O]
	 * The separator is optional and can be a space, a dash or a slash
	 */
	private static final String FSALDU_REGEX_STRING = FSA_REGEX_STRING + '(' + FSALDU_SEPARATORS_REGEX_STRING + ")?" + LDU_REGEX_STRING ;
	/** regex pattern to match against a valid FSALDU */
	private static final Pattern FSALDU_MATCH_REGEX = Pattern.compile("^" + FSALDU_REGEX_STRING + "$");

	/** the list of provence abbreviations */
	private static final Set m_provAbbrs;
	/** String tokens that end province names */
	private static final Set m_provEndings;
	/** the list of provence names */
	private static final Map m_provNames;	
	/**
	 * Characters stripped from the start of a post address; replaced by an unmodifiable view in
	 * the static block, so it is not final.
	 */
	private static Set badLeadingLLcharSet = new HashSet();

	static
	{
		// A province must always appear on a Canadian mailing address.
		
		// create a string array with the abbreviations for all Canadian provinces
		String[] prAbbr = { "AB", "BC", "MB", "NB", "NL", "NT", "NS", "NU", "ON", "PE", "QC", "SK", "YT" };
		// Load factor 1 with capacity equal to the entry count lets the fixed entries fit without
		// a resize.
		Set provAbbrs = new HashSet( prAbbr.length, 1f );
		for( int i = 0; i < prAbbr.length; i++ )
		{
			provAbbrs.add( prAbbr[ i ] );
		}
		m_provAbbrs = Collections.unmodifiableSet( provAbbrs );

		// String token endings for Canadian province names:
		// PROVINCE		ISLAND		EDWARD
		// TERRITORY	ISL			BRITANNIQUE
		// TERRITORIES	I			LABRADOR
		// COLUMBIA		NORD-OUEST	ECOSSE
		// BRUNSWICK	OUEST		ÉCOSSE
		// SCOTIA		ÉDOUARD		EDOUARD
		// FOUNDLAND
		String[] prEndings = { "PROVINCE", "TERRITORY", "TERRITORIES", "COLUMBIA", "BRUNSWICK", "SCOTIA", "ISLAND", "ISL", "I", "EDWARD", "BRITANNIQUE", "LABRADOR", "NORD-OUEST", "OUEST", "ECOSSE", "ÉCOSSE", "ÉDOUARD", "EDOUARD", "FOUNDLAND" };
		Set provEnds = new HashSet( prEndings.length, 1f );
		for( int i = 0; i < prEndings.length; i++ )
		{
			provEnds.add( prEndings[ i ] );
		}
		m_provEndings = Collections.unmodifiableSet( provEnds );

		// create a map contanining possible Canadian province names
		Map provNames = new HashMap();
		populateProvNames(provNames);
		m_provNames = Collections.unmodifiableMap( provNames );
		
		// Boxed Characters are stored, so contains() with an autoboxed char from the address finds
		// them.
		Character[] chars = { '.', ',', '-', '_', '&', '$'};
		for (char ch : chars) badLeadingLLcharSet.add(ch);
		badLeadingLLcharSet = Collections.unmodifiableSet(badLeadingLLcharSet);
	}

	/**
	 * Invoked by the parent when triggered.
	 * @param ura the unparsed address
	 * @param pa the parsed address
	 * @throws ParserException typically thrown when the unparsed 
	 * data contained in the post address attribute cannot be
	 * accurately parsed
	 * @see com.zalberio.mapmarker.core.parser.IParseRule#parse(Address, Address, IConstraints)
	 */
	@Override
	public void parse( Address ura, Address pa, IConstraints constraints ) throws ParserException
	{
		// Both addresses are cleaned before anything is read, so later steps see the fields with
		// bad characters replaced by spaces.
		RemoveBadCharsLastLine(pa);
		RemoveBadCharsLastLine(ura);
		// the unparsed post address, if present, replaces the parsed one
		String postAddress = ura.getPostAddress();
		// workspace TaggedTokenList will contain address elements shared by
		// the tagging and setting processing steps
		TaggedTokenList tokens = null;
		
		// When the unparsed post address is absent, the token list stays empty, tagging finds
		// nothing, and the set* steps fall back to the explicit fields.
		if (postAddress != null)
		{
			//clear parsed post address because it will not be used for address parsing
			pa.setPostAddress(null);

			// got a post address -- we're going to manipulate it
			// first remove quotes that have been observed in the text
			postAddress = AddressUtils.stripEndQuotes( postAddress );

			// tokenize the post address text
			// tokens delimited by the specified delimiters and
			// tokens attached or enclosed within parentheses are returned
	
			// delimiter string is spaces, commas, open and close parens
			StringTokenizer st = null;
			// Uppercasing first lets the uppercase regexes, sets and map keys match. Hyphen and
			// slash are not delimiters, so "T1T-4H8" stays one token for the combined postcode
			// check.
			st = new StringTokenizer( postAddress.toUpperCase(), " ,()" );
			
			// create the TaggedTokenList
			tokens = new TaggedTokenList( st );
		}
		else
		{
			// create an empty TokenList
			tokens = new TaggedTokenList();
		}

		// locate postcode tokens			
		tagPostCode( pa, tokens );
		// you've got some tokens left (hopefully) ...
		// locate province tokens
		tagProvince( pa, tokens );
		// get untagged tokens
		// all remaning untagged tokens are the city
		tagCity( pa, tokens );
		
		// set the postcode explicitly from the tagged list only
		setPostCode( ura, pa, tokens );
		// set the province explicitly from the tagged list only
		setProvince( ura, pa, tokens );
		// set the city explicitly from the tagged list only
		setCity( ura, pa, tokens );

		// The cast requires pa to be a CAN_ParsedAddress. This runs after setProvince and
		// setPostCode, so it sees the final province and fixed FSA.
		if ( isQCAddress( (CAN_ParsedAddress) pa ) )
		{
			((CAN_ParsedAddress) pa).setQC(true);
		}
		// Runs after setPostCode, so a misread "KOA" has already become "K0A" and counts as rural.
		checkRuralFSA((CAN_ParsedAddress)pa);
	}

	/**
	 * Tags any the tokens that locate FSA-LDU pairs
	 * @param pa the parsed address
	 * @param tokens a tokenized version of the post address portion of the
	 * unparsed address
	 */
	protected void tagPostCode( Address pa, TaggedTokenList tokens )
	{		
		if( tokens == null || tokens.size() == 0 )
		{
			return;
		}

		// we want to start the search at the end of the list
		for ( int idx = tokens.size() - 1; idx >= 0; idx-- )
		{
			TaggedToken currentToken = tokens.get( idx );
			// move along if the token has already been tagged
			if( currentToken.isTagged() )
			{
				continue;
			}

			// get current token value
			String currentValue = currentToken.getValue();

			// check the previous token, so you can differentiate between a
			// valid FSA/LDU pair
			TaggedToken prevToken = ( idx > 0 ) ? tokens.get( idx - 1 ) : null;
			// if the previous token has been tagged, chuck it...
			if( prevToken != null && prevToken.isTagged() )
			{
				// A token already tagged elsewhere cannot be the FSA half of a pair.
				prevToken = null;
			}

			// valid FSA-LDU pair is given precedence over repeated tokens
            // of questionable status
			if( prevToken != null && isValidLDU( currentValue ) )
			{
				if( isValidFSA( prevToken.getValue() ) )
				{
					// found a FSA-LDU pair, tag both
					currentToken.setTag( TAG_POSTCODE );
					prevToken.setTag( TAG_POSTCODE );
					// no more parsing required
					return;
				}
			}
			else if( isValidFSA( currentValue ) )
			{
				currentToken.setTag( TAG_POSTCODE );
				// no more parsing required
				return;
			}
			else if (isValidFSALDU(currentValue))
			{
				currentToken.setTag(TAG_POSTCODE);
				return;
			}
		}

		//CONSIDER: this code should be removed
		// if we get here, the FSA/LDU may have become disassociated
		// ie: either removed from the post address string or broken over
		// lines; only checking for the FSA
		for ( int idx = tokens.size() - 1; idx >= 0; idx-- )
		{
			TaggedToken currentToken = tokens.get( idx );
			if ( currentToken.isTagged() )
			{
				continue;
			}

			String currentValue = currentToken.getValue();

			// checking this last as a potential FSA when the leading char
			// is 0 is a bit weak
			if ( '0' != currentValue.charAt( 0 ) )
			{
				continue;
			}

			// tagLeadingZeroFSA tags the first qualifying token scanning forward.
			if ( this.tagLeadingZeroFSA( (CAN_ParsedAddress) pa, tokens ) )
			{
				// no more parsing required
				return;
			}
		}
	}

	/**
	 * Sets the postcode (FSA and LDU) either from the explicit postcode fields
	 * of the parsed address or from the tagged postcode tokens.
	 * @param ura the unparsed address
	 * @param pa the parsed address
	 * @param tokens a tokenized version of the post address portion of the
	 * unparsed address
	 */
	protected void setPostCode( Address ura, Address pa, TaggedTokenList tokens )
	{		
		// container variables to hold FSA and LDU strings prior to assignemt
		String FSA = "";
		String LDU = "";
		
		// explicit postCode1 value assignment
		String tmp = pa.getPostCode1();
		// An explicit postCode1 on the parsed address takes precedence over any tagged tokens.
		if( !StringUtilities.isEmpty( tmp ) )
		{
			tmp = tmp.trim().toUpperCase();
			int FSALength = tmp.length();

			// Leading zeros are dropped before validation, e.g. "0K1A0B1" becomes "K1A0B1".
			while ( FSALength > 0 && '0' == tmp.charAt( 0 ) )
			{
				tmp = tmp.substring( 1 );
				FSALength--;
			}

			// test if tmp is a combined FSALDU
			if ( this.isValidFSALDU( tmp ) )
			{
				// First and last three characters, so any separator is dropped: "K1A-0B1" gives
				// "K1A" and "0B1".
				FSA = tmp.substring( 0, 3 );
				LDU = tmp.substring( tmp.length() - 3 );
			}

			// not a valid FSALDU -- treat it as the FSA
			else
			{
				FSA = tmp;

				// pick up the LDU portion here
				LDU = pa.getPostCode2();
				// A null postCode2 becomes "" so fixLDU never gets null.
				LDU = ( LDU == null ) ? "" : LDU.trim().toUpperCase();
			}

		}
		else
		{
			// get a list of all of the tagged postcode tokens
			// from here on in, we're only interested in the first one
			tmp = tokens.getTaggedTokenString( this.TAG_POSTCODE ).trim().toUpperCase();
			if( !StringUtilities.isEmpty( tmp ) )
			{
				// remove all leading zeros
				while( !tmp.isEmpty() && '0' == tmp.charAt( 0 ) )
				{
					tmp = tmp.substring( 1 );
				}

				// Three characters or fewer become the FSA with an empty LDU. Otherwise the first
				// and last three are used, ignoring anything between.
				FSA = tmp.length() > 3 ? tmp.substring( 0, 3 ) : tmp;
				LDU = tmp.length() > 3 ? tmp.substring( tmp.length() - 3 ) : "";
			}
		}
		
		// Always runs, so when nothing was found both post codes are overwritten with empty
		// strings.
		assignFSALDU( (CAN_ParsedAddress) pa, FSA, LDU );
	}

	/**
	 * Tags any the tokens that locate FSA-LDU pairs that were missed by
	 * <code>tagPostCode</code>.<br>
	 * A valid FSA should not begin with a 0; leading zeros are stripped
	 * before the remaining text is tested.
	 * @param pa the parsed address
	 * @param tokens a tokenized version of the post address portion of the
	 * unparsed address
	 * @return a <code>boolean</code>identifying success in locating a potential
	 * FSA with a leading zero
	 *
	 */
	protected boolean tagLeadingZeroFSA( CAN_ParsedAddress pa, TaggedTokenList tokens )
	{
		// YYY: Isn't the first line of code below redundant?
		// YYY: tagPostCode returns immediately at first line
		// YYY: if (tokens == null || tokens.size() == 0)
		if ( tokens == null ||
		    tokens.size() == 0 )
		{
			return false;
		}

		// get the first untagged token
		int startPosition = tokens.indexOfFirstUntaggedToken();
		// Starts at the first untagged token; a negative or out-of-range index means there is
		// nothing to examine.
		if ( startPosition < 0 ||
		    startPosition >= tokens.size() )
		{
			return false;
		}

		// begin examining the list at this position forward
		for ( int i = startPosition; i < tokens.size(); i++ )
		{
			TaggedToken t = tokens.get( i );
			if ( t.isTagged() )
			{
				continue;
			}

			String tmp = t.getValue();
			int length = tmp.length();

			// Only tokens with a leading zero are candidates here.
			if ( '0' != tmp.charAt( 0 ) )
			{
				continue;
			}
			// remove leading zeros and test for FSA validity
			StringBuilder sb = new StringBuilder( tmp );
			// For example "0A1B" becomes "A1B", length 3, which passes the FSA check.
			while ( length > 0 && sb.charAt( 0 ) == '0' )
			{
				sb.deleteCharAt( 0 );
				length--;
			}

			// if the remaining string is potentially an FSA
			// and at least 3 characters long
			if ( length >= 3 )
			{
				if ( this.isValidFSA( sb.toString() ) || this.isValidFSALDU( sb.toString() ) )
				{
					tokens.setTag( i, this.TAG_POSTCODE );
					// no more parsing required
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Convenience method. Parses a valid postcode and assigns it to the parsed
	 * address. 
	 * @param pa the address being parsed.
	 * @param FSALDU a <code>String</code>.
	 * @return <code>true</code> if the post code was modified <code>false</code>
	 * otherwise.
	 */
	protected boolean assignFSALDU( CAN_ParsedAddress pa, String FSALDU )
	{
		// "K1A0B1" splits into "K1A" and "0B1". "K1A" alone gives an empty LDU.
		String FSA = FSALDU.length() > 3 ? FSALDU.substring( 0, 3 ) : FSALDU;
		String LDU = FSALDU.length() > 3 ? FSALDU.substring( FSALDU.length() - 3 ) : "";
		return this.assignFSALDU( pa, FSA, LDU );
	}

	/**
	 * Assigns FSA and LDU strings to the parsed address.
	 * @param pa the address being parsed.
	 * @param FSA a <code>String</code>.
	 * @param LDU a <code>String</code>.
	 * @return <code>true</code> if the post code was modified <code>false</code>
	 * otherwise.
	 */
	protected boolean assignFSALDU( CAN_ParsedAddress pa, String FSA, String LDU )
	{
		boolean bChanged = false;

		// fixFSA trims and uppercases. The fixed flag is raised only for changes beyond letter
		// case, e.g. "KOA" becomes "K0A" and is flagged.
		String fixedFSA = fixFSA( FSA );
		pa.setPostCode1( fixedFSA );
		if ( !FSA.equalsIgnoreCase( fixedFSA ) )
		{
			pa.setFixedPostCode1( true );
			bChanged = true;
		}

		// For example "OB1" becomes "0B1" and sets the LDU fixed flag.
		String fixedLDU = fixLDU( LDU );
		pa.setPostCode2( fixedLDU );
		if ( !LDU.equalsIgnoreCase( fixedLDU ) )
		{
			pa.setFixedPostCode2( true );
			bChanged = true;
		}

		return bChanged;
	}

	/**
	 * Tags any the tokens that contain province information
	 * @param pa the parsed address
	 * @param tokens a tokenized version of the post address portion of the
	 * unparsed address
	 */
	protected void tagProvince( Address pa, TaggedTokenList tokens )
	{
		// try to locate a province token
		// first begin at the end of the tokenized string, that's where they're usually located
		for ( int idx = tokens.size() - 1; idx >= 0; idx-- )
		{
			TaggedToken currentToken = tokens.get( idx );
			// move along if the token has already been tagged
			// unlikely
			if( currentToken.isTagged() )
			{
				continue;
			}

			// get current token value
			String testState = currentToken.getValue();

			// check if the current token is a province abbreviation
			if ( testState.length() == 2 && m_provAbbrs.contains( testState ) )
			{
				currentToken.setTag( TAG_PROVINCE );
				// no more parsing necessary
				return;
			}
			else
			{
				// optimistically assign the tag
				// as there isn't another option
				tokens.setTag( idx, TAG_PROVINCE );

				// there isn't one token naming provinces without a 2 char
				// abbreviation so we'll try 3-
				int tokensConsidered = 1;
				// check for special endings
				if ( ( idx > 0 ) && m_provEndings.contains( testState ) )
				{
					// go backwards from idx-1 to idx-3
					// testing that the tokens are not
					// tagged -- we don't want to steal
					// somebody else's tag ...
					int tmpIdx = 0;
					for ( int i = 1; i <= 3; i++ )
					{
						tmpIdx = idx - i;
						if ( tmpIdx < 0 || tokens.isTagged( tmpIdx ) )
						{
							break;
						}
						tokens.setTag( tmpIdx, TAG_PROVINCE );
						tokensConsidered += 1;
					}
				}

				// get the string/s to test
				while ( tokensConsidered > 0 )
				{
					String provName = tokens.getTaggedTokenString( TAG_PROVINCE );
					if ( !StringUtilities.isEmpty( provName ) && m_provNames.get( provName ) != null )
					{
						return;
					}
					else
					{
						// reset the tokens that were not the province name
						// and make another attempt
						tokensConsidered--;
						tokens.setTag( idx - tokensConsidered, null );
					}
				}
			}
		}
	}

	/**
	 * Sets the province (state) explicitly from the tagged list only
	 * @param ura the unparsed address
	 * @param pa the parsed address
	 * @param tokens a tokenized version of the post address portion of the
	 * unparsed address
	 */
	protected void setProvince( Address ura, Address pa, TaggedTokenList tokens )
	{	
		// An explicit areaName1 wins and the tokens are ignored. If it maps to no abbreviation, it
		// is left as given.
		String province = pa.getAreaName1();
		if ( !StringUtilities.isEmpty( province ) )
		{
			// explicit areaName1 value assignment
			province = getProvinceAbbreviation( province );
			if ( !StringUtilities.isEmpty( province ) )
			{
				pa.setAreaName1( province );
			}
			return;
		}

		// areaName1 value assignment from the tagged tokens
		province = tokens.getTaggedTokenString( TAG_PROVINCE );
		if ( !StringUtilities.isEmpty( province ) )
		{
			province = getProvinceAbbreviation( province );
		}

		// With no recognised province, areaName1 is left untouched.
		if ( !StringUtilities.isEmpty( province ) )
		{
			pa.setAreaName1( province );
		}
		return;
	}

	/**
	 * Tags any the tokens that holdcity information
	 * @param pa the parsed address
	 * @param tokens a tokenized version of the post address portion of the
	 * unparsed address
	 */
	protected void tagCity( Address pa, TaggedTokenList tokens )
	{
		if( tokens == null || tokens.size() == 0 )
		{
			return;
		}

		// Tags only the run of untagged tokens from the first untagged one up to the next tagged
		// token. In "EDMONTON T1T 4H8 ALBERTA" only "EDMONTON" becomes the city.
		int startPosition = tokens.indexOfFirstUntaggedToken();
		if( startPosition < 0 || startPosition >= tokens.size() )
		{
			return;
		}

		// probably can't do better than this
		for( int i = startPosition; i < tokens.size(); i++ )
		{
			TaggedToken t = tokens.get( i );
			if( t.isTagged() )
			{
				break;
			}
			t.setTag( TAG_CITY );
		}
	}

	/**
	 * Sets the city explicitly from the tagged list only
	 * @param ura the unparsed address
	 * @param pa the parsed address
	 * @param tokens a tokenized version of the post address portion of the
	 * unparsed address
	 */
	protected void setCity( Address ura, Address pa, TaggedTokenList tokens )
	{	
		// explicit areaName3 value assignment
		String city = ura.getAreaName3();
		if( !StringUtilities.isEmpty( city ) )
		{
			city = city.trim().toUpperCase();
		}
		if( !StringUtilities.isEmpty( city ) )
		{
			pa.setAreaName3( city );
			return;
		}

		// get all of the tagged city tokens
		city = tokens.getTaggedTokenString( TAG_CITY );
		if ( !StringUtilities.isEmpty( city ) )
		{
			pa.setAreaName3( city );
		}
	}
	
	/**
	 * Tests if this string matches the expected postcode pattern.
	 * @param text the string to check.
	 * @return <code>true</code> if <code>text</code> matches an FSA followed by an
	 * optional separator and an LDU (something like A6R7H5 or A6R-7H5).
	 * otherwise <code>false</code>.
	 * 
	 */
	static boolean isValidFSALDU( String text )
	{
		// Null gives false. Input is trimmed and uppercased, so "k1a 0b1" matches.
		return text != null && FSALDU_MATCH_REGEX.matcher( text.trim().toUpperCase() ).matches();
	}

	/**
	 * Tests if this string matches the expected FSA pattern.
	 * @param text the string to check.
	 * @return <code>true</code> if <code>text</code> matches the pattern
	 * letter-digit-letter, where 0's and O's may be swapped (things like A8B).
	 * otherwise <code>false</code>.
	 * 
	 */
	static boolean isValidFSA( String text )
	{
		return text != null && FSA_MATCH_REGEX.matcher( text.trim().toUpperCase() ).matches();
	}

	/**
	 * Tests if this string matches the expected LDU pattern.
	 * @param text the string to check.
	 * @return <code>true</code> if <code>text</code> matches the pattern
	 * digit-letter-digit, where 0's and O's may be swapped (something like
	 * 1P9 or 0BO). otherwise <code>false</code>.
	 * 
	 */
	static boolean isValidLDU( String text )
	{
		return text != null && LDU_MATCH_REGEX.matcher( text.trim().toUpperCase() ).matches();
	}

	/**
	 * Tests a string against FSA_FIXER_REGEX and replaces misplaced 0's with O's
	 * and misplaced O's with 0's
	 * @param text the string to fix
	 * @return the fixed string
	 * 
	 * 
	 */
	static String fixFSA( String text )
	{
		// find() is used, so the first three-character match anywhere counts: "K1A0B1" yields
		// "K1A". Text with no match is returned unchanged.
		Matcher m = FSA_FIXER_REGEX.matcher( text.trim().toUpperCase() );
		if ( m.find() )
		{
			StringBuffer fixed = new StringBuffer();
			String tmp;

			//
			// 1st char letter [A-Z] or ZERO [0]
			//
			fixed.append( ( tmp = m.group( 2 ) ) != null ? tmp : "O" );

			//
			// 2nd char digit [0-9] or O
			//
			fixed.append( ( tmp = m.group( 5 ) ) != null ? tmp : "0" );

			//
			// 3rd char letter [A-Z] or ZERO [0]
			//
			fixed.append( ( tmp = m.group( 8 ) ) != null ? tmp : "O" );

			return fixed.toString();
		}

		return text;
	}

	/**
	 * Tests a string against LDU_FIXER_REGEX and replaces misplaced 0's with O's
	 * and misplaced O's with 0's
	 * @param text the string to fix
	 * @return the fixed string
	 * 
	 * 
	 */
	static String fixLDU( String text )
	{
		// Same scheme as fixFSA, with digit and letter positions swapped.
		Matcher m = LDU_FIXER_REGEX.matcher( text.trim().toUpperCase() );
		if ( m.find() )
		{
			StringBuffer fixed = new StringBuffer();
			String tmp;

			// 1st char digit [0-9] or O
			fixed.append( ( tmp = m.group( 2 ) ) != null ? tmp : "0" );

			// 2nd char letter [A-Z] or ZERO [0]
			fixed.append( ( tmp = m.group( 5 ) ) != null ? tmp : "O" );

			// 3rd char digit [0-9] or O
			fixed.append( ( tmp = m.group( 8 ) ) != null ? tmp : "0" );

			return fixed.toString();
		}

		return text;
	}

	/**
	 * Tests if the specified string is a valid Canadian province abbreviation or
	 * name.
	 * @param testProvince the string to test.
	 * @return the provided abbreviation if the tested string is a valid
	 * Canadian province abbreviation, the province abbreviation for the named
	 * province if a province name was detected, or the empty string ( "" ) if
	 * <code>testProvince</code> is invalid or <code>null</code>.
	 */
	protected String getProvinceAbbreviation( String testProvince )
	{
		if ( testProvince != null )
		{
			testProvince = testProvince.trim().toUpperCase();
			// test if testProvince is a valid abbreviation
			if ( testProvince.length() == 2 && m_provAbbrs.contains( testProvince ) )
			{
				// return an unchanged string...
				return testProvince;
			}

			// The map covers full names and alternates in English and French, e.g. "QUEBEC" and
			// "PQ" both give "QC".
			String abbr = (String)m_provNames.get( testProvince );
			if ( abbr != null )
			{
				return abbr;
			}
		}

		return "";
	}
	
	/**
	 * Removes a leading punctuation character from the post address and replaces
	 * unwanted characters of the last line fields by spaces.
	 */
	private void RemoveBadCharsLastLine(Address pa) {
	   
		// Index 0 is the post address. Indices 1 to 4 are areaName1, areaName3, postCode1 and
		// postCode2.
		String[] LastLineParts = new String[5]; //last line parsed post, area1/3,post1/2 
		StringBuffer [] newAddrs = new StringBuffer[5]; //new fields must be generated as parsing occurs. 
		
		// strip a leading punctuation character
		String LL = pa.getPostAddress(); 
		// The test looks at the first non-blank character; leading blanks and that one character are removed.
		if (!StringUtilities.isEmpty(LL) && badLeadingLLcharSet.contains(LL.trim().charAt(0))) pa.setPostAddress(LL.trim().substring(1));
		//LastLineParts[0] could be null, then ...
		LastLineParts[0] = pa.getPostAddress();
		// When a post address exists, only it is cleaned. The separate fields are cleaned only
		// when it is null.
		int start = 0; int end = 1; //process only last line -> single address
		if (LastLineParts[0] == null) { //try with the separate fields ...
		   start = 1; end = 5;
		   LastLineParts[1] = pa.getAreaName1();   	
		   LastLineParts[2] = pa.getAreaName3();   	
		   LastLineParts[3] = pa.getPostCode1();   	
		   LastLineParts[4] = pa.getPostCode2();	    	
	    }
		for (int i = start; i < end; i++) {
			if (LastLineParts[i] != null) {
				for (int j = 0; j < LastLineParts[i].length(); j++) {
					char thischar = LastLineParts[i].charAt(j);
					// Unassigned, space-separator, control and currency characters become spaces;
					// all others are kept. After the '$' is stripped, "$EDMONTON\tAB" becomes
					// "EDMONTON AB".
					int ttype = Character.getType(thischar);	
					switch (ttype) {
					case Character.UNASSIGNED:
					case Character.SPACE_SEPARATOR:
					case Character.CONTROL:
					case Character.CURRENCY_SYMBOL:
				    {
					    //ignore it, replace by space
						if (newAddrs[i] != null) newAddrs[i].append(' ');
						else {
						   newAddrs[i] = new StringBuffer(); newAddrs[i].append(' ');	
						}
				    }
					break;
					default: {
						if (newAddrs[i] == null) { newAddrs[i] = new StringBuffer(""); newAddrs[i].append(thischar);
						} else newAddrs[i].append(thischar);    
					  }
				}
				}
				// Empty fields leave the buffer null and are not rewritten. All others are
				// replaced by the trimmed result.
				if (newAddrs[i] != null) {
				   if (i == 0) pa.setPostAddress(newAddrs[0].toString().trim()); //i == 0 single address
				   else if (i == 1) pa.setAreaName1(newAddrs[i].toString().trim());
				   else if (i == 2) pa.setAreaName3(newAddrs[i].toString().trim());
				   else if (i == 3) pa.setPostCode1(newAddrs[i].toString().trim());
				   else if (i == 4) pa.setPostCode2(newAddrs[i].toString().trim());   
				}
			}
		}
	}
	
	/**
	 * Test to see if this is a Quebec city/address/postcode.
	 *
	 * @param pa the address being parsed.
	 * @return <code>true</code> if the address is a Quebec address, <code>false</code>
	 * otherwise.
	 */
	protected boolean isQCAddress( CAN_ParsedAddress pa )
	{
		// Get area name #1 (province?)
		String testQC;
		testQC = pa.getAreaName1();
		
		// Check if this is a Quebec address
		if ( testQC != null )
		if ( "QC".equals( testQC ) )
		{
			return true;
		}
		
		// no province: check the FSA instead
		if ( testQC == null )
		{
			testQC = pa.getPostCode1();
			if ( testQC != null )
			{   // QC FSA alphas are G, H  & J resp.
				char c = testQC.charAt(0);			
				if ( c == 'G' ||
					c == 'H' ||
					c == 'J' )
				{					
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Only ever sets the flag and never clears it. "K0A" counts as rural.
	 */
	private void checkRuralFSA(CAN_ParsedAddress pa)
	{
			 //An address is rural if the second position in the postal code is a zero
		String postCode1 = pa.getPostCode1();
		if (postCode1 != null)
		{
			 //postal code met minimum length
			if (postCode1.length() > 1)
			{
				//second character in the post code is a zero
				if (postCode1.charAt(1) == '0')                       
				{
						//set the rural fsa flag
					pa.setIsRuralFSA(true);
				}
			}                
		}
	}

	/**
	 * Keys are uppercase to match the uppercased input. Accented and hyphenated spellings are
	 * separate keys because no accent or hyphen folding is done.
	 */
	static void populateProvNames( Map names )
	{
		names.put( "ALBERTA", "AB" );
		names.put( "BRITISH COLUMBIA", "BC" );
		names.put( "COLOMBIE BRITANNIQUE", "BC" );
		names.put( "COLOMBIE-BRITANNIQUE", "BC" );
		names.put( "MANITOBA", "MB" );
		names.put( "NEW BRUNSWICK", "NB" );
		names.put( "NOUVEAU-BRUNSWICK", "NB" );
		names.put( "NOUVEAU BRUNSWICK", "NB" );
		names.put( "NEWFOUNDLAND", "NL" );
		names.put( "NEW FOUNDLAND", "NL" );
		names.put( "NF", "NL" );
		names.put( "LABRADOR", "NL" );
		names.put( "TERRE-NEUVE-ET-LABRADOR", "NL" );
		names.put( "TERRE NEUVE ET LABRADOR", "NL" );
		names.put( "TERRE-NEUVE", "NL" );
		names.put( "TERRE NEUVE", "NL" );
		names.put( "NORTHWEST TERRITORIES", "NT" );
		names.put( "TERRITOIRES DU NORD OUEST", "NT" );
		names.put( "TERRITOIRES DU NORD-OUEST", "NT" );
		names.put( "TERRITOIRES-DU-NORD-OUEST", "NT" );
		names.put( "NOVA SCOTIA", "NS" );
		names.put( "NOUVELLE ECOSSE", "NS" );
		names.put( "NOUVELLE ÉCOSSE", "NS" );
		names.put( "NOUVELLE-ECOSSE", "NS" );
		names.put( "NOUVELLE-ÉCOSSE", "NS" );
		names.put( "NUNAVUT", "NU" );
		names.put( "ONTARIO", "ON" );
		names.put( "PRINCE EDWARD ISLAND", "PE" );
		names.put( "PRINCE EDWARD", "PE" );
		names.put( "P E I", "PE" );
		names.put( "PEI", "PE" );
		names.put( "PRINCE EDWARD ISL", "PE" );
		names.put( "ILE DU PRINCE EDOUARD", "PE" );
		names.put( "ILE-DU-PRINCE-EDOUARD", "PE" );
		names.put( "ILE DU PRINCE ÉDOUARD", "PE" );
		names.put( "ILE-DU-PRINCE-ÉDOUARD", "PE" );
		names.put( "ÎLE DU PRINCE EDOUARD", "PE" );
		names.put( "ÎLE-DU-PRINCE-EDOUARD", "PE" );
		names.put( "ÎLE DU PRINCE ÉDOUARD", "PE" );
		names.put( "ÎLE-DU-PRINCE-ÉDOUARD", "PE" );
		names.put( "PRINCE EDOUARD", "PE" );
		names.put( "PRINCE-EDOUARD", "PE" );
		names.put( "PRINCE ÉDOUARD", "PE" );
		names.put( "PRINCE-ÉDOUARD", "PE" );
		names.put( "PQ", "QC" );
		names.put( "QUÉBEC", "QC" );
		names.put( "QUEBEC", "QC" );
		names.put( "PROV QUÉBEC", "QC" );
		names.put( "PROVINCE DU QUÉBEC", "QC" );
		names.put( "SASKATCHEWAN", "SK" );
		names.put( "YUKON", "YT" );
		names.put( "YUKON TERRITORY", "YT" );
	}
}
