/*
 * Builds the town, state and postcode of a parsed Australian address from an unparsed one. parse
 * first standardizes the separate postcode, town and state fields. When both town and postcode are
 * present it copies them and stops. Otherwise it tokenizes the free-text post address: a single
 * token becomes a postcode or a town, and longer input goes to parseLastlineTokens, which scans
 * from right to left. Afterwards the separate town and state fields override the token results,
 * and the postcode field only fills a gap. The static token sets are read-only and shared by all
 * instances.
 */
package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.AUS.utils.AUS_StringUtilities;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.StringTokenizer;

public class AUS_ParsePostAddressRule implements IParseRule
{
	/**
	 * Used only by isState. Unlike SINGLE_TOKEN_STATES, it has no "OT" entry.
	 */
	private static String[] states = {"QLD","NSW", "VIC", "NT", "SA", "TAS", "WA", "ACT", "QUEENSLAND", "VICTORIA", "TASMANIA"};

	private final static Set<String> AUSTRALIA_TOKENS; 
	/**
	 * These are first words that, followed by an Australia token, name a state. Words starting
	 * with 'W' give WA and the rest give SA.
	 */
	private final static Set<String> AUSTRALIA_STATE_FIRSTWORD_TOKENS; 
	private final static Set<String> SINGLE_TOKEN_STATES; 

	private static String WALES = "WALES";
	private static String TERRITORY = "TERRITORY"; 
	private static String TERRITORY_ABBR = "TERR"; 
    
    /**
     * Key under which a state is stored when there is no state field but the whole post address is
     * a state name.
     */
    public static String POSSIBLE_PIA_SL_STATE = "POSSIBLE_PIA_SL_STATE";


	static
	{
		HashSet<String> set = new HashSet<String>(3); 

		set.add("AUSTRALIA"); 
		set.add("AUS");
		set.add("AU");

		AUSTRALIA_TOKENS = Collections.unmodifiableSet(set); 
		
		set = new HashSet<String>(3); 

		set.add("WESTERN"); 
		set.add("WEST");
		set.add("W");

		set.add("SOUTH");
		set.add("SO");
		set.add("S");

		AUSTRALIA_STATE_FIRSTWORD_TOKENS = Collections.unmodifiableSet(set); 
		

		set = new HashSet<String>(3); 

		set.add("QLD"); 
		set.add("QUEENSLAND");

		set.add("VICTORIA");
		set.add("ACT");
		set.add("WA");

		set.add("TAS");
		set.add("TASMANIA");
		
		set.add("SA"); 
		set.add("NT"); 
		set.add("VIC"); 
		set.add("NSW");
		set.add("OT"); 

		SINGLE_TOKEN_STATES = Collections.unmodifiableSet(set); 
	}


