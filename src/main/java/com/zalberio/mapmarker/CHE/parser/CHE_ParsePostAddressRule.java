package com.zalberio.mapmarker.CHE.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;

public class CHE_ParsePostAddressRule implements IParseRule {

	
	/**
	 * The order of these values matters: seperatePostcode tests "type > POSTCODE_POST4" to accept
	 * only POST4_PARTIAL or FULL.
	 */
	public static final int POSTCODE_INVALID = 0;
	public static final int POSTCODE_PARTIAL= 1;
	public static final int POSTCODE_POST4= 2;
	public static final int POSTCODE_POST4_PARTIAL = 3;
	public static final int POSTCODE_FULL = 4;
    public static final String CANTON_CODE = "canton_code";
	
	/**
	 * Filled once by the static initializer and only read afterwards.
	 */
	private static ArrayList multiWordAreaNames = null;
	
	/**
     * The resource for the list of authorised Multi-word areas.
     */
    private static final String CHE_MULTI_WORD_AREA_NAME_PROPERTIES = "com/zalberio/mapmarker/CHE/parser/CHE_MultiWordAreaNames.properties";
    
    static {
        loadMultiWordAreaNames();
    }

	
	/**
	 * Splits the post address (or AN3 when there is no post address) into post codes, canton code,
	 * AN1 and AN3. On return AN4 and the post address are always null.
	 */
	public void parse(Address unrefinedAddress, Address parsedAddress, IConstraints constraints) throws ParserException {
		
		
		LinkedList listOfTokens = null;
		StringTokenizer tokens = null;
        String mayRequreAN3 = null; 
		 
		// The raw post code 1 is kept so it can be parsed again at the end, after the post address
		// has had its chance to set a postcode.
		String postCodeUnparsed = parsedAddress.getPostCode1();
        if (postCodeUnparsed != null) {
            parsedAddress.setPostCode1(CHE_PreParseHandler.removePostBoxKeywords(postCodeUnparsed));
        }

        String postAddressData = parsedAddress.getPostAddress();
		String areaName3 = parsedAddress.getAreaName3();
		boolean hasAreaName3 = false;
		
		if (areaName3 != null && areaName3.length() > 0) {
			hasAreaName3 = true;
		}


        if (postAddressData != null && postAddressData.trim().length() > 0) {
        	
        	// strip out any post box keywords
    		postAddressData = CHE_PreParseHandler.removePostBoxKeywords(postAddressData);

            
        	// just in case there have been any new extended characters added...
    		postAddressData = CHE_AddressTerm.cleanExtendedCharsInString(postAddressData);
    		postAddressData = CHE_AddressTerm.replaceMultipleSpace(postAddressData);
    		parsedAddress.setPostAddress(postAddressData);

    		postAddressData = removeCommonWords(postAddressData);
		
            if (postAddressData != null) {
                // Delimiters are returned as tokens so later steps can rebuild the text exactly by
                // concatenation.
                tokens = new StringTokenizer(postAddressData, CHE_AddressTerm.getPunctuationsAsString(), true);
                listOfTokens =  StringUtilities.tokensToList(tokens);
            }
        } else if (areaName3 != null && areaName3.length() > 0) {
        		areaName3 = CHE_PreParseHandler.removePostBoxKeywords(areaName3);
        		String str = areaName3;
        		areaName3 = removeCommonWords(areaName3);
        		// If removing common words leaves nothing, the original AN3 is kept.
        		if (areaName3 == null)
        			areaName3 = str;
        		
    			//store AN3 for future use
        		parsedAddress.setAreaName3(areaName3);
    			// Kept so AN3 can be restored if town splitting clears it.
    			mayRequreAN3 = areaName3;

        		areaName3 = removeCommonWords(areaName3);

        		if (areaName3 == null)
        			hasAreaName3 = false;
        		
        		

        		if (areaName3 != null) {
        			
        		StringTokenizer token = new StringTokenizer(areaName3, CHE_AddressTerm.getPunctuationsAsString(), true);
        		
                LinkedList list =  StringUtilities.tokensToList(token);
                
                // The joined tokens, before numbers and state abbreviations are removed, are used
                // below to find the rest of the original text.
                StringBuffer buff = new StringBuffer();
                
                for (int i = 0; i < list.size(); i++) {
                	buff.append((String)list.get(i));
                }
                removeStateAbbreviation(list,parsedAddress,false); 
    			seperateNumberFromTown(list,parsedAddress);
    			
    			String st = null;

    			// When every token was consumed, st becomes the part of the original AN3 before
    			// the joined text, or after it when the match is at the start. st stays null if
    			// there is no match.
    			if (list.size() == 0 ) {
    				int index = str.indexOf(buff.toString());
    				
    				if (index > 0)
    					st = str.substring(0,index);
    				else if (index == 0)
    					st = str.substring(buff.toString().length());
    			}
    			
                
                seperateTown(list, parsedAddress);
                
                
                // An AN3 that is empty, a state abbreviation or a number is replaced by st.
                if (parsedAddress.getAreaName3() == null) {
        			parsedAddress.setAreaName3(st);
        		} else if (CHE_AddressTerm.isStateAbbreviation(parsedAddress.getAreaName3()) || StringUtilities.isNumeric(parsedAddress.getAreaName3()))  {
        			parsedAddress.setAreaName3(st);
        	    }

        		}
        		
        		
        		if (parsedAddress.getAreaName3() == null) {
        			parsedAddress.setAreaName3(mayRequreAN3);
        		} 
            }
        	
        
        // The order matters. Country prefixes go first so they are not read as canton codes. The
        // trailing sort code is removed before postcode parsing so a final one- or two-digit
        // number is not joined into the postcode.
        if (listOfTokens != null) {
        	listOfTokens = removeCountry(listOfTokens);
	        seperateCantonCode(listOfTokens, parsedAddress);
	        seperateSortCode(listOfTokens, parsedAddress);
	        seperatePostcode(listOfTokens, parsedAddress);

	         	
	        String town = parsedAddress.getAreaName3();
	        
	        // An AN3 supplied on input is kept as given; otherwise the town comes from AN3 set
	        // above or from the remaining tokens.
	        if (!hasAreaName3) {
		        if (town != null && town.length() > 0) {
		         
		        	town = removeCommonWords(town);
		        	
		        	//Store AN3 for future use..
		        	parsedAddress.setAreaName3(town);
		        	
		            tokens = new StringTokenizer(town, CHE_AddressTerm.getPunctuationsAsString(), true);
		            LinkedList listOfToken =  StringUtilities.tokensToList(tokens);
				    seperateNumberFromTown(listOfToken, parsedAddress);
				    seperateTown(listOfToken, parsedAddress);
				    
		        } else {
	    	
				    removeStateAbbreviation(listOfTokens,parsedAddress,true);
				    seperateNumberFromTown(listOfTokens,parsedAddress);
	
	
				    //just in case an1 has not been initialized yet
		            String maybeusedAn3 = parsedAddress.getAreaName3();
		            seperateTown(listOfTokens, parsedAddress);
		            
		            // check to see if there are any data in the original territory field.
		    		if (parsedAddress.getAreaName3() == null) {
		    			parsedAddress.setAreaName3(maybeusedAn3);
		    		} 
    	
			
	            }
	        }
            
		    // removeCountry returns null when nothing remains.
		    if (listOfTokens != null) {
			    // Do the normalisation of terms.
			    normaliseTerms(listOfTokens);
			
			    // Get the post address using removed region and postcode
			    StringBuffer postAddressBuff = new StringBuffer();
			    for (int i = 0; i < listOfTokens.size(); i++) {
				    postAddressBuff.append(listOfTokens.get(i));
			    }
			    
			    String postAdd = postAddressBuff.toString();
			    postAdd = (postAdd == null) ? "" : postAdd.trim();
		    	if (postAdd.length() > 0) {
			        parsedAddress.setPostAddress(postAdd);
		        } else {
		    	    parsedAddress.setPostAddress(null);
		        }
		    }
        }

        // Runs last, so a postcode found in the post address takes precedence when it is numeric.
        if (postCodeUnparsed != null && postCodeUnparsed.trim().length() > 0) {
			// strip out any post box keywords
    		postCodeUnparsed = CHE_PreParseHandler.removePostBoxKeywords(postCodeUnparsed.trim());
            tokens = new StringTokenizer(postCodeUnparsed, CHE_AddressTerm.getPunctuationsAsString(), true);
            listOfTokens =  StringUtilities.tokensToList(tokens);
		    
		    seperateCantonCode(listOfTokens, parsedAddress);
		    seperatePostcode(listOfTokens, parsedAddress);
        }
        
   		// With AN1 unset, leftover post-address text becomes AN3 if AN3 is empty. It is also
   		// copied to generic field 1 when it differs from AN3.
   		if (parsedAddress.getAreaName1() == null) {
   			if (parsedAddress.getPostAddress() != null) {
   				if (parsedAddress.getPostAddress() != null && parsedAddress.getAreaName3() == null) {
   					parsedAddress.setAreaName3(parsedAddress.getPostAddress());
   				}
   				//store it in generic name
   				if (!parsedAddress.getPostAddress().trim().equalsIgnoreCase(parsedAddress.getAreaName3().trim())) {
   					parsedAddress.setGenericField1(parsedAddress.getPostAddress());
   				}
   			}
   		}

   		parsedAddress.setAreaName4(null);
   		parsedAddress.setPostAddress(null);
	}

	
	
	
	
    
    
    
    
