package com.zalberio.mapmarker.CHE.ITA.parser;

import com.zalberio.mapmarker.CHE.ITA.ITA_LocaliserProperties;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

/** This class (is implementing IParseRule interface for) parsing the
 * postalAddress of a given native Address.
 */
public class ITA_ParsePostAddressRule
implements IParseRule {

    /** Constants for various postcode checks */
    public static final int POSTCODE_INVALID = 0;
    public static final int POSTCODE_PARTIAL = 1;
    public static final int POSTCODE_FULL = 2;

    private static String NO_MATCH_TOWN_ON_PROVINCE = "no_match_town_on_province";

    /** VALID_POSTCODE_LENGTH is the max length of the valid postcode component
     A valid postcode component must have some length and be all numeric.*/
    private static final int VALID_POSTCODE_LENGTH;
    static {
        VALID_POSTCODE_LENGTH = ITA_LocaliserProperties.getPostCodeLength();
    }

 	/**
     * This method parses a given native address in terms of post address.
     * 
     * @param inputAddress
     *            - original address which needs to be parsed.
     * @param parsedAddress
     *            - parsed components of the given address.
     * @param constraints
     *            - match constraints for address parsing.
     * @throws ParserException
     *             if neither a postcode nor a town could be found.
     * 
     */
	public void parse(Address inputAddress, Address parsedAddress,
			IConstraints constraints) throws ParserException {

		String postcode = null;

		String town = null;

		String province = null;

		String fullProvince = null;

		postcode = parsedAddress.getPostCode1();
		town = ITA_AddressTerm.getValidTerm(parsedAddress.getAreaName3());
		province = ITA_AddressTerm.getValidTerm(parsedAddress
				.getGenericField1());
		fullProvince = ITA_AddressTerm
				.getValidTerm(parsedAddress.getAreaName2());

		StringTokenizer tokens = null;
		LinkedList listOfTokens = null;
		String postAddress = parsedAddress.getPostAddress();

		if (postAddress != null && postAddress.trim().length() > 0) {

			postAddress = addSpaces(postAddress);
			tokens = new StringTokenizer(postAddress, " ()-/.,\\", true);
			listOfTokens = StringUtilities.tokensToList(tokens);
			removeCountry(listOfTokens);
			seperatePostcode(listOfTokens, parsedAddress);

		} else if (parsedAddress.getAreaName3() == null
				|| parsedAddress.getAreaName3().trim().length() <= 0) {

		} else {
			tokens = new StringTokenizer(parsedAddress.getAreaName3(), " ()-/.,\\", true);
			listOfTokens = StringUtilities.tokensToList(tokens);
		}

		if (listOfTokens != null) {
			cleanTown(listOfTokens);
			seperateProvince(listOfTokens, parsedAddress);
			seperateTown(listOfTokens, parsedAddress);

			if (parsedAddress.getAreaName1() != null
					&& parsedAddress.getAreaName1().length() > 0) {

				if (parsedAddress.getAreaName3() != null
						&& parsedAddress.getAreaName3().length() > 0
						&& parsedAddress.getAreaName1().equalsIgnoreCase(
								parsedAddress.getAreaName3())) {
					parsedAddress.setAreaName1(null);
				} else if (parsedAddress.getAreaName4() != null
						&& parsedAddress.getAreaName4().length() > 0
						&& parsedAddress.getAreaName1().equalsIgnoreCase(
								parsedAddress.getAreaName4())) {
					parsedAddress.setAreaName1(null);
				}

			}
		}

		int postcodeType = checkPostcode(postcode);
		if (postcodeType == POSTCODE_FULL) {
			// If given postcode is fine then set it.
			parsedAddress.setPostCode1(postcode);
		} else if (postcodeType == POSTCODE_PARTIAL) {
			// If we don't have a good postcode
			// then set it anyway, but only if there
			// is no good postcode in the new way
			if (checkPostcode(parsedAddress.getPostCode1()) != POSTCODE_FULL) {
				parsedAddress.setPostCode1(postcode);
			}
		}

		if (town != null && town.trim().length() > 0) {
			String shortTown = removeCommonWords(town);

			if (shortTown != null) {
				parsedAddress.setAreaName3(shortTown);
			} else {
				parsedAddress.setAreaName3(town);
			}

			HashMap addFields = parsedAddress.getAdditionalFields();
			if (addFields == null) {
				addFields = new HashMap(1);
			}
			addFields.put(NO_MATCH_TOWN_ON_PROVINCE, "true");
			parsedAddress.setAdditionalFields(addFields);
		}

		if ((parsedAddress.getPostCode1() == null || parsedAddress
				.getPostCode1().trim().length() == 0)
				&& (parsedAddress.getAreaName3() == null || parsedAddress
						.getAreaName3().trim().length() == 0)) {

			throw new ParserException(2000);
		}

		if (province == null || province.trim().length() <= 0) {
		} else {
		    if (province.length() > 2) {
		        String abbrProvince = null;
		        // Get a province code
		        if (fullProvince != null) {
		            abbrProvince = ITA_ProvinceAbbreviations.getProvinceAbbreviation(fullProvince);
		        }
		        if (abbrProvince == null) {
		            abbrProvince = ITA_ProvinceAbbreviations.getProvinceAbbreviation(province);
		        }

		        if (abbrProvince != null) {
		            parsedAddress.setAreaName1(abbrProvince);
		        } else {
		        	if (fullProvince != null) {
		        		parsedAddress.setAreaName2(fullProvince);
		        	} else {
		        		parsedAddress.setAreaName2(province);
		        	}
		        }
		    } else {
		        // A short province value is taken as it is
		        parsedAddress.setAreaName1(province);
		    }
		}
	}


    /** Used to seperate the post code from a given string of address hopefully
	 * making the assumption that the post code occurs before the street address
	 * and not in the middle of address.
     * @param listOfTokens LinkedList contains the tokens of the original string of address
     * @param pa Address object
     */
    private void seperatePostcode(LinkedList listOfTokens, Address pa) {
        if(listOfTokens == null || listOfTokens.size() == 0) return;

        int len = listOfTokens.size();
        boolean partPostcode = false;

        StringBuffer postBuf = new StringBuffer();

        for(int i=0; i<len; i++) {
            String temp = (String)listOfTokens.get(i);

            if (temp.equals(" ")) continue; // skip whitespace

            if(!StringUtilities.isNumeric(temp)) {
                partPostcode = false;
                continue;
            }

            if(postBuf.length() < VALID_POSTCODE_LENGTH && partPostcode ) {
                if(temp.length() > VALID_POSTCODE_LENGTH-postBuf.length()) {
                    listOfTokens.set(i, temp.substring(VALID_POSTCODE_LENGTH-postBuf.length()));
                    postBuf.append(temp.substring(0, (VALID_POSTCODE_LENGTH-postBuf.length())));
                } else {
                    postBuf.append(temp.substring(0));
                    listOfTokens.remove(i);
                    len--;
                }
                partPostcode = true;
            } else {
                if(temp.length() > VALID_POSTCODE_LENGTH) {
                    postBuf.append(temp.substring(0, VALID_POSTCODE_LENGTH));
                    listOfTokens.set(i, temp.substring(VALID_POSTCODE_LENGTH));
                    partPostcode = false;
                } else {
                    postBuf.append(temp);
                    listOfTokens.remove(i);
                    len--;
                    partPostcode = true;
                }
            }

            if(postBuf.length() == VALID_POSTCODE_LENGTH) break;
        }

        if(postBuf.toString().trim().length() > 0) {
            pa.setPostCode1( postBuf.toString() );
        }
    }

	/** Extracts the province name from a given string of address.
     * @param listOfTokens LinkedList contains the tokens of the original string of address
     * @param pa Address object
     */
    private void seperateProvince(LinkedList listOfTokens, Address pa) {
        if(listOfTokens == null || listOfTokens.size() == 0) return;

        StringBuffer province = new StringBuffer();

        boolean foundProvince = false;
        boolean foundEndParenthesis = false;
        while (listOfTokens.size()>0) {
            String temp = (String)listOfTokens.getLast();

            // skip whitespace
            if (temp.equals(" ")) {
                if(province.length() > 0) province.insert(0, ' ');
                listOfTokens.removeLast();
                continue;
            }

            // Possible abbreviation for province
            if(temp.length() == 2 &&
                (ITA_ProvinceAbbreviations.getProvinceForAbbreviation(temp) != null || province.length() == 0)) {

                province.insert(0, temp);
                foundProvince = true;
                listOfTokens.removeLast();
                break;
            }

            // If last thing we found was a ( and we know we saw a ) then
            // this must be the start of ( )
            if(foundEndParenthesis && temp.equals("(")) {
                listOfTokens.removeLast();
                foundProvince = true;
                break;
            }

            // Get the first ) in the address, might not be last thing
            // as have whitespace
            if(temp.equals(")") && !foundEndParenthesis) {
                foundEndParenthesis = true;
                listOfTokens.removeLast();
                continue;
            }

            // A - outside of parentheses ends the province; if something was
            // collected behind it, take that as the province
            if (temp.equals("-") && (!foundEndParenthesis)) {
                if (province.length() > 0) {
                    foundProvince = true;
                    listOfTokens.removeLast();
                } else {
                    listOfTokens.removeLast();
                }
                break;
            }

            // Add the token to the province buffer and get rid of it
            // from the address tokens list
            province.insert(0, temp);
            listOfTokens.removeLast();
        }

        // Try to set the province to the found string
        if (foundProvince && province.length() > 0) {
            String prov = ITA_AddressTerm.getValidTerm(province.toString());
            if (prov != null) {
                if (prov.length() != 2) {
                    String abbrProvince = ITA_ProvinceAbbreviations.getProvinceAbbreviation(prov);
                    if(abbrProvince != null) {
                        pa.setAreaName2(abbrProvince);
                    } else {
                        pa.setAreaName2(prov);
                    }
                } else {
                    pa.setAreaName2(prov.toUpperCase());
                }
                return;
            }
        }

        // not found a province so just add the province buffer back in as
        // tokens and we will use as town
        if (province.length() > 0) {
            StringTokenizer st = new StringTokenizer(province.toString(), " ()-/.,\\", true);
            while (st.hasMoreTokens()) {
                listOfTokens.add(st.nextToken());
            }
        }
    }

	/**
     * Extracts the town from the remaining tokens.
     * 
     * @param listOfTokens
     *            - LinkedList contains the tokens of the original string of
     *            address
     * @param pa
     *            - Address object
     */
	private void seperateTown(LinkedList listOfTokens, Address pa) {

		if (listOfTokens == null || listOfTokens.size() == 0)
			return;

		StringBuffer townBuf = new StringBuffer();

		// rebuild the town field from the remaining tokens
		int len = listOfTokens.size();
		for (int i = 0; i < len; i++) {
			townBuf.append((String) listOfTokens.get(i));
		}

		String town = ITA_AddressTerm.getValidTerm(townBuf.toString());

		if (town != null) {
			StringBuffer tempTown = new StringBuffer(town.length());
			// split the town into its space separated terms
			LinkedList tempList = StringUtilities
					.tokensToList(new StringTokenizer(town, " "));

			// If we have more than one token
			// Trying to pull the provinces out
			if (tempList.size() > 1) {
				for (int i = tempList.size() - 1; i >= 0; i--) {
					String term = (String) tempList.get(i);

					// search for an abbreviation for the current term
					String abbr = ITA_ProvinceAbbreviations
							.getProvinceAbbreviation(term);

					// If found and the provinces haven't been set
					//then we have a province
					if (abbr != null && pa.getAreaName2() == null
							&& pa.getAreaName3() == null) {
						pa.setAreaName2(abbr);
					} else {
						// search for an abbreviation for the current term
						// together with the terms after it
						abbr = ITA_ProvinceAbbreviations
								.getProvinceAbbreviation(term + " "
										+ tempTown.toString());
						if (abbr != null && pa.getAreaName2() == null
								&& pa.getAreaName3() == null) {
							pa.setAreaName2(abbr);
							tempTown = new StringBuffer(town.length());
						} else {
							// Not a province, so keep it in the town
							tempTown.insert(0, " ");
							tempTown.insert(0, term);
						}
					}
				}

				// reset town
				town = tempTown.toString().trim();

			}
		}

		// set town
		String shortTown = removeCommonWords(town);

		if (shortTown != null && !town.equals(shortTown.trim())) {
			// Keep the original town in AreaName4
			pa.setAreaName4(town);
		}
		if (shortTown != null && shortTown.trim().length() != 0) {
			pa.setAreaName3(shortTown);
		} else {
			pa.setAreaName3(town);
		}

	}

    /** Remove unwanted tokens from the start and end of a list of tokens and
	 * make sure that matching punctuation doesn't come one after the other.
     * @param listOfTokens The list of tokens
     */
    private void cleanTown(LinkedList listOfTokens) {

        // make sure no punctuation at start

        String temp = null;

        while (listOfTokens.size()>0) {
            temp = (String)listOfTokens.getFirst();

            if(temp == null) continue;

            if(temp.length() == 0) {
                listOfTokens.removeFirst();
                continue;
            }

            if(ITA_AddressTerm.isPunctuation(temp)) {
                listOfTokens.removeFirst();
                continue;
            }

            break;
        }


        // make sure no punctuation at end
        while (listOfTokens.size()>0) {
            temp = (String)listOfTokens.getLast();

            if(temp == null) continue;

            if(temp.length() == 0) {
                listOfTokens.removeLast();
                continue;
            }

            if(ITA_AddressTerm.isPunctuation(temp)) {
                listOfTokens.removeLast();
                continue;
            }

            break;
        }

        // make sure there is no punctuation following punctuation

        String lastPunctuation = null;

        int i=0;
        while (listOfTokens.size() > i) {
            temp = (String)listOfTokens.get(i);

            if(ITA_AddressTerm.isPunctuation(temp)) {
                if(lastPunctuation != null && lastPunctuation.equals(temp)) {
                    listOfTokens.remove(i);
                    continue;
                }
                lastPunctuation = temp;
            } else {
                lastPunctuation = null;
            }

            i++;
        }
    }

    /** Removes common terms from a given String of address.
     * @param inTown The String be shortened
     * @return The shortened String
     */
    public static String removeCommonWords(String inTown) {

        if(inTown == null || inTown.trim().length() == 0) {
            return null;
        }

        StringBuffer outTown = new StringBuffer();
        StringTokenizer st = new StringTokenizer(inTown, " ()/.,\\", true);
        char lastPunctuation = '\u0000';

        while( st.hasMoreTokens() ) {
            String temp = st.nextToken();

            if(temp.length() == 1 && temp.charAt(0) == ' ') {
                if (lastPunctuation != ' ') {
                    outTown.append(temp);
                    lastPunctuation = ' ';
                }
                continue;
            } else {
                if(!ITA_AddressTerm.isCommonTerm(temp)) {
                    outTown.append(temp);
                    lastPunctuation = '\u0000';
                }
            }
        }

        if (outTown.toString().trim().length()>0) {
            while (outTown.length() > 0) {
                if (ITA_AddressTerm.isPunctuation(outTown.substring(0, 1))) {
                    outTown.deleteCharAt(0);
                } else {
                    break;
                }
            }
        }

        if(outTown.toString().trim().length() == 0) return inTown;

        return outTown.toString().trim();
    }

	/**
     * Splits prefixes welded on to town names from the rest of the name by
     * a space.
     * 
     * @param name
     *            Town string
     * @return Town string with prefixes split.
     */
	public static String cleanTown(String name) {

		if (name != null) {
			StringTokenizer st = new StringTokenizer(name, " -_/\\");

			// make a safe allowance
			StringBuffer buf = new StringBuffer(name.length() + 5);
			while (st.hasMoreTokens()) {
				String temp = st.nextToken();

				if ((temp.startsWith("D\ufffd") || temp.startsWith("d\ufffd")
						|| temp.startsWith("Di") || temp.startsWith("di"))
						&& temp.length() > 2) {
					String temp1 = temp.substring(0, 2);
					String temp2 = temp.substring(2);

					buf.append(temp1);
					buf.append(' ');
					buf.append(temp2);
					if (st.hasMoreTokens()) {
						buf.append(' ');
					}
				} else {
					buf.append(temp);
					if (st.hasMoreTokens()) {
						buf.append(' ');
					}
				}
			}
			return buf.toString();
		}

		// no name given
		return null;
	}

	/** Removes country code from the start and end of a list of tokens
     * @param listOfTokens The list of tokens
     */
    private void removeCountry(LinkedList listOfTokens) {

        String temp = null;
        boolean cntryCodeFound = false;

        while (listOfTokens.size() > 0) {
            temp = (String)listOfTokens.getFirst();

            if (ITA_AddressTerm.isPunctuation(temp) ) {
                listOfTokens.removeFirst();
                continue;
            } else {
                cntryCodeFound = false;
                if(ITA_AddressTerm.isCountryCode(temp)) {
                    listOfTokens.removeFirst();
                    cntryCodeFound = true;
                }
            }

            if(!cntryCodeFound) break;
        }

        while (listOfTokens.size() > 0) {
            temp = (String)listOfTokens.getLast();

            if (ITA_AddressTerm.isPunctuation(temp) ) {
                listOfTokens.removeLast();
                continue;
            } else {
                cntryCodeFound = false;
                if(ITA_AddressTerm.isCountryCode(temp)) {
                    listOfTokens.removeLast();
                    cntryCodeFound = true;
                }
            }

            if(!cntryCodeFound) break;
        }
    }

    /** Checks if the given abbreviation is two chars long.
     * @param abbreviation The String to be checked
     * @return true if the abbreviation is two chars long
     */
    public static boolean isValidProvinceAbbreviation(String abbreviation) {

        if(abbreviation != null && abbreviation.trim().length() == 2) {
            return true;
        }

        return false;
    }

    /** This method runs through each string in the address str and 
	 * add a space where there is a transition from digit to non-digit 
	 * vice versa. '12ab' will be modified as '12 ab'.
	 * '1234' and 'ab' will be disregarded. 
     * @param input Address string  
     * @return String 
     */
    private String addSpaces(String input) {
        if (input == null || input.trim().length() < 1) return input;

        StringBuffer buf = new StringBuffer(input);
        boolean lastCharWasDigit = false;

        for (int i=0; i<buf.length(); i++) {
            if (isDigit(buf.charAt(i))) {
                if (!lastCharWasDigit && i > 0 && buf.charAt(i) != ' ') {
                    buf.insert(i, ' ');
                }
                lastCharWasDigit = true;
            } else {
                if (lastCharWasDigit && buf.charAt(i) != ' ') buf.insert(i, ' ');
                lastCharWasDigit = false;
            }
        }

        return buf.toString();
    }

    /**
     *  This method checks the given postcode: a numeric postcode of full
     *  length is full, a shorter numeric one is partial, anything else is invalid.
     *   
     * @param postcode code string 
     * @return int postcode type
     */		
    public static int checkPostcode(String postcode) {

        if (postcode == null) return POSTCODE_INVALID;
        if (postcode.trim().length() == 0) return POSTCODE_INVALID;

        try {
            Integer.parseInt(postcode);
        } catch (NumberFormatException ne) {
            return POSTCODE_INVALID;
        }

        if (postcode.trim().length() == 5) {
            return POSTCODE_FULL;
        } else {
            return POSTCODE_PARTIAL;
        }
    }

    /** This method performs essentially the same check as Character.isDigit()
	 * but only for the characters '0' to '9'.
	 * @param ch A character to be checked
     * @return boolean true if ch is between '0' and '9', false other wise
     */  
    private boolean isDigit(char ch) {
        if (ch >= '0' && ch <= '9') return true;
        return false;
    }
}
