package com.zalberio.mapmarker.CHE.DEU.parser;

import com.zalberio.mapmarker.CHE.DEU.DEU_LocaliserProperties;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.LinkedList;
import java.util.StringTokenizer;

public class DEU_ParsePostAddressRule implements IParseRule {
	
	private static final String m_punctuations = " ()-/.\"',\\";
	
    private final String POST_CODE_INVALID = 
        "Post Code supplied is alphanumeric or has an invalid number of digits";
    
	//post code prefixes that are stripped from the post code
	private final String[] REGION_CODES = DEU_LocaliserProperties.getPostCodePrefixes();


    public void parse(Address inputAddress, Address parsedAddress,
            IConstraints constraints) throws ParserException {
        if (inputAddress == null) {
            // No source address to parse.
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
        }
        
        if (parsedAddress == null) {
            // No output address to parse.
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
        }
        
        String postCode1 = parsedAddress.getPostCode1();
        String areaName3 = parsedAddress.getAreaName3();
		
		// If either field is missing, both are rebuilt from the free-text post address. Otherwise
		// the two given fields are parsed directly, in the else branch.
		if (postCode1 == null || postCode1.trim().length() == 0 ||
			areaName3 == null || areaName3.trim().length() == 0 ) {
            
			String postAddress = parsedAddress.getPostAddress();


            // Replace tabs with spaces
            postAddress = replaceTabsWithSpaces(postAddress);

			// Strip any zip code prefixes
            postAddress = stripRegionFromZip( postAddress );
			
            if (postAddress != null && postAddress.trim().length() != 0) {

                StringTokenizer tokens = new StringTokenizer(postAddress, " ," );
                if( tokens.countTokens() == 0 ) {
    				return;
                }
            
                LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
            
                if( listOfTokens == null || listOfTokens.size() < 1) {
                    return;
                }
      
                int tokenCount = listOfTokens.size();
                if( tokenCount == 1 ) {                    
    	            // Only one token
    	            String token = (String)listOfTokens.getFirst();
                    token = removeCountryCode(token);
                    // The length test applies to the whole post address string, not to the token.
                    if( postAddress.length() > 2 && StringUtilities.isNumeric(token ) ) {
                        parsedAddress.setPostCode1(token);
                    }
                    else {
                        if( StringUtilities.hasNumeric(token)) {
                            // Can't be city
                            token = null;
                        }
                        else {
                            parsedAddress.setAreaName3(token.trim());
                        }
                    }
                }
                else {
    				String postCode;
    				StringBuffer city;
    				boolean bSwap;
    			    boolean notParsed = false;
                    // More than 1 token.
                    // Assume that the 1st is the postCode
                    postCode = (String)listOfTokens.getFirst();
                    city = new StringBuffer();
    	            for( int i = 1; i < listOfTokens.size(); i++ ) {
    	                city.append( (String)listOfTokens.get(i) +" ");
    	            }

    				bSwap = false;
    				// Parse the post code and city fields.
    				if( parsePostalFields( postCode, city.toString(), parsedAddress ) == false || parsedAddress.getPostCode1() == null )
						bSwap = true;
                    // Second attempt: the last token is taken as the post code and the tokens
                    // before it as the city.
                    if( bSwap == true ) {
                        // Either postCode or city is not parsed. Consider the 1st
                        //  as city and the 2nd as postcode.
                        postCode = (String)listOfTokens.getLast();
        	            city = null;
        	            city = new StringBuffer();
                        for( int i = 0; i < listOfTokens.size()-1; i++ ) {
                            city.append( (String)listOfTokens.get(i) + " " );
                        }

        				// Parse the post code and city fields.
        				if( parsePostalFields( postCode, city.toString(), parsedAddress ) == false || parsedAddress.getPostCode1() == null )										    
						    notParsed = true;           				
                    }			
                    if( notParsed == true ) {
                        // Not parsed yet. Consider all tokens as city.
                        postCode = (String)listOfTokens.get(0);
                        if( StringUtilities.hasNumeric(postCode) ) {
                        }
                        postCode = (String)listOfTokens.get(listOfTokens.size()-1);
                        if( StringUtilities.hasNumeric(postCode ) ) {
                        }                    
                        // Last attempt: there is no post code and every token is treated as city
                        // text.
                        postCode = null;
                        city = null;
        			    city = new StringBuffer();
                        for( int i = 0; i < listOfTokens.size(); i++ ) {
                            city.append( (String)listOfTokens.get(i) + " " );
                        }
        				// Try to Parse the post code and city fields.
        				parsePostalFields( postCode, city.toString(), parsedAddress );
                    }
                } // Else Stmt                	
            }
            
			// areaName3 and postCode1 still hold the values read before parsing, so the original
			// fields are applied again here.
			if (areaName3 != null && areaName3.trim().length() != 0) {
				StringTokenizer tokens = new StringTokenizer(areaName3, m_punctuations, true);
                LinkedList listOfTokens = StringUtilities.tokensToList(tokens);                
				areaName3 = concatanateList(listOfTokens);
				parseCity(areaName3.trim(), parsedAddress);
			}

            // The content of the post code and city fields may be swapped,
            // so check postCode1 here again.
            if( (postCode1 != null && postCode1.trim().length() != 0) ) {
            
				StringTokenizer tokens = new StringTokenizer(postCode1, m_punctuations, true);
                LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
				postCode1 = concatanateList(listOfTokens);
				String pc = stripRegionFromZip(postCode1.trim());
				
				if( isPostalCode(pc) )
					parsedAddress.setPostCode1(pc);
				else if( parsedAddress.getAreaName3() == null )
					return;
            }
		
            // Fails only when neither a post code nor a city could be set.
            if( (parsedAddress.getPostCode1() == null || parsedAddress.getPostCode1().trim().length() == 0) && 
                ( parsedAddress.getAreaName3() == null || parsedAddress.getAreaName3().trim().length() == 0 ) ) {
				throw new ParserException(2000);
			}
        }
        else {
            if( parsePostalFields( postCode1.trim(), areaName3.trim(), parsedAddress ) == false ) {
                throw new ParserException(2008, new Object[] { POST_CODE_INVALID });
            }
        }
    }	// parse()
	