    /**
     * Collects up to four digits into a postcode. Runs of digits split by spaces are joined, so
     * "80 01" gives "8001"; mixed tokens are scored with checkPostcode. Consumed tokens are
     * removed from the list.
     */
    private void seperatePostcode(LinkedList listOfTokens, Address parsedAddress) {
        
    	// assure list of tokens is not null
    	if (listOfTokens == null || listOfTokens.size() == 0) 
    		return;
    	
        int len = listOfTokens.size();
        boolean partPostcode = false;

        StringBuffer postBuf = new StringBuffer();
        
        int type = POSTCODE_INVALID;
        for (int i = 0; i < len; i++) {
            String temp = (String)listOfTokens.get(i);
            if (StringUtilities.isNumeric(temp)) {
            	// Mid-postcode, only the digits still needed are taken and the rest stays in the
            	// token. With "80" already collected, "0123" adds "01" and the token becomes "23".
            	if (postBuf.length() < 4 && partPostcode) {
            		if (temp.length() > 4 - postBuf.length()) {
	            		listOfTokens.set(i, temp.substring(4-postBuf.length()));
	            		postBuf.append(temp.substring(0, 4-postBuf.length()));
            		} else {
	            		postBuf.append(temp.substring(0));
	            		listOfTokens.remove(i);
	            		len--;
            		}
            		partPostcode = true;
            	} else {
            		// A number longer than four digits outside a partial postcode gives its first
            		// four digits and is dropped whole, so "80011" yields "8001".
            		if (temp.length() > 4) {
	            		postBuf.append(temp.substring(0, 4));
	            		listOfTokens.remove(i);
	            		len--;
	            		partPostcode = false;
            		} else {
	            		postBuf.append(temp);
	            		listOfTokens.remove(i);
	            		len--;
	            		partPostcode = true;
            		}
            	}
            } else if (StringUtilities.hasNumeric(temp)) {
            	type = checkPostcode(temp);
            	if (type == POSTCODE_FULL) {
            		// We have a full postcode, so it is safe to assume 
            		//  that this is the postcode
            		postBuf.delete(0,postBuf.length());
            		postBuf.append(temp);
            		listOfTokens.remove(i);
            		len--;
            	} else if (partPostcode) {
            		type = checkPostcode(postBuf.toString() + temp);
            		if (type == POSTCODE_FULL) {
                		postBuf.append(temp);
                		listOfTokens.remove(i);
            			len--;
            			break;
            		}
            	} else if (temp.length() == 2) {
            		type = checkPostcode(postBuf.toString() + temp);
            		if (type == POSTCODE_FULL) {
                		postBuf.delete(0,postBuf.length());
                		postBuf.append(temp);
                		listOfTokens.remove(i);
            			len--;
            			break;
            		}
            	} else if (!temp.equals(" ") && !temp.equals("-")) {
            	    partPostcode = false;
            	}
            } else if (partPostcode && temp.length() == 2) {
        		type = checkPostcode(postBuf.toString() + temp);
        		if (type > POSTCODE_POST4) {
            		postBuf.append(temp);
            		listOfTokens.remove(i);
        			len--;
        			break;
        		}
            }
        }
        
        // An existing all-numeric post code 1 always wins. Otherwise the leading digits of the
        // buffer are stored, or null if it has none.
        if (parsedAddress.getPostCode1() == null || !StringUtilities.isNumeric(parsedAddress.getPostCode1())) {
            parsedAddress.setPostCode1(getPost4(postBuf.toString()));
        }
        
   }
    
    
    /**
     * Drops common words and single-character tokens that are not punctuation. It collapses
     * repeats of the same punctuation between kept words and strips leading punctuation. Returns
     * null for null, blank or fully removed input.
     */
    public static String removeCommonWords(String inTown) {
    	if (inTown == null || inTown.trim().length() == 0)
    		return null;

    	StringBuffer outTown = new StringBuffer();
        StringTokenizer st = new StringTokenizer(inTown,CHE_AddressTerm.getPunctuationsAsString(), true);
        
        char lastPunctuation = '\0';
        
        while (st.hasMoreTokens()) {
        	String temp = st.nextToken();
        	if (temp.length() == 1) {
        		if (CHE_AddressTerm.isPunctuation(temp.charAt(0))) {
        			//Duplicate punctuation removal...
        			if (lastPunctuation != temp.charAt(0))
        				outTown.append(temp);
        			lastPunctuation = temp.charAt(0);
        		}
        		continue;
        	}
        	if (!CHE_AddressTerm.isCommonWord(temp)) {
            	outTown.append(temp);
            	lastPunctuation = '\0'; //Reset last punctuation
        	} 
        }
        
        String shortTown = outTown.toString().trim();
        //remove any heading punctuation
        while (shortTown.length() > 0 && CHE_AddressTerm.isPunctuation(shortTown.substring(0, 1))) {
        	shortTown = shortTown.substring(1);
        }

        
        // assign null is town name has been deleted
        if (shortTown.length() == 0) 
        	return null;
        else 
        	return shortTown;
    }    
    
    
    /**
     * Rates a candidate postcode. Leading zeros and empty input are invalid. Spaces and hyphens
     * are ignored, then leading digits are counted, followed by letters; a digit after a letter,
     * or any other character, stops the scan. Examples: "8001" is POST4, "8001 AB" is FULL, "80AB"
     * is POST4_PARTIAL, "800" is PARTIAL, and "AB8001" and "0800" are INVALID.
     */
    private int checkPostcode(String postcode) {
        
    	postcode = (postcode == null) ? "" : postcode.trim();
        
    	int len = postcode.length();
        
    	if (len == 0 || postcode.startsWith("0"))
            return POSTCODE_INVALID;
        
        String noSpacesPostCode = "";
        

        StringTokenizer st = new StringTokenizer(postcode, " -");
        while (st.hasMoreTokens()) {
            noSpacesPostCode += st.nextToken();
        }
        
        postcode = noSpacesPostCode;
        len = postcode.length();
        
        String digits = "";
        String letters = "";
        
        for (int i = 0; i < len; i++) {
            char ch = postcode.charAt(i);
            if (isDigit(ch)) {
                if (!letters.equals(""))
                    break;
                digits += ch;
            } else if (Character.isLetter(ch)) {
                letters += ch;
            } else {
                break;
            }
        }
        
        int type = POSTCODE_INVALID;
        if (digits.length() == 4) {
            type = POSTCODE_POST4;
        } else if (digits.length() > 0) {
            type = POSTCODE_PARTIAL;
        }
        
        // Only exactly two letters upgrade the rating; one letter or three leave it unchanged.
        if (letters.length() == 2) {
            if (type == POSTCODE_POST4)
                type = POSTCODE_FULL;
            else if (type == POSTCODE_PARTIAL)
                type = POSTCODE_POST4_PARTIAL;
        }
        
        return type;
    }
    