	@Override
	public void parse(Address ura, Address pa, IConstraints constraints)
		throws ParserException
	{
		String postcode = null, town=null;
		StringBuffer stateStr = new StringBuffer(); 
		String state = null; 

		// Cleared so that the later null check sees only a postcode found by this parse.
		pa.setPostCode1(null); 

		// Gives null for empty or malformed input, so postcode may be absent from here on.
		postcode = standardizePostalCode(AUS_StringUtilities.standardize(ura.getPostCode1(), true), constraints); 
		if( ura.getAreaName3() != null && ura.getAreaName3().trim().length() > 0 )
		{
			town = AUS_StringUtilities.standardize(ura.getAreaName3(), true); 
		}

		if( ura.getAreaName1() != null && ura.getAreaName1().trim().length() > 0 )
		{
			// A full name such as "QUEENSLAND" is reduced here to "QLD".
			state = abbrState(AUS_StringUtilities.standardize(ura.getAreaName1(), true)); 
		}

		// In this path the free-text post address is never examined.
		if( town != null && postcode != null )
		{
			pa.setAreaName3(town.trim()); 
			pa.setPostCode1(postcode.trim()); 

			if( state != null )
			{
				pa.setAreaName1(state.trim()); 
			}

			return; 
		}

		if( ura.getPostAddress() != null && ura.getPostAddress().trim().length() > 0 )
		{
			StringTokenizer tokens = new StringTokenizer(AUS_StringUtilities.standardize(ura.getPostAddress(), true)); 

			if( tokens.countTokens() == 0 )
			{
				return; 
			}

			LinkedList listOfTokens = StringUtilities.tokensToList(tokens); 

			if( listOfTokens == null || listOfTokens.size() < 1 )
			{
				return; 
			}

			int tokenCount = listOfTokens.size(); 

			if( tokenCount == 1 )
			{
				//
				// one token only - assume it's postcode then town 
				//
				String token = (String)listOfTokens.getFirst(); 
				token = token.trim(); 
				
				if( isPostalCode(token) )
				{
					pa.setPostCode1(token);
				}
				else if( StringUtilities.hasNumeric(token) )
				{
					// A three-character token gets a leading zero, e.g. "800" becomes "0800". A
					// mixed token such as "A12" becomes "0A12", fails the check, and sets nothing.
					if( token.length() == 3 )
					{
						token = "0" + token; 
						if( isPostalCode(token) )
						{
							pa.setPostCode1(token);
						}
					}
				}
				else if( !AUSTRALIA_TOKENS.contains(token.trim() )
						  && !SINGLE_TOKEN_STATES.contains(token.trim()) )
				{
					pa.setAreaName3(token.trim());  
				}
			}
			else
			{
				parseLastlineTokens(pa, listOfTokens); 
			}

		}

		// A postcode found in the free text wins; the field value only fills the gap.
		if( pa.getPostCode1() == null )
		{
			pa.setPostCode1(postcode); 
		}

		// The town and state fields override whatever token parsing set.
		if( town != null )
		{
			pa.setAreaName3(town.trim()); 
		}

		if( state != null )
		{
			pa.setAreaName1(abbrState(state.trim())); 
		}
		else
		{
			// Needs the whole text to match, e.g. "Victoria" stores "VIC" under
			// POSSIBLE_PIA_SL_STATE.
			if( ura.getPostAddress() != null && isState(ura.getPostAddress().trim().toUpperCase()) )
			{
                pa.getAdditionalFields().put(POSSIBLE_PIA_SL_STATE, abbrState(ura.getPostAddress().trim().toUpperCase()));
			}
		}

        pa.setPostAddress(null); 
	
	}
	

	/**
	 * Lookup tokens in LinkedList and put the result into pa. The tokens 
	 * are scanned from the last one to the first one. 
	 * 
	 * @param pa parsed address that will be set
	 * @param listOfTokens non-null linked list containing 2 or more tokens.
	 */
	protected void parseLastlineTokens(Address pa, LinkedList listOfTokens)
	{
		// After a state is found, any further state words to its left are treated as town words.
		boolean bFoundFullState = false; 

		LinkedList<String> townTokens = new LinkedList<String>();

		// Branches that match multi-word states decrement i themselves, so the words they consume
		// are skipped.
		for( int i=listOfTokens.size()-1 ; i>= 0;i-- )
		{
			String token = (String)listOfTokens.get(i);

			// Every four-digit token overwrites the last one, so in a right-to-left scan the
			// leftmost postcode wins.
			if( isPostalCode(token) )
			{
				pa.setPostCode1(token); 
			}
			else if( !bFoundFullState && SINGLE_TOKEN_STATES.contains(token) )
			{
				pa.setAreaName1(token); 
				bFoundFullState = true; 
			}
			else if( !bFoundFullState && AUSTRALIA_TOKENS.contains(token) && i > 0 )
			{
				String test  = (String)listOfTokens.get(i-1); 

				if( AUSTRALIA_STATE_FIRSTWORD_TOKENS.contains(test))
				{
					bFoundFullState = true; 
					i--; 

					if( test.charAt(0) == 'W' )
					{
						pa.setAreaName1("WA"); 
					}
					else
					{
						pa.setAreaName1("SA"); 
					}
				}
			}
			else if( !bFoundFullState && StringUtilities.equalStrings(WALES,token) && i > 1 )
			{
				String testSouth = (String)listOfTokens.get(i-1); 
				String testNew = (String)listOfTokens.get(i-2); 

				// Matches "NEW SOUTH WALES" and "NEW S WALES". WALES needs two words before it.
				if( "NEW".equals(testNew) && ("SOUTH".equals(testSouth) || "S".equals(testSouth)) )
				{
					pa.setAreaName1("NSW"); 
					bFoundFullState = true; 
					i-=2; 
				}
				else
				{
					townTokens.add(token); 
				}
			}
			else if( !bFoundFullState && i > 0 && 
			         (StringUtilities.equalStrings(TERRITORY,token)  ||
				      StringUtilities.equalStrings(TERRITORY_ABBR, token) )
				   )
			{
				String testTerritory = (String)listOfTokens.get(i-1); 

				// "NORTHERN TERRITORY" or "NORTHERN TERR" gives NT. "AUSTRALIAN CAPITAL
				// TERRITORY", or an Australia token before CAPITAL, gives ACT.
				if( "NORTHERN".equals(testTerritory) )
				{
					pa.setAreaName1("NT"); 
					bFoundFullState = true; 
					i--; 
				}
				else if( "CAPITAL".equals(testTerritory) && i > 1 )
				{
					String testAustralian = (String)listOfTokens.get(i-2); 

					if( "AUSTRALIAN".equals(testAustralian) || AUSTRALIA_TOKENS.contains(testAustralian) )
					{
						pa.setAreaName1("ACT");
						bFoundFullState = true; 
						i-=2; 
					}
					else
					{
						townTokens.add(token);
					}
				}
				else
				{
					townTokens.add(token);
				}
			}
			else
			{
				townTokens.add(token); 
			}
		}

		// set town
		StringBuilder townBuf = new StringBuilder();

		// Town tokens were collected right to left, so they are read backwards to restore order.
		// For example, "ST KILDA VIC 3182" collects [KILDA, ST] and produces "ST KILDA". With no
		// tokens the town is an empty string.
		for( int i=townTokens.size()-1; i >= 0; i-- )
		{
			townBuf.append(townTokens.get(i));

			if( i != 0 )
			{
				townBuf.append(' ');
			}
		}

		pa.setAreaName3(townBuf.toString()); 
	}

	
	/**
	 * The comparison ignores case. state is dereferenced, so it must not be null.
	 */
	public static boolean isState(String state)
	{
		for( int i = 0; i < states.length; i++ )
		{
			if( state.equalsIgnoreCase(states[i]) )
				return true;
		}

		return false;
	}