	private void parseCity(String city, Address pa) {
		
		// Only the part before a slash is kept as the city, and a city containing any digit is
		// never set.
		int slashIdx = city.indexOf("/");

		if (slashIdx != -1) {
			city = city.substring(0, slashIdx);
		}

		if ( StringUtilities.hasNumeric(city) == false ) {
			pa.setAreaName3(city);
		}
	}	

    /**
     * Strip off the zip-code prefixes
     * 
     * @param zip
     *            zip code
     */
    private String stripRegionFromZip(String zip) 
    {
        if( zip == null ) {
            return null;
        }
        // Delimiters are returned as tokens, so everything except the dropped prefixes is rebuilt
        // with its spacing intact. With a prefix P, "P-1234" becomes "1234".
        StringTokenizer st = new StringTokenizer(zip, " -/.,", true);
        int count = REGION_CODES.length;
        StringBuffer outBuf = new StringBuffer(zip.length());
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            boolean tokenIsRegionCode = false;
            for (int i = 0; i < count; i++) {
                if (token.equalsIgnoreCase(REGION_CODES[i])) {
                    tokenIsRegionCode = true;
                    break;
                }
            }
            if (!tokenIsRegionCode) {
                outBuf.append(token);
            }
        }
        // Parentheses are trimmed from the ends even though they do not split tokens above.
        String delimiters = " -/.,()";
        while (outBuf.length() > 0
                && delimiters.indexOf(outBuf.charAt(0)) != -1) {
            outBuf.deleteCharAt(0);
        }
        while (outBuf.length() > 0
                && delimiters.indexOf(outBuf.charAt(outBuf.length() - 1)) != -1) {
            outBuf.deleteCharAt(outBuf.length() - 1);
        }
        return outBuf.toString();
    }
	
	/**
	 * Determines if the given String is a postal code.
	 * 
	 * @param pc
	 * @return true/false
	 */
	private boolean isPostalCode(String pc) {
		return pc != null && pc.length() > 2 && StringUtilities.isNumeric(pc);
	}

	/**
	 * Replaces any tab characters with space characters in the address string before parsing.
	 */
	public String replaceTabsWithSpaces(String term) {
		if( term == null ) return null;    
		if( term.trim().equals("") ) return term;
		StringBuffer newTerm = new StringBuffer();
		for(int i = 0 ; i < term.length(); i++) {
			char c = term.charAt(i);
			if( c == '\t') newTerm.append(' ');
			else newTerm.append(c);
		}
        return newTerm==null?null:newTerm.toString();
    }
    
    /**
     * Removes common words from addresses.
     * 
     * For example: The ABC Street ==> ABC Street
     */
    public static String removeCommonWords(String str) 
    {
        String[] strArray = DEU_AddressTerm.removeCommonWords(str);
        if( strArray == null || strArray[0] == null ) {
            return str;
        }
        else  {
            return strArray[0]; 
        }
    }
    
	/**
	 * Removes any country code from the zip code
	 * 
	 * @param input
     * @return the zip code without country code if it has one
	 */
	public String removeCountryCode(String input) 
	{
		// Only six-character values are considered. A leading "D" followed by five digits is
		// stripped, so "D12345" becomes "12345".
		if ( input == null || (input.trim().length() < 6) || (input.trim().length() > 6) ) {
			return input;
        }
		
		if ( StringUtilities.isNumeric(input) ) {
			return input;
        }
		
		if ( input.substring(0, 1).equals("D")) {
			String newPostCode = input.substring(1);		
			if ( StringUtilities.isNumeric(newPostCode) ) {
				return newPostCode; 
			}
		}
		
		return input;
	}
 
    /**
     * <code>protected boolean parsePostalFields(String postCode, String city, Address pa)</code>
     * <p>
     * parses the postal fields, postcode and the city if present.
     * If this is not possible, false is returned.
     * </p>
     * @param postCode <code>String</code> - the post code string
     * @param city <code>String</code> - the city string
     * @param pa <code>Address</code> - the address to be parsed
     * @return <code>boolean</code> - <code>true</code> if a city has been found, <code>false</code> otherwise
     */
    protected boolean parsePostalFields( String postCode, String city, Address pa ) {

        // A post code must be all digits and longer than two characters. The return value means a
        // city is present, and that includes one set on pa before this call.
        String pc = postCode;
        
        if( city != null && city.trim().length() > 0 ) {
            StringTokenizer tokens = new StringTokenizer(city, m_punctuations, true);
            LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
            city = concatanateList(listOfTokens);           
            parseCity(city, pa);
        }
        
        boolean foundCity = false;
        
        if( pa.getAreaName3() != null ) {            
            foundCity = true;
        }
        if( pc != null && pc.trim().length() > 0 ) {
            
            StringTokenizer tokens = new StringTokenizer(pc, m_punctuations, true);
            LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
            pc = concatanateList(listOfTokens);            
            pc = stripRegionFromZip(pc);
            pc = pc.trim();
            if( StringUtilities.isNumeric( pc ) && pc.length() > 2 ) {
                pa.setPostCode1(pc);
            }            
            else if (!foundCity) {
                return false;
            }
        }
        return foundCity;
    }

    /**
     * Tokens come from tokenizers that return delimiters, so joining them rebuilds the text minus
     * leading and trailing punctuation. Whether a space counts as punctuation depends on the
     * loaded punctuation list.
     */
    private String concatanateList(LinkedList listOfTokens) {
        // Trim any leading punctuation
        while (listOfTokens.size() > 0) {
            String term = (String) listOfTokens.getFirst();
            if (!DEU_AddressTerm.isPunctuation(term))
                break;
            listOfTokens.removeFirst();
        }
        // Trim any trailing punctuation
        while (listOfTokens.size() > 0) {
            String term = (String) listOfTokens.getLast();
            if (!DEU_AddressTerm.isPunctuation(term))
                break;
            listOfTokens.removeLast();
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < listOfTokens.size(); i++) {
            buf.append(listOfTokens.get(i));
        }
        return buf.toString();
    }
}