    /**
     * Determine whether or not a character is a digit 0-9.
     * 
     * @param ch the char to be checked.
     * @return <code>true</code> if the char is a digit.
     *         <code>false</code> otherwise.
     */
    private static boolean isDigit(char ch) {
    	// Accepts ASCII 0-9 only; other Unicode digits do not count.
    	if (ch >= '0' && ch <= '9')
    		return true;
    	else
    		return false;
    }
    
    /**
     * Returns the leading digits, at most four: "8001AB" gives "8001", "12345" gives "1234" and
     * "AB" gives null.
     */
    private String getPost4(String postcode) {
        
        int pos = 0;
        
        if (postcode != null) {
            int len = postcode.length();
            
            if (len > 0) {
                for (int i = 0; i < 4 && i < len && isDigit(postcode.charAt(i)); i++) {
                    pos++;
                }
            }
        }
        
        if (pos > 0) {
            return postcode.substring(0, pos);
        } else {
            return null;
        }
    }
    
    
    /**
     * This method will separate and then strip out the Canton Code
     * from the input list of tokens.  
     * <p>
     * A canton code is  always the first term in the list of tokens followed by 
     * more data (i.e. more tokens in the list).
     * 
     * @param listOfTokens a list of tokens to be searched for a canton code.
     * @param pa the parsed address that the data will be added to.
     */
    private void seperateCantonCode(LinkedList listOfTokens, Address pa) {
    
    	//Assure list is valid
    	if (listOfTokens == null || listOfTokens.size() == 0)
    		return;

    	String cantonCode = null;
    	String term = (String)listOfTokens.get(0); // Get first token in list
    	
    	if (term != null)
    		term = term.trim();
    	
    	// if the first term is numeric, it is not a canton code
    	if (StringUtilities.isNumeric(term))
    		return;
    	
    	// The canton code must start the list with two letters. A bare two-letter token counts
    	// only when a numeric token comes before any other word, ignoring punctuation. So "ZH 8001
    	// Zurich" gives "ZH", but "ZH Zurich" gives nothing.
    	if (term.length() >= 2 && (CHE_AddressTerm.isAlpha(term.charAt(0))) && (CHE_AddressTerm.isAlpha(term.charAt(1)))) {
    		
    		if (term.length() == 2) {
		    	for (int i = 1; i < listOfTokens.size(); i++) {
		    		String followingTerm = (String)listOfTokens.get(i);
		    		if (followingTerm.length() == 1 && CHE_AddressTerm.getPunctuationsAsString().indexOf(followingTerm.charAt(0)) > -1)
		    			continue;
		    		if (StringUtilities.isNumeric(followingTerm)) {
		    			cantonCode = term;
		    			term = null;
		    		} else {
		    			term = null;
		    			break;
		    		}
		    	}
	    	} else if (!CHE_AddressTerm.isAlpha(term.charAt(2))) { 
		    		// Possible long canton code with following digits joined
		    		cantonCode = term.substring(0, 2);
		    		term = term.substring(2);
	    	}
    	}
   
    	if (cantonCode != null) {
    		HashMap addFields = pa.getAdditionalFields();
        	if (addFields == null) 
                addFields = new HashMap(5);
            
        	addFields.put(CANTON_CODE, cantonCode);
        	pa.setAdditionalFields(addFields);
        	if (term == null) {
        		listOfTokens.removeFirst();
        	} else {
        		listOfTokens.set(0, term);
        	}
    	}
    	
    	return;
    }
    
