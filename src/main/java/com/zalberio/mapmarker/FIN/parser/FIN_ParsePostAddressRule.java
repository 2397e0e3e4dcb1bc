package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 *
 *  FINLAND POST ADDRESS
 *
 */
public class FIN_ParsePostAddressRule implements IParseRule
{

    private final static boolean debug = false;
    // A list of punctuation used by this rule.
    private static final String punctuations = "' -()/.,\\";

    /**
     * Matched case-insensitively by isCountry. "FIN" is the only three-letter entry, so it is the
     * only one removeCountry can strip as the prefix of a longer token.
     */
    private static String[] countryNames = { "FI", "FIN", "FINLAND", "SUOMI", "SF" };

    /**
     * The order matters. The postcode is taken from postCode1 first, and the post address is
     * searched for digits only when that gave no numeric code. Town splitting from the token list
     * runs only while areaName3 is still empty. The check-digit step runs last, so its write to
     * genericField1 wins over the one made by seperateTown.
     */
    public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException
    {
        // If the post address and the town names are both empty, the tokens left over from
        // postCode1 become the town tokens, for example "HELSINKI" from "00100 HELSINKI".
        LinkedList listOfTokens = null;
        String postCodeUnparsed = pa.getPostCode1();
        // remove apostrophes from the postcode
        if (postCodeUnparsed != null)
        {
            // The stored postcode is changed as well, not only the copy tokenised below.
            postCodeUnparsed = postCodeUnparsed.replaceAll("'", "");
            pa.setPostCode1(postCodeUnparsed);
        }

        /////////////////////////////////////////////////
        //
        // Process postcode
        //
        /////////////////////////////////////////////////
        if (postCodeUnparsed != null && postCodeUnparsed.length() != 0)
        {
            // Tokenise the postcode and separate the postcode digits from it.
            StringTokenizer tokens = new StringTokenizer(postCodeUnparsed, punctuations, true);
            // Returns a linkedlist where every term is an object. We generate this linked list to pass it to other functions.
            listOfTokens = StringUtilities.tokensToList(tokens);
            // Rewrites postCode1 with the first five collected digits and removes those digits
            // from the list.
            seperatePostcode(listOfTokens, pa);
        }

        // If postcode1 does not have only digits reset it at Null
        if (!StringUtilities.isNumeric(pa.getPostCode1()))
        {
            // A rejected postcode also drops its leftover tokens, so they are never used as town
            // names.
            pa.setPostCode1(null);
            listOfTokens = null;
        }

        // If areaname3 consists of several words, split it again into the town fields
        if (pa.getAreaName3() != null)
        {
            String areaName3 = pa.getAreaName3();
            int spaceIndex = areaName3.indexOf(" ");
            if (spaceIndex > -1)
            {
                // Only the first gap is collapsed: "A   B C" becomes "A B C", and later gaps are
                // kept.
                String str1 = areaName3.substring(0, spaceIndex);
                String str2 = areaName3.substring(areaName3.indexOf(" "), areaName3.length()).trim();
                areaName3 = str1 + " " + str2;
                StringTokenizer tokens = new StringTokenizer(areaName3, punctuations, true);
                // Returns a linkedlist where every term is an object. We generate this linked list to pass it to other functions
                LinkedList token = StringUtilities.tokensToList(tokens);
                // When this sets areaName3, the town tokens from the post address below are not
                // separated again.
                seperateTown(token, pa);
            }
        }
        
        /////////////////////////////////////////////////
        //
        // Process TownName
        //
        ////////////////////////////////////////////////          
        if (pa.getPostAddress() != null && pa.getPostAddress().trim().length() > 0)
        {
            // call function to remove POBox
            StringTokenizer tokens = new StringTokenizer(pa.getPostAddress(), punctuations, true);
            listOfTokens = StringUtilities.tokensToList(tokens);

            debug("List before removeJunk: " + listOfTokens.toString());
            removeJunk(listOfTokens);
            debug("List after removeJunk: " + listOfTokens.toString());

            // Remove country part from PostAddress
            listOfTokens = removeCountry(listOfTokens);

            ////////////////////////////////////////////////////////////
            //
            // If postCode1 is null then parse remaining post address
            // for post code
            //
            ////////////////////////////////////////////////////////////
            if (pa.getPostCode1() == null) {
                // Only reached when postCode1 was absent or not numeric.
                seperatePostcode(listOfTokens, pa);
            }
        }
        else
        {
            // Using the town names already set on the address
            String allTownNamesBeforeParsing = createTownName(pa);
            // createTownName gives null unless areaName3 is set, so areaName1 on its own is never
            // parsed again.
            if (allTownNamesBeforeParsing != null && allTownNamesBeforeParsing.trim().length() > 0)
            {
                StringTokenizer tokens = new StringTokenizer(allTownNamesBeforeParsing, punctuations, true);
                listOfTokens = StringUtilities.tokensToList(tokens);
            }
        }

        // Clean out any country names still remaining in the token list.
        if (listOfTokens != null)
        {
            // Also covers the tokens built from town names or left over from postCode1, which have
            // not been filtered yet.
            listOfTokens = removeCountry(listOfTokens);
        }

        if (listOfTokens != null) 
        {
            // Clean out additional punctuations
            debug("List before cleanTown: " + listOfTokens.toString());
            // cleanTown may empty the list; seperateTown returns early on an empty list.
            cleanTown(listOfTokens);

            if (pa.getAreaName3() == null) {
                // Call a function to arrange town
                seperateTown(listOfTokens, pa);
            }
        }

        // keep a postcode ending in the check digit (1) as a separate address part
        String postcode = pa.getPostCode1();
        // Only five-character codes ending in "1" are changed. Example: "00101" is kept whole in
        // genericField1 and postCode1 becomes "00100".
        if ((null != pa) && 
            (null != postcode) && 
            (5 == postcode.length()) && 
            (postcode.substring(4).equalsIgnoreCase("1")))
        {
            pa.setGenericField1(postcode);
            postcode = postcode.substring(0, 4) + "0";
            pa.setPostCode1(postcode);
        }

        // Clear the post address once it has been parsed.
        if (pa.getPostAddress() != null)
        {
            // From here on, the post address text survives only in the fields set above.
            pa.setPostAddress(null);
        }
    }

