package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class CHE_AddressUtils {
	
	private CHE_AddressUtils() {}
	
	private static final double CLOSE_MATCH_SCORE = 1.0;

	/**
	 * Order is pre-directional, pre-address, main address plus POST_MAIN_SEPARATOR, post-address,
	 * post-directional, generic field 3, then optionally the address number. The result is
	 * trimmed.
	 */
	public static String getFormattedStreetAddress(Address addr, boolean bAppendAddressNumber)
	{
		HashMap fields = addr.getAdditionalFields();
		String postTTSeparator = (String)fields.get("POST_TT_SEPARATOR");
		// Defaults: a space between main and post thoroughfare type, and nothing after the main
		// address.
		postTTSeparator = (postTTSeparator==null ? " " : postTTSeparator);
		String postMainSeparator = (String)fields.get("POST_MAIN_SEPARATOR");
		postMainSeparator = (postMainSeparator==null ? "" : postMainSeparator);
		

		StringBuffer buf = new StringBuffer(100);

		String preDir = addr.getPreDirectional();		
		if (preDir != null) 
		{
			buf.append(preDir);
			buf.append(' ');
		}
				
		if (addr.getPreAddress() != null) 
		{
			String preAddress = addr.getPreAddress();
			buf.append(preAddress);
			// A pre-address ending in '-' joins directly to the main address, e.g. "Alt-" and
			// "Markt" give "Alt-Markt".
			if (buf.length() > 0 && buf.charAt(buf.length() -1) != '-') buf.append(' ');
		}
		
		String newMainAddress = addr.getMainAddress();

		if (postMainSeparator != null && newMainAddress != null) newMainAddress += postMainSeparator;
		if (newMainAddress != null) buf.append(newMainAddress);
		
		String postAddr = addr.getPostAddress();
		if (postAddr != null && postAddr.length() != 0)
		{
			// No space is inserted when the separator is "-" or either side touching the join has
			// a hyphen. For example "Bahnhof" and "strasse" with separator "-" give
			// "Bahnhofstrasse".
			if(! postTTSeparator.equals("-") && postAddr.charAt(0) != '-' && buf.length() > 0 && buf.charAt(buf.length() -1) != '-') buf.append(' ');
			buf.append(postAddr);
		}

		String postDir = addr.getPostDirectional();		
		if (postDir != null) 
		{
			// A non-null post-directional must not be empty, since its first character is read.
			if(! postTTSeparator.equals("-") && postDir.charAt(0) != '-' && buf.length() > 0 && buf.charAt(buf.length() -1) != '-') buf.append(' ');
			buf.append(postDir);
		}
		
		if (addr.getGenericField3() != null)
		{
			buf.append(' ');	
			buf.append(addr.getGenericField3());
		}

		if (bAppendAddressNumber)
		{
			if (addr.getAddressNumber() != null) 
			{
				if (buf.length()>0 && buf.charAt(buf.length() -1) != ' ') 
				{
					buf.append(' ');
					buf.append(addr.getAddressNumber());
				}
				else
				{
						buf.append(' ');
						buf.append(addr.getAddressNumber());			
				}
			}
		}		

		// The trim removes the leading or trailing spaces left by the appends, e.g. when only a
		// pre-directional is set.
		return (buf.toString().trim());
	}

	/**
	 * Order is pre-directional, pre thoroughfare type, pre_addr_common, pre-address,
	 * pre_main_address_common. Each part is followed by a space unless it ends in '-'.
	 */
	public static String getFormattedPreAddress(Address addr)
	{
		HashMap fields = addr.getAdditionalFields();

		StringBuffer buf = new StringBuffer(100);

		String preDir = addr.getPreDirectional();		
		if (preDir != null) 
		{
			buf.append(preDir);
			buf.append(' ');
		}

		String preTT = addr.getPreThoroughfareType();
		if(preTT!=null)
		{
			buf.append(preTT);
			buf.append(' ');
		}
		
		String preAddrCommon = (String) fields.get("pre_addr_common");
		if(preAddrCommon !=null)
		{
			buf.append(preAddrCommon);
			if (buf.length() > 0 && buf.charAt(buf.length() -1) != '-') buf.append(' ');
		}

		if (addr.getPreAddress() != null) 
		{
			String preAddress = addr.getPreAddress();
			buf.append(preAddress);
			if (buf.length() > 0 && buf.charAt(buf.length() -1) != '-') buf.append(' ');
		}

		String preMainCommon = (String) fields.get("pre_main_address_common");
		// An empty value is skipped here, unlike the earlier parts.
		if(preMainCommon != null && preMainCommon.length()!=0)
		{
			buf.append(preMainCommon);
			if (buf.charAt(buf.length() -1) != '-') buf.append(' ');
		}

		return (buf.toString().trim());
	}

	public static boolean isPrefixAndSuffixCloseMatch(Address input,  InternalCandidateAddress addr){
		boolean	isCloseMatch	= true;	
		// Scores must equal 1.0 exactly. A part missing from the input always counts as matching.
		boolean preMatch = (isEmpty(input.getPreAddress()) || (addr.getPreAddressScore() == CLOSE_MATCH_SCORE));
		boolean postMatch = (isEmpty(input.getPostAddress()) || (addr.getPostAddressScore() == CLOSE_MATCH_SCORE));
		if(!(preMatch && postMatch)){
			isCloseMatch = false;
		}
		return isCloseMatch;
	}
	public static boolean isEmpty(String value) {
		return (value == null || value.length() == 0);
	}
	
	
	/**
		Check the housenumber position in the inputedStreetAddress, if it is in the last, arrange the housenumber to the first, else do nothing
		@param inputedStreetAddress
		@return result
	*/
	public static String getModifiedStreetAddress(String inputedStreetAddress){
		String result = null;
		// A null input returns null.
		if (inputedStreetAddress != null){
			// tokenise the inputed string by using the delimiters of the CHE_AddressTerm class, and return the delimiters 
			StringTokenizer tokens	= new StringTokenizer(inputedStreetAddress, CHE_AddressTerm.getDelimiters(), true);
			LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
			if (listOfTokens.isEmpty()) return inputedStreetAddress;
			String firstTerm = (String) listOfTokens.get(0);
			StringBuffer strBuf = new StringBuffer ();
			// If the first token is numeric the input is returned unchanged, even when it also
			// ends in a number.
			if (!StringUtilities.isNumeric(firstTerm)){
				// The first term is not numeric, so check the last term				
				String term = (String) listOfTokens.get(listOfTokens.size() - 1 );
				// Delimiters are kept as tokens, so a trailing delimiter makes the last token
				// non-numeric.
				if (StringUtilities.isNumeric(term.trim())){
					// the last term is numeric
					// rearrange the positions of the tokens
					strBuf.append(term + " ");					
					// The number moves to the front and the rest keeps its separators. If space is
					// a delimiter, "Bahnhofstrasse 12" becomes "12 Bahnhofstrasse " with a
					// trailing space.
					strBuf.append(inputedStreetAddress.substring(0, inputedStreetAddress.length() - term.length()));
				} else {
                    if(term.length() > 1)
                    {
                        // housenumber is appended to the last word of the inputed string
                        int housenumberLength = term.length() - 1;
                        // Handles a number with one trailing non-numeric character, so "Dorfweg
                        // 12a" gives "12a Dorfweg ". A one-character last token is returned
                        // unchanged.
                        if(!(StringUtilities.isNumeric(term.substring(housenumberLength)))
                                && (StringUtilities.isNumeric(term.substring(0,housenumberLength)))){
                            // if first part of the last word is numeric//alphabets and second part is alphabets
                            strBuf.append(term + " ");
                            strBuf.append(inputedStreetAddress.substring(0, inputedStreetAddress.length() - term.length()));
                        } else {
                            // the inputed string is not have the housenumber
                            return inputedStreetAddress;
                        }
                    } else {
                        // the inputed string is not have the housenumber
                        return inputedStreetAddress;
                    }
				}
				result = strBuf.toString();								
			} else {
				// first part of the inputed string is numeric, no need to rearrange
				result = inputedStreetAddress;
			}
		}		
		return result;
	}
	
	/**
		Convert the fields of the given CandidateAddress to proper case in place.
	*/
    public static void converttoCamelCase(CandidateAddress address){
    	// A null address is ignored. Fields are replaced on the given object.
    	if(address != null){
	    	address.setGenericField1(StringUtilities.toProperCase(address.getGenericField1()));
	    	address.setGenericField2(StringUtilities.toProperCase(address.getGenericField2()));
	    	address.setGenericField3(StringUtilities.toProperCase(address.getGenericField3()));
	    	address.setGenericField4(StringUtilities.toProperCase(address.getGenericField4()));
	    	address.setPreAddress(StringUtilities.toProperCase(address.getPreAddress()));
	    	address.setPlaceName(StringUtilities.toProperCase(address.getPlaceName()));
	    	address.setMainAddress(StringUtilities.toProperCase(address.getMainAddress()));
	    	address.setPreThoroughfareType(StringUtilities.toProperCase(address.getPreThoroughfareType()));
	    	address.setPostThoroughfareType(StringUtilities.toProperCase(address.getPostThoroughfareType()));
	    	address.setPostAddress(StringUtilities.toProperCase(address.getPostAddress()));
	    	address.setUnitType(StringUtilities.toProperCase(address.getUnitType()));
	    	address.setUnitValue(StringUtilities.toProperCase(address.getUnitValue()));
	    	address.setPreDirectional(StringUtilities.toProperCase(address.getPreDirectional()));
	    	address.setPostDirectional(StringUtilities.toProperCase(address.getPostDirectional()));
    	}
    }
    
    
    /**
	 * Method to convert
	 * reverseGeoCodeCandidate to CamelCase
	 * @param address
	 */
    public static void converttoCamelCaseRG(ReverseGeocodeCandidateAddress address){
    	// Same field set as converttoCamelCase, applied to a reverse-geocode candidate.
    	if(address != null){
	    	address.setGenericField1(StringUtilities.toProperCase(address.getGenericField1()));
	    	address.setGenericField2(StringUtilities.toProperCase(address.getGenericField2()));
	    	address.setGenericField3(StringUtilities.toProperCase(address.getGenericField3()));
	    	address.setGenericField4(StringUtilities.toProperCase(address.getGenericField4()));
	    	address.setPreAddress(StringUtilities.toProperCase(address.getPreAddress()));
	    	address.setPlaceName(StringUtilities.toProperCase(address.getPlaceName()));
	    	address.setMainAddress(StringUtilities.toProperCase(address.getMainAddress()));
	    	address.setPreThoroughfareType(StringUtilities.toProperCase(address.getPreThoroughfareType()));
	    	address.setPostThoroughfareType(StringUtilities.toProperCase(address.getPostThoroughfareType()));
	    	address.setPostAddress(StringUtilities.toProperCase(address.getPostAddress()));
	    	address.setUnitType(StringUtilities.toProperCase(address.getUnitType()));
	    	address.setUnitValue(StringUtilities.toProperCase(address.getUnitValue()));
	    	address.setPreDirectional(StringUtilities.toProperCase(address.getPreDirectional()));
	    	address.setPostDirectional(StringUtilities.toProperCase(address.getPostDirectional()));
    	}
    }
    
    /**
     * Method to compute offsetDifference after calculating Offset
     * offsetDifference is required for comparing input address and
     * matched address to ascertain whether it is close match or not.
     * @param inputHouseNumber
     * @param range
     * @return lDiff long value containing offsetDifference 
     */
    public static long computeOffsetDifference(ParsedNumber inputHouseNumber,Range range){
        // Returns 0 when the range has no parsed start or the input number is null.
        long lDiff = 0;
        if( range.getParsedFrom() != null){
        	 if(inputHouseNumber != null)
             {
                 long parsedFromNumber = range.getParsedFrom().getAddressNumber();
                 String hnr = inputHouseNumber.getCombinedAddressNumber();
                 long inputNumber = 0;
                 // For a split number such as "16-18" or "16/2", the range's matched number
                 // replaces the input's own number.
                 if( !StringUtilities.isEmpty(hnr) && (hnr.indexOf("-") > -1 || hnr.indexOf("/") > -1)){
                     inputNumber = range.getMatchedRangeNumber().getAddressNumber();
                 }else{
                     inputNumber = inputHouseNumber.getAddressNumber();
                 }
                 lDiff = parsedFromNumber - inputNumber;
                 if(lDiff < 0){
                     // The difference is taken as an absolute value: start 10 and input 16 give 6,
                     // and so do start 16 and input 10.
                     lDiff *= -1;
                 }
             }
        }
        return lDiff;
    }
    
    /**
     * This method prepares a parsedHnr object from a house number string
     * without letters that contains '/' or '-',
     * as otherwise we will not be able to compute offsetDifference
     * @param inputString
     * @return the parsed number, or null if the string cannot be split
     */
    public static ParsedNumber prepareParsedHnrfromString(String inputString)
    {
        // Returns null for empty input, input without '/' or '-', or input containing any letter.
        ParsedNumber parsedNumber =null;
        
        boolean isSlashTrailorSepretor = true;
        if(!StringUtilities.isEmpty(inputString)){
        	if( (inputString.indexOf("/") > -1 || inputString.indexOf("-") > -1) && !isAlphaNumeric(inputString)  )
        	{
        		String[] strArray = inputString.split("/");
                // The slash split is tried first. The hyphen is used only when that gives a single
                // part, so "12/" gives null.
                if(strArray.length<=1){
                    strArray = inputString.split("-");                    
                    isSlashTrailorSepretor = false;
                }
                if(strArray.length>1)
                {
                	// Only the first two parts are kept: "12/3" gives number "12", separator "/",
                	// trailer "3", and "1/2/3" drops the "3".
                	parsedNumber = new ParsedNumber(strArray[0]);
                	parsedNumber.setTrailerSeparator(isSlashTrailorSepretor?"/":"-");
                	parsedNumber.setAddressTrailer(strArray[1]);
                }
            }
        }
        return parsedNumber;

    }
    
    /**
     * Utility for determining if the given string contains any letter.
     * @param inputString
     * @return true if at least one letter is found
     */
    public static boolean isAlphaNumeric(String inputString)
    {
        // Any Unicode letter, e.g. 'ä', makes this true; digits alone and null give false.
        boolean isAlpha = false;
        if(inputString != null){
            char[] characters = inputString.toCharArray();
            for (int i=0; i< characters.length ; i++)
            {
                if (Character.isLetter(characters[i]) )
                {
                    isAlpha = true;
                    break;
                }
            }
        }
        return isAlpha;
    }

}