    /**
     * This method will strip the sort code from the end of the token stream.
     * The sort code follows the town name.
     * 
     * @param listOfTokens A linked list of tokens from the end of which  
     *                     the sort code will be removed.
     * @param pa The parsed address which will have the sort code added if present.
     */
    private void seperateSortCode(LinkedList listOfTokens, Address pa) {
        String temp = null;
        
        // Assure list is valid.
        if (listOfTokens == null) 
        	return;
        
        // Trailing single spaces are discarded. Only a final number of one or two digits becomes
        // post code 2; any other last token stops the search.
        while (listOfTokens.size() > 0) {
            temp = (String)listOfTokens.getLast();
            if (temp.equalsIgnoreCase(" ")) {
            	listOfTokens.removeLast();
            } else if (StringUtilities.isNumeric(temp) && temp.length() < 3) {
                pa.setPostCode2(temp);
                listOfTokens.removeLast();
                break;
            } else {
                break;
            }
        }
    }
    
    private String removeCountryStart(String term) {
        if (term == null || term.length() == 0) return null;

        int lastLetterIndex = term.length();
        String section = null;
        // Tries the longest prefix first and returns the text after the first prefix that is a
        // country code. With no match the term comes back unchanged.
        for (int i = lastLetterIndex; (i > 0) ; i--) {
            section = term.substring(0, i);
            if (CHE_AddressTerm.isCountryCode(section)) {
                return term.substring(section.length());
            }
        }
        return term;
    }
    
