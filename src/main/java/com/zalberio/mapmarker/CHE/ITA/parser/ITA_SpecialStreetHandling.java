package com.zalberio.mapmarker.CHE.ITA.parser;

import com.zalberio.mapmarker.CHE.FRA.parser.ISpecialStreetHandling;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * This is class have methods to check any special street types and handles to
 * parse the address according to predefined rules. 
 *  
 *
 */

public final class ITA_SpecialStreetHandling
{
    /**
     * Filled once in the static block and only read afterwards. List order decides which handler
     * gets the first chance.
     */
    private static final List SPECIAL_HANLDINGS = new ArrayList(7);

    static
    {
    	List genericHandlers = ITA_GenericSpecialStreetHandling.getGenericSpecialStreetHandlers();

    	SPECIAL_HANLDINGS.addAll(genericHandlers);

    }

    private ITA_SpecialStreetHandling()
    {
    }
    
    /**
     * This method checks if the given street name is one of the special street
     * types supported and parses accordingly...
     * 
     * @param pa
     *            parsed Address.
     * @param streetName
     *            orignal address string.
     * @return true if the street name is of special street type, false
     *         otherwise
     */
    public static boolean handleSpecialStreet(Address pa, String streetName)
    {
        if (streetName == null) {
            return false;
        }
        
        // The leading number is moved before commas become spaces and before trimming. The caller
        // has already rejected null, and split below would need a non-null value.
        streetName = getModifiedStreetAddress(streetName);
        streetName = replaceUnwantedChars(streetName.trim());
 
        // Tokenize the streetName with space as a delimeter
        String [] tokens = streetName.split(" ");
        if (tokens.length < 1) {
            return false;
        }

        int index=0;

        // Loop over all the handlers and return true as soon as
        // a handler that can handle the streetAddress is encountered.
        while (index<SPECIAL_HANLDINGS.size()) {
            ISpecialStreetHandling handling = (ISpecialStreetHandling)SPECIAL_HANLDINGS.get(index);
            // The first handler that returns true ends the search, and later handlers are not
            // tried.
            if (handling.handle (pa, tokens)) {
                return true;
            }
            index ++;
        }

        // No handler can handle this street address, so return false
        return false;
    }

    /**
     * Replaces the chars that are not required for matching... 
     * 
     * @param str address string that needs to be checked for unwanted chars
     * @return String will never return null.
     *
     */
    public static String replaceUnwantedChars(String str) {
    	
    	// For example, "Via Roma,12" becomes "Via Roma 12", so the number becomes its own token.
    	return str.replaceAll(",", " ");
    }

    /** This method checks the given street address is starting with numeric or not;
     *  if it is starting with numeric, then it shall be pushed into end of the 
     *  street address.
     * @param inputedStreetAddress - street address that needs to be checked...
     * @return String the modified street address.
     */
    public static String getModifiedStreetAddress(String inputedStreetAddress){
    	
    	String result = null;
    	
    	// split the string with space and get the tokens ..
    	String[] tokens = inputedStreetAddress.split(" ");
    	
    	// use string buffer to modify the street address string
    	StringBuffer strBuf = new StringBuffer();
    	
    	// For example, "12 Via Roma" becomes " Via Roma 12". The leading space is left for the
    	// caller's trim.
    	if(StringUtilities.isNumeric(tokens[0])){
    		strBuf.append(inputedStreetAddress.substring((tokens[0].length())));
    		strBuf.append(" "+tokens[0]);
    		result = strBuf.toString();
    		return result;
    	}
    	
    	return inputedStreetAddress;
    }
}