	/**
	 * Only strings longer than three characters are mapped, by prefix, e.g. "AUSTRALIAN CAPITAL"
	 * gives ACT. Shorter values and unmatched prefixes are returned unchanged, so applying this
	 * again to an abbreviation leaves it as it is.
	 */
	private String abbrState(String state)
	{
		if( state.trim().length() > 3 )
		{
			if(state.startsWith("QUE"))
				return "QLD";
			else if(state.startsWith("NEW"))
				return "NSW";
			else if(state.startsWith("VIC"))
				return "VIC";
			else if(state.startsWith("SOU"))
				return "SA";
			else if(state.startsWith("TAS"))
				return "TAS";
			else if(state.startsWith("NOR"))
				return "NT";
			else if(state.startsWith("WES"))
				return "WA";
			else if(state.startsWith("AUS"))
				return "ACT";
		}

		return state; 
	}

	/**
	 * True only for exactly four characters that StringUtilities.isNumeric accepts.
	 */
	private boolean isPostalCode(String pc)
	{
		if(pc == null || pc.length() == 0)
			return false;

		if(!StringUtilities.isNumeric(pc))
			return false;

		if(pc.length() == 4)
			return true;

		return false;
	}

	/**
	 * "3000" is kept and "800" becomes "0800". "003000" drops its two leading zeros to give
	 * "3000", while "13000" gives null because its extra leading character is not '0'. Lengths of
	 * one or two give null.
	 */
	private String standardizePostalCode(String postalCode, IConstraints constraints)
	{
		if( StringUtilities.isEmpty(postalCode))
		{
			return null; 
		}

		postalCode = postalCode.trim(); 

		if( postalCode.length() == 4 )
		{
			if( !StringUtilities.isNumeric(postalCode) )
			{
				return null;
			}

			return postalCode;
		}
		else if( postalCode.length() == 3 )
		{
			if( !StringUtilities.isNumeric(postalCode) )
			{
				return null;
			}

			StringBuffer buf = new StringBuffer(4); 
			buf.append('0');
			buf.append(postalCode); 
			return buf.toString();
		}
		else if( postalCode.length() > 4 )
		{
			//
			// more than four zip digits 
			//
			int additionalCount =  postalCode.length() - 4; 
			for( int index = 0; index < additionalCount; index++ )
			{
				if( postalCode.charAt(index) != '0' )
				{
            			    return null;
				}
			}

			String subStr = postalCode.substring(additionalCount, postalCode.length()); 

			if(StringUtilities.isNumeric(subStr))
			{
				return subStr; 
			}
		}

           	return null; 
	}


	/**
	 * Works out if the given town could be a valid town name for Australia.
	 * At present this is simply a short-cut method which only checks the string
	 * for numeric characters. 
	 * 
	 * @param town
	 * @return true if town could be a valid town for Australia.
	 */
	public static boolean isValidTownName(String town)
	{
		return !StringUtilities.hasNumeric(town); 
	}

}