    private LinkedList removeCountry(LinkedList listOfTokens) {
        boolean countryCodeFound = false;
        StringBuffer buff = new StringBuffer();
        String temp = null;
        
        for (int n = 0; n < listOfTokens.size(); n++) {
            temp = (String)listOfTokens.get(n);
            
           if (CHE_AddressTerm.isCountryCode(temp)) {
                countryCodeFound = true;
                continue;
            } else {
      	    	if (temp.equals("-") && countryCodeFound)
      	    		continue;
                countryCodeFound = false;
                String newTemp = removeCountryStart(temp);
                // A country prefix is stripped only when exactly four digits remain; otherwise the
                // token is kept unchanged.
                if (temp.equalsIgnoreCase(newTemp) || newTemp.length() != 4 || !StringUtilities.isNumeric(newTemp.substring(0,4))) {
                    buff.append(temp);
                } else {
                    temp = newTemp;
                    buff.append(temp);
                }
              	
           }
        }
        
        String newPostAddress = buff.toString().trim();
		// Returns null when nothing is left. The joined text is re-tokenised because dropped and
		// shortened tokens changed the boundaries.
		if (newPostAddress == null || newPostAddress.length() == 0) 
			return null;
		
		//Split the remaining text into tokens again
		StringTokenizer tokens = new StringTokenizer(buff.toString().trim(), CHE_AddressTerm.getPunctuationsAsString(), true);
		return StringUtilities.tokensToList(tokens);
    }
    