    /**
     * Returns "areaName3 areaName1" trimmed, or areaName3 alone. Returns null when areaName3 is
     * unset, even if areaName1 has a value.
     */
    protected String createTownName(Address pa)
    {
        if (pa == null) {
            return null;
        }

        StringBuffer result = new StringBuffer();
        if (pa.getAreaName3() != null)
        {
            result.append(pa.getAreaName3() + " ");

            if (pa.getAreaName1() != null)
            {
                result.append(pa.getAreaName1() + " ");
            }

            if (result == null || result.toString().trim().length() == 0) {
                return null;
            }

            return result.toString().trim();
        }

        return null;
    }

    /**
     * Searches the list for POBox'es. If any found, it removes them from the string
     *
     */
    private void removeJunk(LinkedList listOfTokens)
    {
        // Recognised markers are "P" (optionally followed by "O"), "PO" and "PL", each optionally
        // followed by "BOX", plus "POBOX" and "BOX". A single punctuation token may sit between
        // the parts, and a numeric token must end the match. Only the first complete match is
        // removed.
        int k = 0, j = 0;
        int firstP = 0, seconP = 0;
        debug("removeJunk: List = " + listOfTokens.toString());

        // firstP is overwritten by every marker found, but the loop stops at the first marker
        // followed by a number, so firstP always belongs to that match.
        for(k = 0; k < listOfTokens.size(); k++)
        {
            String term = (String)listOfTokens.get(k);
            if(term.equalsIgnoreCase("P"))
            {
                firstP = k;
                j = k + 1;
                if(j < listOfTokens.size())
                {
                    String tempForPunc = (String)listOfTokens.get(j);
                    if(FIN_AddressTerm.isPunctuation(tempForPunc))
                    {
                        j = j + 1;
                    }

                    if(j < listOfTokens.size())
                    {
                        term = (String)listOfTokens.get(j);
                        if(term.equalsIgnoreCase("O"))
                        {
                            j = j + 1;
                        }

                        if(j < listOfTokens.size())
                        {
                            tempForPunc = (String)listOfTokens.get(j);
                            if(FIN_AddressTerm.isPunctuation(tempForPunc))
                            {
                                j = j + 1;
                            }

                            if(j < listOfTokens.size())
                            {
                                term = (String)listOfTokens.get(j);
                                if(term.equalsIgnoreCase("BOX"))
                                {
                                    j = j + 1;
                                }
                                else if(StringUtilities.isNumeric(term))
                                {
                                    seconP = j;
                                    break;
                                }

                                // One more check
                                if(j < listOfTokens.size())
                                {
                                    tempForPunc = (String)listOfTokens.get(j);
                                    if(FIN_AddressTerm.isPunctuation(tempForPunc))
                                    {
                                        j = j + 1;
                                    }

                                    if(j < listOfTokens.size())
                                    {
                                        term = (String)listOfTokens.get(j);
                                        if(StringUtilities.isNumeric(term))
                                        {
                                            seconP = j;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if(term.equalsIgnoreCase("PO"))
            {
                firstP = k;
                j = k + 1;
                if(j < listOfTokens.size())
                {
                    String tempForPunc = (String)listOfTokens.get(j);
                    if(FIN_AddressTerm.isPunctuation(tempForPunc))
                    {
                        j = j + 1;
                    }

                    if(j < listOfTokens.size())
                    {
                        term = (String)listOfTokens.get(j);
                        if(term.equalsIgnoreCase("BOX"))
                        {
                            j = j + 1;
                        }
                        else if(StringUtilities.isNumeric(term))
                        {
                            seconP = j;
                            break;
                        }

                        // One more check
                        if(j < listOfTokens.size())
                        {
                            tempForPunc = (String)listOfTokens.get(j);
                            if(FIN_AddressTerm.isPunctuation(tempForPunc))
                            {
                                j = j + 1;
                            }

                            if(j < listOfTokens.size())
                            {
                                term = (String)listOfTokens.get(j);
                                if(StringUtilities.isNumeric(term))
                                {
                                    seconP = j;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            else if(term.equalsIgnoreCase("PL"))
            {
                firstP = k;
                j = k + 1;
                if(j < listOfTokens.size())
                {
                    String tempForPunc = (String)listOfTokens.get(j);
                    if(FIN_AddressTerm.isPunctuation(tempForPunc))
                    {
                        j = j + 1;
                    }

                    if(j < listOfTokens.size())
                    {
                        term = (String)listOfTokens.get(j);
                        if(term.equalsIgnoreCase("BOX"))
                        {
                            j = j + 1;
                        }
                        else if(StringUtilities.isNumeric(term))
                        {
                            seconP = j;
                            break;
                        }

                        // One more check
                        if(j < listOfTokens.size())
                        {
                            tempForPunc = (String)listOfTokens.get(j);
                            if(FIN_AddressTerm.isPunctuation(tempForPunc))
                            {
                                j = j + 1;
                            }

                            if(j < listOfTokens.size())
                            {
                                term = (String)listOfTokens.get(j);
                                if(StringUtilities.isNumeric(term))
                                {
                                    seconP = j;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            else if(term.equalsIgnoreCase("POBOX"))
            {
                firstP = k;
                j = k + 1;
                if(j < listOfTokens.size())
                {
                    String tempForPunc = (String)listOfTokens.get(j);
                    if(FIN_AddressTerm.isPunctuation(tempForPunc))
                    {
                        j = j + 1;
                    }

                    if(j < listOfTokens.size())
                    {
                        term = (String)listOfTokens.get(j);
                        if(StringUtilities.isNumeric(term))
                        {
                            seconP = j;
                            break;
                        }
                    }
                }
            }
            else if(term.equalsIgnoreCase("BOX"))
            {
                firstP = k;
                j = k + 1;
                if(j < listOfTokens.size())
                {
                    String tempForPunc = (String)listOfTokens.get(j);
                    if(FIN_AddressTerm.isPunctuation(tempForPunc))
                    {
                        j = j + 1;
                    }

                    if(j < listOfTokens.size())
                    {
                        term = (String)listOfTokens.get(j);
                        if(StringUtilities.isNumeric(term))
                        {
                            seconP = j;
                            break;
                        }
                    }
                }
            }
            if(seconP > 0) {
                break;
            }
        }
        debug("removeJunk: POBOX start = " + firstP);
        debug("removeJunk: POBOX end = " + seconP);

        // if first P is found and second P is found then remove al tokens inbetween them (incl second P). 
        if (firstP >= 0 && seconP > 0 && firstP < seconP)
        {
            // Every pass removes at firstP because the list shifts left. With firstP 3 and seconP
            // 6, four tokens are removed, the number included.
            for(int i = firstP; i <= seconP; i++)
            {
                debug("removeJunk: Removing " + listOfTokens.get(firstP));
                listOfTokens.remove(firstP);
            }
        }
    }

    // Post code types
    public static final int POST_CODE_INVALID = 0;
    public static final int POST_CODE_FULL = 3;
    public static final int POST_CODE_PARTIAL = 4;

    /**
     * Return an integer value to represent the type of post code.
     *
     * A post code of 5 characters is a full post code, one of at least
     * 2 characters a partial post code, anything shorter is invalid.
     *
     * @param postCode input post code to evaluate
     * @returns integer constant representing the type of post code
     *
     */
    public static int getPostCodeType(String postCode)
    {
        // Lengths above five also count as partial; "123456" returns POST_CODE_PARTIAL.
        if (postCode.length() == 5)
        {
            return POST_CODE_FULL;
        }
        else if (postCode.length()>=2)
        {
            return POST_CODE_PARTIAL;
        }
        return POST_CODE_INVALID;

    } // end of public static getPostCodeType()

    /**
     * Return the outward sorting code portion of a full Finnish post code.
     *
     * @param postCode the full post code string
     * @returns the outward sorting code substring (first 3 chars of orig)
     *
     */
    public static String getOutwardSortingCode(String postCode)
    {
        // Example: "00100" gives "001". A non-blank code shorter than three characters is returned
        // trimmed and whole.
        if (postCode == null || postCode.trim().length() == 0)
        {
            return null;
        }
        else if (postCode.trim().length()>=3)
        {
            return postCode.trim().substring(0,3);
        }
        else
        {
            return postCode.trim();
        }

    } // end of public static getOutwardSortingCode

    /**
     * Refills the town fields from the tokens: the first kept term goes to areaName3 and the
     * second to areaName1. If the text gathered so far is a known multi-word area name, it
     * replaces areaName3 instead. areaName1 is not cleared, so an existing value there is kept.
     * genericField1 receives all tokens joined unchanged, including bracketed text and common
     * terms.
     */
    private void seperateTown(LinkedList listOfTokens, Address pa)
    {
        // list of tokens is empty or null
        if (listOfTokens == null || listOfTokens.size() == 0)
        {
            debug("seperateTown: List empty");
            return;
        }

        clearAllAreaNames(pa);

        boolean inBrackets = false;
        StringBuffer townBuff = new StringBuffer();
        StringBuffer origTownBuff = new StringBuffer();
        for (int i = 0; i < listOfTokens.size(); i++)
        {
            String term1 = (String)listOfTokens.get(i);
            origTownBuff.append(term1);

            // Punctuation is handled before the bracket check, so a punctuation token inside
            // brackets still adds a space to townBuff.
            if (!term1.equals("(") && !term1.equals(")") )
            {
                if (FIN_AddressTerm.isPunctuation(term1))
                {
                    debug("seperateTown: Found punctuation, replacing with space in buffer");
                    townBuff.append(" ");
                    continue;
                }
                else if (FIN_AddressTerm.isCommonTerm(term1))
                {
                    debug("seperateTown: Found common term, ommiting it");
                    continue;
                }

                if (inBrackets) {
                    debug("seperateTown: Term is in Brackets, ommiting it");
                    continue;
                }

                debug("seperateTown: Adding " + term1 + " to areanames");
                townBuff.append(term1);

                // townBuff holds every kept term so far, so this test can match a name spread over
                // several tokens.
                String shortTown = FIN_AddressTerm.getValidTerm(townBuff.toString().trim());
                if (FIN_AddressTerm.isMultiWordAreaName(shortTown))
                {
                    // The matched name replaces any single words already stored; later terms then
                    // go to areaName1.
                    clearAllAreaNames(pa);
                    pa.setAreaName3(shortTown);
                }
                else
                {
                    addStringToAreaNames(term1, pa);
                }
            }
            else if (term1.equals("("))
            {
                debug("seperateTown: Found (, ommiting it");
                inBrackets = true;
            }
            else if (term1.equals(")"))
            {
                debug("seperateTown: Found ), ommiting it");
                inBrackets = false;
            }
        }
        String tempOrigTown = origTownBuff.toString().trim();
        String origTown = tempOrigTown;
        pa.setGenericField1(origTown);

    } // end seperateTown()

    /**
     * Utility method that resets areaname3 and areaname4 on the
     * given parsed address.
     *
     */
    public void clearAllAreaNames(Address pa)
    {
        pa.setAreaName3(null);
        pa.setAreaName4(null);

    } // end of clearAllAreaNames() method

    /**
     * Adding strings to areanames (town names)
     * @param s string to be used as townname
     * @param pa Address to add town
     *
     */
    public static void addStringToAreaNames(String s, Address pa)
    {
        if(s == null || s.length() == 0)
        {
            return;
        }

        // areaName3 takes only text without digits. A term with digits is dropped while areaName3
        // is empty, and once both fields hold a value, further terms are ignored.
        if(pa.getAreaName3() == null || pa.getAreaName3().length() == 0)
        {
            if(!StringUtilities.hasNumeric(s))
            {
                pa.setAreaName3(s);
            }
        }
        else if(pa.getAreaName1() == null || pa.getAreaName1().length() == 0)
        {
            pa.setAreaName1(s);
        }
    } // end addStringToAreaNames

    /**
     * Function removes punctuation from the beginning and end of the list.
     *
     */
    private void cleanTown(LinkedList listOfTokens)
    {
        // Deal with the list from the beginning
        String temp = null;

        // Only leading and trailing punctuation tokens are removed; inner ones stay. A list made
        // only of punctuation ends up empty.
        while (listOfTokens.size() > 0)
        {
            temp = (String)listOfTokens.getFirst();
            if (FIN_AddressTerm.isPunctuation(temp))
            {
                listOfTokens.removeFirst();
                debug("cleanTown: " + temp + " is a punctuation, remove it from the beggining");
            }
            else
            {
                break;
            }
        }

        temp = null;
        // Deal with the list from the end
        while (listOfTokens.size() > 0)
        {
            temp = (String)listOfTokens.getLast();
            if (FIN_AddressTerm.isPunctuation(temp))
            {
                listOfTokens.removeLast();
                debug("cleanTown: " + temp + " is a punctuation, remove it from the end");
            }
            else
            {
                break;
            }
        }

    } // end cleanTown()

    /**
     * Function that checks the list of tokens for a country code or country
     * name.  If found, that term is removed from the list.
     * Returns null if nothing remains.
     *
     */
    private LinkedList removeCountry(LinkedList listOfTokens)
    {
        // Check post address whether it contains the code and remove it
        boolean countryCodeFound = false;
        StringBuffer buff = new StringBuffer();

        // Example: FIN, "-", "00100", " ", "HELSINKI" gives "00100 HELSINKI". A hyphen is dropped
        // anywhere after a country token, not only right next to it.
        for(int n = 0; n < listOfTokens.size(); n++)
        {
            String temp = (String)listOfTokens.get(n);
            if (isCountry(temp))
            {
                debug("removeCountry: Found country space, removing it");
                countryCodeFound = true;
                continue;
            }
            else if (temp.equals("-") && countryCodeFound)
            {
                debug("removeCountry:Found '-', removing it");
                continue;
            }
            else if (temp.length() >= 3 && isCountry(temp.substring(0,3)) && temp.length() > 3)
            {
                // a token made of a country code and digits is kept only as the digits following it
                if (StringUtilities.isNumeric(temp.substring(3,4)) )
                {
                    debug("removeCountry: '[CountryName]####' Found, setting tokens to ####");
                    buff.append(temp.substring(3));
                    continue;
                }
            }
            buff.append(temp);
        } // End for loop

        // The rejoined text is tokenised again so the returned list matches the delimiters. An
        // empty result returns null rather than an empty list.
        String newPostAddress = buff.toString().trim();
        debug("removeCountry: After processing : " + newPostAddress);

        if(newPostAddress != null && newPostAddress.length()!= 0)
        {
            StringTokenizer tokens2 = new StringTokenizer(newPostAddress, punctuations , true);
            return StringUtilities.tokensToList(tokens2);
        }

        return null;

    } // end of removeCountry

    /**
     * Check String token for a country name.
     */
    public boolean isCountry(String country)
    {
        for (int i = 0; i < countryNames.length; i++)
        {
            if (country.equalsIgnoreCase(countryNames[i]))
            {
                return true;
            }
        }

        return false;

    } // end of isCountry()

    /**
     * Extracts postcode from a list of tokens.
     *
     * The post code is collected from numeric tokens up to 5 digits;
     * a collected code starting with "000" is discarded and the search
     * goes on.  Digits used for the post code are removed from the list.
     *
     */
    private void seperatePostcode(LinkedList listOfTokens, Address pa)
    {
        if (listOfTokens == null || listOfTokens.size() == 0)
        {
            debug("seperatePostcode: empty token");
            return;
        }

        // len is kept in step with removals so the loop never reads past the end.
        int len = listOfTokens.size();
        String term = null;
        StringBuffer postBuf = new StringBuffer();
        boolean partPostcode = false;
        debug("seperatePostcode: List: " + listOfTokens.toString());
        // Example: "00100 HELSINKI" sets postCode1 to "00100" and leaves the space and "HELSINKI"
        // in the list.
        for (int i = 0; i < len; i++)
        {
            term = (String)listOfTokens.get(i);

            // Spaces do not end a run of digits, so "001 0012" yields "00100".
            if (term.equals(" "))
            {
                continue;
            }
            else if (StringUtilities.isNumeric(term))
            {
                if (!partPostcode)
                {
                    postBuf = new StringBuffer();
                }
                // When continuing a run, only the digits still needed are taken and the rest stays
                // in the list. With "001" collected, "0012" adds "00" and leaves "12".
                if(postBuf.length() < 5 && partPostcode)
                {
                    if(term.length() > 5 - postBuf.length())
                    {
                        listOfTokens.set(i,term.substring(5 - postBuf.length()));
                        postBuf.append(term.substring(0,5 - postBuf.length()));
                    }
                    else
                    {
                        postBuf.append(term.substring(0));
                        listOfTokens.remove(i);
                        len--;
                    }
                    partPostcode = true;
                }
                else if(term.length() > 5)
                {
                    // A long token on its own gives its first five digits: "001001234" gives
                    // "00100" and "1234" stays in the list.
                    postBuf.append(term.substring(0,5));
                    listOfTokens.set(i,term.substring(5));
                    partPostcode = false;
                }
                else
                {
                    postBuf.append(term);
                    listOfTokens.remove(i);
                    len--;
                    partPostcode = true;
                }

                if(postBuf.length() == 5)
                {
                    if(postBuf.toString().substring(0,3).equalsIgnoreCase("000"))
                    {
                        postBuf = new StringBuffer();
                        partPostcode = false;
                    }
                    else
                    {
                        break;
                    }
                }
            }
            else
            {
                // Found a non-numeric token, the next digits do not continue the current post code
                partPostcode = false;
            }
        }

        String result = postBuf.toString().trim();

        if (result.length() > 0)
        {
            pa.setPostCode1(postBuf.toString());
        }
        // If a new post code not found then extract post code from addr.postcode1
        else
        {
            // Fallback when no digits were found: postCode1 is rebuilt without country names and
            // hyphens, so "FIN-ABC" becomes "ABC".
            String postCode = pa.getPostCode1();
            if (postCode != null)
            {
                StringTokenizer tokens = new StringTokenizer(postCode, "-", true);
                listOfTokens = StringUtilities.tokensToList(tokens);
                len = listOfTokens.size();
                postBuf = new StringBuffer();

                for (int i = 0; i < len; i++)
                {
                    term = (String)listOfTokens.get(i);
                    if (isCountry(term) || term.equals("-"))
                    {
                        continue;
                    }
                    postBuf.append(term);
                }                      
                pa.setPostCode1(postBuf.toString());
            }
        }                   
    } // end method seperatePostcode()

	/**
	 * Does nothing, so the debug calls in this class produce no output, though their message
	 * strings are still built.
	 */
	private void debug(String message) {
	}  // end of method debug()

} // end of class FIN_ParsePostAddressRule