    /**
     * Removes single punctuation tokens from the front of the list until a word appears.
     */
    private void normaliseTerms(LinkedList list) {
        
        if (list == null) return;

        String term = null;
        
        while (list.size() > 0) {
            term = (String)list.getFirst();
            if ((term.length() == 1) && 
                (CHE_AddressTerm.getPunctuationsAsString().indexOf(term) > -1)) {
                list.removeFirst();
            } else {
                break;
            }
        }
    }
    
    
    /**
     * Splits remaining words into area names. AN1 and AN3 are cleared first when AN1 is unset.
     * Words build up in origTownBuff, and each time the accumulated text is checked against the
     * multi-word list. A match replaces AN3; otherwise the single word goes to AN3 or AN1.
     */
    private void seperateTown(LinkedList listOfTokens, Address parsedAddress) {
    	
        // no town name, so bin out....
        if (listOfTokens == null || listOfTokens.size() == 0) return;

        Iterator iter = listOfTokens.iterator();
        
        // if an1 has not  been assigned yet, then clear it
        if (parsedAddress.getAreaName1() == null) {
        	clearAllAreaNames(parsedAddress);
        }	
        
        String term = null;
        StringBuffer origTownBuff = new StringBuffer();
        
        while (iter.hasNext()) {
            term = iter.next().toString();
            
            if (term.equals("(") || term.equals(")")) {
                // parentheses are skipped
            } else if (CHE_AddressTerm.isStateAbbreviation(term)) {
                // A state abbreviation here always overwrites AN1, unlike removeStateAbbreviation.
                parsedAddress.setAreaName1(CHE_AddressTerm.getStateAbbreviation(term));
                iter.remove();
            } else if (term.equals(" ") || term.equals("-") || term.equals("'") || term.equals("/")) {
            	// If the term is a blank space, then the area name is more than one word, e.g 
                //  "Chicago Heights", so just add it to the end of the origTButff
            	origTownBuff.append(term);
            	iter.remove();
            } else if (StringUtilities.isNumeric(term)) {
                // Remove numbers for normal address.  
            	iter.remove();
            } else if (CHE_AddressTerm.isPunctuation(term)) {
                // Other punctuation is kept as a space, so multi-word names still line up with the
                // normalised list entries.
                origTownBuff.append(" ");
                iter.remove();
            } else if (CHE_AddressTerm.isCommonWord(term)) {
                iter.remove();
            } else {
                // Check to see if the origBuff is a multi-word town name..... 
            	// basically, then multi-word name will build up through 
            	// space, hypen, Hypen-space, space-hypen, and special characters.  
                origTownBuff.append(term);
                String shortTown = CHE_AddressTerm.getValidTerm(origTownBuff.toString().trim());
                
                if (shortTown != null)
                	shortTown = formatAreaName(shortTown);
                
                
                // If the area name has been returned then the search term must be a potential area name
                if (isMultiWordAreaName(CHE_AddressTerm.replacePunctuationWithSpace(CHE_AddressTerm.removeVowels(CHE_AddressTerm.cleanExtendedCharsInString(shortTown))))) {
                    // Check to see if this area name has been assigned to parsedAddress??
                	// If not, then clear out the AN's 
                    if (parsedAddress.getAreaName1() == null) {
                    	clearAllAreaNames(parsedAddress);
                    }	
                    parsedAddress.setAreaName3(shortTown);
                } else {
            	    //The term is not a known multi word area name, 
            	    // so add it to the area names
                	addStringToAreaNames(term, parsedAddress);
                }
            }
        }
    }
    
    
    /** 
     * Strip out the numbers from the AN3.  This method will go through the list 
     * of tokens and remove any term that is numeric.  
     * <p>
     * If the token is numeric and has a length of 4 and the existing postcode is null, 
     * then it is likely to be a postcode.
     * 
     * @param listOfTokens a list of tokens either formed from the original an3, or formed 
     * 					   from a previous step.
     * 
     * @param parsedAddress data will be added.
     */
    private void seperateNumberFromTown(LinkedList listOfTokens, Address parsedAddress) {
        
        // Rebuilds AN3 from the non-numeric tokens, leaving out commas. A four-digit number
        // becomes post code 1 only when none is set yet.
        if (listOfTokens == null || listOfTokens.size() == 0) return;
        
        StringBuffer townBuf = new StringBuffer();
        
        String maybeNumeric = null;
        
        for (int i = 0; i < listOfTokens.size(); i++) {
        	 maybeNumeric = listOfTokens.get(i).toString();
            
           if (StringUtilities.isNumeric(maybeNumeric)) {
        	   
            if (maybeNumeric.length() == 4 && parsedAddress.getPostCode1() == null)   {
               parsedAddress.setPostCode1(maybeNumeric);
            }
           
               listOfTokens.remove(i);
           }
           if (!StringUtilities.isNumeric(maybeNumeric) && !maybeNumeric.equals(","))
        	   townBuf.append(maybeNumeric);
        }


        if (townBuf.toString().length() > 0)
        	parsedAddress.setAreaName3(townBuf.toString());

    }
    
    
   
    /**
     * The first word without digits fills AN3. After that, the next word fills AN1 only while AN1
     * is empty, and later words are ignored.
     */
    private void addStringToAreaNames(String s, Address pa) {
    	
    	// bin out if the terms a null or empty
    	if (s ==  null || s.length() == 0) return;
        
    	if (pa.getAreaName3() == null || pa.getAreaName3().length() == 0) {
    		if (!StringUtilities.hasNumeric(s)) 
    			pa.setAreaName3(s);
    	} else {
    		if (pa.getAreaName1() == null || pa.getAreaName1().length() == 0) {
    			pa.setAreaName1(s);
    		}
    	}
        
   
    }
    
    /** 
     * Clear all area names.
     * 
     * @param parsedAddress the address whose area names are cleared.
     */
    public void clearAllAreaNames(Address parsedAddress) {
    	parsedAddress.setAreaName1(null);
    	parsedAddress.setAreaName3(null);
    }
    
    /**
     * Load a list of the multi word area names.
     */
    private static void loadMultiWordAreaNames() {
        // Only property keys are used; values are ignored. Keys are stored uppercase with extended
        // characters cleaned, vowels removed and punctuation turned into spaces.
        try {
            Properties properties = FileUtilities.loadProperties(CHE_MULTI_WORD_AREA_NAME_PROPERTIES);
            String key = null;
            multiWordAreaNames = new ArrayList();
            for (Enumeration enumeration = properties.propertyNames(); enumeration.hasMoreElements();) {
                key = (String)enumeration.nextElement();
                // convert any accented characters to normal collator characters
                // then remove all vowels
               multiWordAreaNames.add(CHE_AddressTerm.replacePunctuationWithSpace(CHE_AddressTerm.removeVowels(CHE_AddressTerm.replaceSpecialCharacterWithSpace(CHE_AddressTerm.cleanExtendedCharsInString(key))).toUpperCase()));
            }
        }
        catch (FileNotFoundException fx) {
            System.err.println("Could not find " + CHE_MULTI_WORD_AREA_NAME_PROPERTIES);
            // A missing or unreadable list ends the whole process during class loading, not just
            // this parse.
            System.exit(1);
        }
        catch (IOException iox) {
            System.err.println("Could not read " + CHE_MULTI_WORD_AREA_NAME_PROPERTIES);
            System.exit(1);
        }
    }

	/**
     * Determine whether or not a search term represents an allowable Multi-word
     * area name.
     * <p>
     * The term is tried as given, then with spaces replaced by the special
     * character, then with spaces replaced by hyphens.
     *
     * @param word the search term to be checked.
     *
     * @return <code>true</code> If a multi word area name is present which is 
     *                           allowable in the properties file. 
     *                           Otherwise <code>false</code>.
     */
    
    public static boolean isMultiWordAreaName(String word) {
        // Tries three spellings in turn: the cleaned text, then spaces replaced by the special
        // character, then spaces replaced by hyphens. All are uppercased to match the stored keys.
        boolean result = false;
        String newS  = word;
        
        String temp = CHE_AddressTerm.cleanExtendedCharsInString(word);
        if (temp != null) {
        
            newS = temp;
            result = multiWordAreaNames.contains(newS.toUpperCase());
            
            // If no area name is found, retry using the special character in place of space
            if (!result) {
                newS = CHE_AddressTerm.replaceSpaceWithSpecialCharacter(temp);
                if (newS != null) {
                    result = multiWordAreaNames.contains(newS.toUpperCase());
                }
            }
            
            if (!result) {
                newS = temp;    // restore the possibly Extended Character cleared version of area name
                newS = CHE_AddressTerm.replaceSpaceWithHyphen(temp);
                if (newS != null) {
                    result = multiWordAreaNames.contains(newS.toUpperCase());
                }
            }
        }
        
        return result;
    }
    
    /**
     * Remove the State Abbreviation terms from the list.  If flag is set and
     * area name 1 has not been assigned yet, the state abbreviation found is
     * applied to area name 1 of the parsed address.
     * 
     * @param listOfTokens a list of tokens to be tested for State Abbreviations
     * @param parsedAddress address to be tested for a null value for area name 1.
     * @param flag whether a found state abbreviation may be set as area name 1.
     */
    public void removeStateAbbreviation(LinkedList listOfTokens,Address parsedAddress, boolean flag) {
    	
    	//Assure list is valid
        if (listOfTokens == null || listOfTokens.size() == 0) return;
        
        StringBuffer buffer = new StringBuffer();
        
        Iterator iter = listOfTokens.iterator();
        String mayBeStateAbbreviaton = null;
        
        // Every state abbreviation is removed from the list. With flag set, the first one found
        // fills AN1 only if AN1 is still empty.
        while (iter.hasNext()) {
            mayBeStateAbbreviaton = (String)iter.next(); // Advance iterator
            if (CHE_AddressTerm.isStateAbbreviation(mayBeStateAbbreviaton)) {
            	
            	if (flag) {
	                if (parsedAddress.getAreaName1() == null) {
	                	parsedAddress.setAreaName1(CHE_AddressTerm.getStateAbbreviation(mayBeStateAbbreviaton));
	                }
            	} 
                iter.remove();
               
            } else {
                buffer.append(mayBeStateAbbreviaton);
            }
        }
        
       
    }
    
    protected String formatAreaName( String shortTown)
	{      	   	
    	// Removes spaces around hyphens and slashes, so "Le - Locle" becomes "Le-Locle".
    	shortTown = shortTown.replaceAll(" - ", "-");   	
    	shortTown = shortTown.replaceAll("- ", "-");
    	shortTown = shortTown.replaceAll(" -", "-");
    	shortTown = shortTown.replaceAll("--", "-");
    	
    	shortTown = shortTown.replaceAll(" / ", "/");
    	shortTown = shortTown.replaceAll("/ ", "/");
    	shortTown = shortTown.replaceAll(" /", "/");

    	return shortTown;
	}

}
