package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.CHE.FRA.FRA_LocaliserProperties;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Parses the postal part of a French address into the post code and the town
 * names. The town name is placed in areaname3, further words go into the
 * other area names.
 */
public class FRA_ParsePostAddressRule implements IParseRule {

    public static final int POST_CODE_INVALID = 0;
    public static final int POST_CODE_FULL = 3;
    public static final int POST_CODE_PARTIAL = 4;
    public static final String SHORT_AREANAME4 = "SHORT_AREANAME4";
    private static final int VALID_POSTCODE_LENGTH = FRA_LocaliserProperties.getPostCodeLength();
    private static MultiWordAreaNameComparator multiWordAreaNameComparator;

    /**
     * Original area names before anything down to the address by this
     * localisation rule
     */
    private String originalAreaName1, originalAreaName2, originalAreaName4;

    /**
     * Symbols that are used as Delimiter in the tokenizer
     */
    private static final String punctuations = " ()-/.,\\\'";

    /**
     * Contains country names that have to be removed while processing address
     */
    private static String[] countryNames;
    static {
        countryNames = FRA_LocaliserProperties.getPostCodePrefixes();
    }

    /**
     * Contains multi word area names in upper case
     */
    private static String[] multiWordAreaNames = null;

    static {// load multiword area names file
        String filename = "com/zalberio/mapmarker/FRA/parser/FRA_MultiWordAreaNames.properties";
        BufferedReader br = null;
        // Must be created before the sort below. The sort and every later lookup depend on this
        // instance.
        multiWordAreaNameComparator = new MultiWordAreaNameComparator();

        Properties properties = new Properties();
        try {
            InputStream ps = FRA_ParsePostAddressRule.class.getResourceAsStream("FRA_MultiWordAreaNames.properties");
            properties.load(ps);
            ps.close();

            // Properties.load has already read the first stream, so a fresh one is opened for the
            // line-by-line read. The name is resolved against this class's package. filename is
            // used only in the error messages.
            InputStream is =
                    FRA_ParsePostAddressRule.class.getResourceAsStream("FRA_MultiWordAreaNames.properties");
            // InputStreamReader without a charset decodes with the platform default, so accented
            // names in the file depend on it.
            br = new BufferedReader(new InputStreamReader(is));

            ArrayList<String> multiWordAreaNameList = new ArrayList<String>();

            String s = null;
            while ((s = br.readLine()) != null) {
                // Each line becomes one entry, upper-cased like the lookup key in
                // isMultiWordAreaName.
                multiWordAreaNameList.add(s.toUpperCase());
            }
            br.close();
            multiWordAreaNames =
                    multiWordAreaNameList.toArray(new String[multiWordAreaNameList.size()]);

            // Sorted with the comparator that isMultiWordAreaName passes to binarySearch. Sorting
            // any other way would make lookups miss entries that are present.
            Arrays.sort(multiWordAreaNames, multiWordAreaNameComparator);
        } catch (FileNotFoundException fx) {
            System.err.println("Could not find " + filename);
            // The rule cannot work without this list, so a load failure ends the whole process
            // instead of leaving multiWordAreaNames null.
            System.exit(1);
        } catch (IOException iox) {
            System.err.println("Could not read " + filename);
            System.exit(1);
        } catch (Throwable trw) {
            trw.printStackTrace();
            System.err.println(trw.getMessage());
            System.exit(1);
        }
    }

    // used internally to determine whether or not obsolete CEDEX field has been
    // found
    private boolean obsPostcode = false;

    /**
     * @see com.zalberio.mapmarker.core.parser.IParseRule#parse(com.zalberio.mapmarker.common.Address,
     *      com.zalberio.mapmarker.common.Address,
     *      com.zalberio.mapmarker.IConstraints)
     */
    public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException {

        // Saves copy of original area names.
        originalAreaName1 = pa.getAreaName1();
        // Saved because seperateTown clears all area names. Only non-empty originals are put back
        // at the end of parse.
        originalAreaName2 = pa.getAreaName2();
        originalAreaName4 = pa.getAreaName4();

        // cleans area name 4
        if (originalAreaName4 != null && !originalAreaName4.equals("")) {
            String shortAreaName4 = removeCommonWords(originalAreaName4, true);
            if (shortAreaName4 != null && !shortAreaName4.equals("")) {
                HashMap addFields = pa.getAdditionalFields();
                if (addFields == null) {
                    addFields = new HashMap(1);
                }
                addFields.put(SHORT_AREANAME4, shortAreaName4);
                pa.setAdditionalFields(addFields);
            }
        }

        LinkedList listOfTokens = null;
        // Reset on every call. removeJunk sets this instance field, and the same rule object may
        // parse many addresses.
        obsPostcode = false;

        // if a postal address is given use it, otherwise use post code and town
        if (pa.getPostAddress() != null && pa.getPostAddress().trim().length() > 0) {

            // parse postal Address
            StringTokenizer tokens = new StringTokenizer(pa.getPostAddress(), punctuations, true);

            // put tokens into a LinkedList
            listOfTokens = StringUtilities.tokensToList(tokens);

            // remove Boite Postale
            removeJunk(listOfTokens);

            // removes country prefixes
            listOfTokens = removeCountry(listOfTokens);

            // separate the post code
            seperatePostcode(listOfTokens, pa);

            // remove Postal Address
            pa.setPostAddress(null);

        } else {

            // Post code 1 is split on whitespace only. If area name 3 is empty, the tokens left
            // over here become the town tokens. For example, "75001 PARIS" leaves ["PARIS"].
            if (pa.getPostCode1() != null && pa.getPostCode1().trim().length() > 0) {
                StringTokenizer tokens = new StringTokenizer(pa.getPostCode1());
                listOfTokens = StringUtilities.tokensToList(tokens);

                // separate the post code
                seperatePostcode(listOfTokens, pa);
            }

            // town names are taken from area name 3
            String allTownNamesBeforeParsing = pa.getAreaName3();

            // Store oroginal town name in GenericField1
            pa.setGenericField1(allTownNamesBeforeParsing);

            // split town name into pieces if not null or of length zero.
            if (allTownNamesBeforeParsing != null && allTownNamesBeforeParsing.trim().length() > 0) {
                StringTokenizer tokens = new StringTokenizer(allTownNamesBeforeParsing, punctuations, true);
                listOfTokens = StringUtilities.tokensToList(tokens);
            }
        }

        // split address into pieces if list is still not null
        if (listOfTokens != null) {
            debug("List before cleanTown: " + listOfTokens.toString());

            // removeJunk removes at most one keyword group per call. In the post address path this
            // is the second pass, so a second group such as BP after CEDEX is also dropped.
            removeJunk(listOfTokens);

            // clean town name
            cleanTown(listOfTokens);

            debug("List after cleanTown: " + listOfTokens.toString());

            // split town name into pieces
            seperateTown(listOfTokens, pa);
        }

        String townName = pa.getAreaName3();
        if (townName != null) {
            townName = FRA_Abbreviations.expandAbbreviations(townName);
            pa.setAreaName3(townName);
        }

        // removes postcode in case it was a CEDEX Post Code
        if (obsPostcode) {
            // Set by removeJunk whenever CEDEX is seen, even with no number after it. Any post
            // code found is then discarded.
            pa.setPostCode1(null);
        }

        // Restores area name 1
        if (originalAreaName1 != null && !originalAreaName1.equals("")) {
            // Runs after seperateTown. A value that seperateTown placed in an area name survives
            // only where the original was empty.
            pa.setAreaName1(originalAreaName1);
        }

        // Restores area name 2
        if (originalAreaName2 != null && !originalAreaName2.equals("")) {
            pa.setAreaName2(originalAreaName2);
        }

        // Restores area name 4
        if (originalAreaName4 != null && !originalAreaName4.equals("")) {
            pa.setAreaName4(originalAreaName4);
        }

        /* Cleans town */
        String shortTownName = removeCommonWords(pa.getAreaName3(), true);
        if (shortTownName != null && !shortTownName.equals("")) {
            HashMap addFields = pa.getAdditionalFields();
            if (addFields == null) {
                addFields = new HashMap(1);
            }
            // Same key as the area name 4 step above, so a non-empty short town name replaces the
            // value stored there.
            addFields.put(SHORT_AREANAME4, shortTownName);
            pa.setAdditionalFields(addFields);
        }

        // At least a post code or a town must remain, otherwise error 2000 is raised.
        if (((pa.getPostCode1() != null && pa.getPostCode1().trim().length() != 0) || (pa.getAreaName3() != null && pa.getAreaName3()
            .trim().length() != 0))) {
            // everything went ok :)
        } else {
            throw new ParserException(2000);
        }
    }

    /**
     * Extracts the post code digits from the tokens into post code 1.
     * 
     * @param listOfTokens array to be processed
     * @param pa address to store the results in
     */
    private void seperatePostcode(LinkedList listOfTokens, Address pa) {
        int i = 0, len;
        boolean partPostcode = false;
        StringBuffer postBuf;

        if (listOfTokens == null || listOfTokens.size() == 0) {
            debug("seperatePostcode: empty token");
            return;
        }

        len = listOfTokens.size();
        postBuf = new StringBuffer();

        debug("seperatePostcode: List: " + listOfTokens.toString());

        while (i < len) {

            String temp = (String) listOfTokens.get(i);

            // Removes spaces between post code parts
            if (!temp.equals(" ")) {

                // Is Numeric check if Number doesnt exceed VALID_POSTCODE
                // length
                if (StringUtilities.isNumeric(temp)) {

                    // checks if partial postcode and Postbuffer doesnt
                    // contain
                    // VALID_POSTCODE chars
                    if (postBuf.length() < VALID_POSTCODE_LENGTH && partPostcode) {

                        // checks if token contains too much chars
                        if (temp.length() > (VALID_POSTCODE_LENGTH - postBuf.length())) {
                            // Keeps the remainder of the token
                            listOfTokens.set(i, temp.substring(VALID_POSTCODE_LENGTH - postBuf.length()));
                            // The append argument is evaluated before the append, so this line and
                            // the set above use the same buffer length. Example with length 5:
                            // buffer "75" and token "0012" append "001" and leave "2" in the list.
                            postBuf.append(temp.substring(0, VALID_POSTCODE_LENGTH - postBuf.length()));
                        } else {
                            // Removes complete token
                            postBuf.append(temp.substring(0));
                            listOfTokens.remove(i);
                            len--;
                        }

                        partPostcode = true;
                    } else if (temp.length() > (VALID_POSTCODE_LENGTH)) {

                        // Appends the first VALID_POSTCODE chars into postbuffer
                        postBuf.append(temp.substring(0, VALID_POSTCODE_LENGTH));

                        // Keeps the remainder of the token
                        listOfTokens.set(i, temp.substring(VALID_POSTCODE_LENGTH));
                        // A token longer than the code length gives its first digits to the code.
                        // The rest stays in the list, e.g. "750012" gives "75001" and leaves "2".
                        partPostcode = false;

                    } else {
                        // Removes complete token if not more than VALID_POSTCODE chars
                        postBuf.append(temp);
                        // After a removal, i still advances, so the token that moved into position
                        // i is not examined. With "75 001 PARIS" that skipped token is the blank,
                        // and "75" plus "001" give "75001".
                        listOfTokens.remove(i);
                        len--;
                        partPostcode = true;
                    }

                    // if there is a complete postcode stops parsing
                    if (postBuf.length() == VALID_POSTCODE_LENGTH) {
                        // Stops at the first complete code, so later numbers stay in the list for
                        // the town.
                        break;
                    }

                } else {
                    partPostcode = false;
                }
            }
            i++;
        }

        // The post code is always overwritten. A list without digits sets it to null, dropping any
        // value given before.
        if (postBuf.toString().trim() != null && postBuf.toString().trim().length() > 0)
            pa.setPostCode1(postBuf.toString());
        else
            pa.setPostCode1(null);
    }

    /**
     * Splits the town name tokens into single words or multi word town names
     * and stores them in the area names.
     * 
     * @param listOfTokens List where single words are stored in
     * @param pa where areaname 3 is set.
     */
    private void seperateTown(LinkedList listOfTokens, Address pa) {

        String term, shortTown;
        StringBuffer townBuff, origTownBuff;
        LinkedList tokenList;
        StringTokenizer strTok = null;
        boolean inBrackets = false, foundMultiWordTown = false;
        int lastAddition, len, wordCount = 0;
        String temp = new String(), fullTemp = new String();

        if (listOfTokens == null || listOfTokens.size() == 0) {
            debug("seperateTown: List empty");
            return;
        }

        townBuff = new StringBuffer();
        origTownBuff = new StringBuffer();

        // Any value below -1 works here. It keeps a leading punctuation from adding a blank,
        // because i - 1 never equals it.
        lastAddition = -3;

        // parse through tokens
        for (int i = 0; i < listOfTokens.size(); i++) {
            term = (String) listOfTokens.get(i);

            // Collects every token, including brackets, punctuation and common terms. This raw
            // text is the fallback town name.
            origTownBuff.append(term);

            // omits ( and ) chars and all words in between ( ), from town name
            if (term.equals("(")) {
                debug("seperateTown: Found (, ommiting it");
                // Everything up to the next ")" is skipped. Brackets are not counted, so the first
                // ")" ends the skip.
                inBrackets = true;
                continue;
            } else if (term.equals(")")) {
                debug("seperateTown: Found ), ommiting it");
                inBrackets = false;
                continue;
            } else if (FRA_AddressTerm.isPunctuation(term)) {

                // replaces a punctuation right after a word with a single blank
                debug("seperateTown: Found punctuation, replacing with space in buffer");
                // A blank is added only right after a kept word, so "SAINT-DENIS" becomes "SAINT
                // DENIS" and runs of punctuation add one blank.
                if (lastAddition == i - 1) {
                    townBuff.append(" ");
                }
                continue;
            } else if (FRA_AddressTerm.isCommonTerm(term)) {
                debug("seperateTown: Found common term, ommiting it");
                continue;
            }

            if (inBrackets) {
                debug("seperateTown: Term is in Brackets, ommiting it");
                continue;
            }

            debug("seperateTown: Adding " + term + " to areanames");
            townBuff.append(term);
            wordCount++;
            lastAddition = i;
        }

        shortTown = townBuff.toString().trim();

        // check if no words or if one word exists and if shortTown is the same
        // as original town
        if (wordCount < 2) {

            clearAllAreaNames(pa);
            pa.setGenericField1(origTownBuff.toString());
            // With one word, the shortened name is used only if it differs from the raw text
            // ignoring case. With no words, the raw text is used.
            if (wordCount > 0 && !shortTown.equalsIgnoreCase(origTownBuff.toString())) {
                pa.setAreaName3(shortTown);
                pa.setGenericField1(origTownBuff.toString());
            } else {
                pa.setAreaName3(origTownBuff.toString());
            }

            return;
        }

        // check if shortTown is in list of multi word town names
        if (isMultiWordAreaName(shortTown)) {
            clearAllAreaNames(pa);
            pa.setAreaName3(shortTown);
            pa.setGenericField1(origTownBuff.toString());
            return;
        }

        // Short town contains more than two words, find multi work town names
        // and place the rest into other areas names.
        if (wordCount > 2) {
            // Creates token list
            strTok = new StringTokenizer(shortTown);
            len = strTok.countTokens();

            // Adds the words after a found town name to the other area names
            for (int i = 0; i < len; i++) {
                temp = strTok.nextToken().trim();

                if (temp.equals(""))
                    continue;

                if (foundMultiWordTown) {
                    addStringToAreaNames(temp, pa);
                } else {
                    // Collects words from the front until they form a multi word town name
                    fullTemp += temp + " ";
                    // A single word is never tested as a multi-word name.
                    if (i == 0) {
                        continue;
                    }

                    if (isMultiWordAreaName(fullTemp.trim())) {

                        // isMultiWordTown add first field to areaname 3
                        clearAllAreaNames(pa);

                        pa.setAreaName3(fullTemp.trim());
                        pa.setGenericField1(origTownBuff.toString());
                        foundMultiWordTown = true;

                    }
                }
            }

            // Tries to find a multi word town name from the back
            if (!foundMultiWordTown) {
                temp = "";
                fullTemp = "";
                strTok = new StringTokenizer(shortTown);
                len = strTok.countTokens();
                // countTokens does not consume tokens, so the list still holds every word.
                tokenList = StringUtilities.tokensToList(strTok);

                for (int i = len - 1; i >= 0; i--) {
                    temp = ((String) tokenList.get(i)).trim();

                    if (temp.equals(""))
                        continue;

                    if (foundMultiWordTown) {
                        pa.setAreaName3(temp + (pa.getAreaName3() == null ? "" : " " + pa.getAreaName3()));
                        pa.setGenericField1(origTownBuff.toString());
                    } else {
                        // Collects words from the back until they form a multi word town name
                        fullTemp = temp + " " + fullTemp;

                        if (i == len - 1)
                            continue;

                        // Suffixes of two or more words are tested, from shortest to longest. A
                        // match goes to area name 2 unless a non-empty area name 2 was given.
                        if (isMultiWordAreaName(fullTemp.trim())) {

                            // isMultiWordTown add it to areaname 2 unless one was given
                            clearAllAreaNames(pa);
                            if (originalAreaName2 != null && !"".equals(originalAreaName2)) {
                                pa.setAreaName2(originalAreaName2);
                            } else {
                                pa.setAreaName2(fullTemp.trim());
                            }
                            foundMultiWordTown = true;
                        }
                    }

                }
            }
        } else {

            /* shortTown contains exactly two words */

            strTok = new StringTokenizer(shortTown);
            // clears all the areanames
            clearAllAreaNames(pa);
            // Exactly two words that are not a known pair: the first goes to area name 3, the
            // second to area name 2.
            while (strTok.hasMoreTokens()) {
                addStringToAreaNames(strTok.nextToken(), pa);
            }
            pa.setGenericField1(origTownBuff.toString());
        }

        // Leaves the raw text as the town whenever no step set area name 3.
        if (pa.getAreaName3() == null) {
            pa.setAreaName3(origTownBuff.toString());
        }

    } // Method

    /**
     * Removes punctuation tokens from the beginning and end of the list
     * 
     * @param listOfTokens array to be cleaned
     */
    private void cleanTown(LinkedList listOfTokens) {
        String term;

        // From begining
        while (listOfTokens.size() > 0) {
            term = (String) listOfTokens.getFirst();
            if (FRA_AddressTerm.isPunctuation(term)) {
                listOfTokens.removeFirst();
                debug("cleanTown: " + term + " is a punctuation, remove it from the beggining");
            } else {
                break;
            }
        }

        // From the end
        while (listOfTokens.size() > 0) {
            term = (String) listOfTokens.getLast();
            if (FRA_AddressTerm.isPunctuation(term)) {
                listOfTokens.removeLast();
                debug("cleanTown: " + term + " is a punctuation, remove it from the end");
            } else {
                break;
            }
        }
    }

    /**
     * Removes common terms from a town name.
     * 
     * @param inTown input
     * @param removePunctuation True if you want to remove punctuations, False
     *        otherwise
     * @return the shortened town name, or null if nothing is left
     */
    public static String removeCommonWords(String inTown, boolean removePunctuation) {

        StringBuffer outTown;
        StringTokenizer st;
        String temp, shortTown;
        char lastPunctuation = 0;
        boolean hadProperWord = false;

        if (inTown == null || inTown.trim().length() == 0)
            return null;

        outTown = new StringBuffer();
        st = new StringTokenizer(inTown, punctuations + "_", true);

        while (st.hasMoreTokens()) {
            temp = st.nextToken();

            // Every one-character token is dropped here, letters included. Only punctuation may
            // add output.
            if (temp.length() == 1) {
                if (FRA_AddressTerm.isPunctuation(temp.charAt(0))) {
                    // When punctuation is kept, a repeat of the same character right after itself
                    // is written once, so "--" becomes "-". A kept word resets this at line 588.
                    if (!removePunctuation) {
                        if (lastPunctuation != temp.charAt(0))
                            outTown.append(temp);
                        lastPunctuation = temp.charAt(0);
                        continue;
                    } else {
                        // punctuation after a word becomes a single blank
                        if (hadProperWord) {
                            outTown.append(" ");
                        }
                        hadProperWord = false;
                    }
                }
                continue;
            }

            if (FRA_AddressTerm.isCommonTerm(temp))
                continue;

            // keep it!
            outTown.append(temp);
            lastPunctuation = 0;
            hadProperWord = true;
        }

        shortTown = outTown.toString().trim();
        if (shortTown.length() > 0) {
            // Strips leading punctuation that may remain when punctuation is kept.
            while (shortTown.length() > 0 && FRA_AddressTerm.isPunctuation(shortTown.substring(0, 1)))
                shortTown = shortTown.substring(1);
        }

        if (shortTown.length() == 0)
            return null;
        else
            return shortTown;
    }

    /**
     * Puts a space after a 'Di' or similar two character prefix
     */
    public static String cleanTown(String name) {
        String temp1, temp2;
        if (name != null) {
            // Splitting on these delimiters and rejoining with single blanks also turns "A--B"
            // into "A B".
            StringTokenizer st = new StringTokenizer(name, " -_/\\");
            StringBuffer buf = new StringBuffer(name.length() + 5);

            while (st.hasMoreTokens()) {
                String temp = st.nextToken();
                // Case-sensitive. A token with one of these prefixes and more than two characters
                // gets a blank after the prefix, e.g. "Dixxx" becomes "Di xxx".
                if ((temp.startsWith("D\ufffd") || temp.startsWith("d\ufffd") || temp.startsWith("Di") || temp
                    .startsWith("di"))
                    && temp.length() > 2) {

                    temp1 = temp.substring(0, 2);
                    temp2 = temp.substring(2);
                    buf.append(temp1);
                    buf.append(' ');
                    buf.append(temp2);
                    if (st.hasMoreTokens())
                        buf.append(' ');

                } else {
                    buf.append(temp);
                    if (st.hasMoreTokens())
                        buf.append(' ');

                }
            }
            return buf.toString();
        }
        return null;
    }

    /**
     * Removes country prefixes from the tokens and tokenizes the result again.
     * Returns null if nothing is left.
     */
    private LinkedList removeCountry(LinkedList listOfTokens) {

        boolean countryCodeFound = false;
        StringBuffer buff = new StringBuffer();
        String newPostAddress, temp;
        StringTokenizer tokens;

        for (int n = 0; n < listOfTokens.size(); n++) {
            temp = (String) listOfTokens.get(n);

            // A token equal to a country name, ignoring case, is dropped entirely.
            if (isCountry(temp)) {
                debug("removeCountry: Found country space, removing it");
                countryCodeFound = true;
            } else {
                boolean afterCountry = countryCodeFound;
                countryCodeFound = false;
                if (temp.equals("-") && afterCountry) {
                    debug("removeCountry:Found \'-\', removing it");
                } else if ((temp.length() >= 3 && isCountry(temp.substring(0, 3)))
                    && (temp.length() > 3 && StringUtilities.isNumeric(temp.substring(3, 4)))) {
                    debug("removeCountry: \'[CountryName]####\' Found, setting tokens to ####");
                    buff.append(temp.substring(3));
                } else {
                    buff.append(temp);
                }
            }
        }

        // The delimiter tokens were kept by the tokenizer, so this rebuilds the text with its
        // blanks and minus the removed names.
        newPostAddress = buff.toString().trim();
        debug("removeCountry: After processing : " + newPostAddress);

        // address was garbage
        if (newPostAddress == null || newPostAddress.length() == 0)
            return null;

        // Re-tokenizing the trimmed text drops blanks left at the ends by removed names.
        tokens = new StringTokenizer(buff.toString().trim(), punctuations, true);

        return StringUtilities.tokensToList(tokens);
    }

    /**
     * Removes a post box, CEDEX or military mail keyword together with the
     * number following it from the tokens.
     * 
     * @param listOfTokens tokens to be cleaned
     */
    private void removeJunk(LinkedList listOfTokens) {
        String term;
        int start = 0, end = 0, n;

        debug("removeJunk: List = " + listOfTokens.toString());

        for (int i = 0; i < listOfTokens.size(); i++) {
            term = (String) listOfTokens.get(i);

            // B P ####
            if (term.equalsIgnoreCase("B")) {
                // Matches "B", then an optional single punctuation token, an optional "P", another
                // optional punctuation token, and a number. Two punctuation tokens in a row stop
                // the match.
                start = i;
                n = i + 1;
                if (n < listOfTokens.size()) {
                    if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                        n++;
                    }
                    if (n < listOfTokens.size()) {
                        if (((String) listOfTokens.get(n)).equalsIgnoreCase("P")) {
                            n++;
                        } else if (StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                            end = n;
                            break;
                        }
                        if (n < listOfTokens.size()) {
                            if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                                n++;
                            }
                            if (n < listOfTokens.size() && StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                                end = n;
                                break;
                            }
                        }
                    }
                }
            }

            if (term.equalsIgnoreCase("Boite") || term.equalsIgnoreCase("Bo\ufffdte")) {
                // Boite Postale ####
                start = i;
                n = i + 1;
                if (n < listOfTokens.size()) {
                    if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                        n++;
                    }
                    if (n < listOfTokens.size()) {
                        if (((String) listOfTokens.get(n)).equalsIgnoreCase("Postale")) {
                            n++;
                        } else if (StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                            end = n;
                            break;
                        }
                        if (n < listOfTokens.size()) {
                            if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                                n++;
                            }
                            if (n < listOfTokens.size() && StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                                end = n;
                                break;
                            }
                        }
                    }
                }
            } else if (term.equalsIgnoreCase("CEDEX")) {
                // CEDEX ####, the post code is obsolete then
                obsPostcode = true;
                start = i;
                n = i + 1;
                if (n < listOfTokens.size()) {
                    if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                        n++;
                    }
                    if (n < listOfTokens.size() && StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                        end = n;
                        break;
                    }
                }
            } else if (term.equalsIgnoreCase("BP") || term.equalsIgnoreCase("BOITEPOSTAL")
                || term.equalsIgnoreCase("Bo\ufffdtePOSTALE") || term.equalsIgnoreCase("ARM\ufffdES")
                || term.equalsIgnoreCase("NAVY") || term.equalsIgnoreCase("AIR")) {
                // keyword followed by a number
                start = i;
                n = i + 1;
                if (n < listOfTokens.size()) {
                    if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                        n++;
                    }
                    if (n < listOfTokens.size() && StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                        end = n;
                        break;
                    }
                }
            }

            if (end > 0) {
                break;
            }
        }

        debug("removeJunk: POBOX start = " + start);
        debug("removeJunk: POBOX end = " + end);

        // end is set only when a number follows the keyword, so start < end holds only for a
        // complete group. Removing at start repeatedly deletes the keyword through the number
        // inclusive.
        if (start >= 0 && end > 0 && start < end) {
            for (int i = start; i <= end; i++) {
                debug("removeJunk: Removing " + listOfTokens.get(start));
                listOfTokens.remove(start);
            }
        }
    }

    /**
     * Concatenates the area names in the order 3, 4, 2, 1. Returns null if
     * all are empty.
     */
    protected String createTownName(Address address) {

        if (address == null) {
            return null;
        }

        String result = "";
        if (address.getAreaName3() != null) {
            // Each part is followed by a blank, and the final trim removes the last one.
            result += address.getAreaName3() + " ";
        }
        if (address.getAreaName4() != null) {
            result += address.getAreaName4() + " ";
        }
        if (address.getAreaName2() != null) {
            result += address.getAreaName2() + " ";
        }
        if (address.getAreaName1() != null) {
            result += address.getAreaName1() + " ";
        }

        if (!(result != null && result.trim().length() != 0))
            return null;

        return result.trim();

    } // createTownName()

    public boolean isCountry(String country) {
        for (int i = 0; i < countryNames.length; i++) {
            if (country.equalsIgnoreCase(countryNames[i]))
                return true;
        }
        return false;
    }

    /**
     * Checks whether the given name is in the list of multi word area names,
     * ignoring case and accents.
     * 
     * @param areaName name to look up
     * @return True if the name is a multi word area name
     */
    public boolean isMultiWordAreaName(String areaName) {
        if (areaName != null && multiWordAreaNames != null) {
            // The array was sorted with this same comparator in the static block, and binarySearch
            // only finds entries in an array ordered by the comparator it is given. Keep both uses
            // on multiWordAreaNameComparator.
            int ndx =
                    Arrays.binarySearch(multiWordAreaNames, areaName.toUpperCase(), multiWordAreaNameComparator);
            return (ndx >= 0);
        }
        return false;
    }

    /*
     * Debugging only. False for production.
     */
    private boolean debug = false;

    private void debug(String message) {
        if (debug)
            System.out.println("DEBUG: " + message);
    }

    public void clearAllAreaNames(Address pa) {
        pa.setAreaName1(null);
        pa.setAreaName2(null);
        pa.setAreaName3(null);
        pa.setAreaName4(null);
    }

    /**
     * Compares two areanames, ignoring case and accents.
     */
    private static class MultiWordAreaNameComparator implements Comparator {
        private Collator collator;

        public MultiWordAreaNameComparator() {

            try {
                RuleBasedCollator accentInsensitiveCollator =
                        (RuleBasedCollator) Collator.getInstance(new Locale("fr", "FR"));
                accentInsensitiveCollator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
                accentInsensitiveCollator.setStrength(Collator.PRIMARY);

                // Extends the French rules with the extra rules from FRA_AddressTerm. If the
                // combined rules fail to parse, the plain French collator is used instead.
                collator =
                        new RuleBasedCollator(accentInsensitiveCollator.getRules() + FRA_AddressTerm
                            .getCollatorRules());

            } catch (ParseException e) {
                e.printStackTrace();
                collator = Collator.getInstance(new Locale("fr", "FR"));
            }

            // The collator built from the combined rules starts with its own default settings, so
            // decomposition and PRIMARY strength are set again here. At PRIMARY strength, entries
            // that differ only by case or accents compare equal.
            collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            collator.setStrength(Collator.PRIMARY);
        }

        public int compare(Object o1, Object o2) {
            return collator.compare(o1, o2);
        }
    } // MultiWordAreaNameComparator class

    /**
     * Add a string into the Areanames in Address. Tries to add it in sequence
     * of 3, 2, 4; the string is dropped if all of them are set.
     */
    public static void addStringToAreaNames(String s, Address pa) {
        // Null or empty strings are ignored. Once 3, 2 and 4 are all set, further strings are
        // lost.
        if (!(s != null && s.length() != 0))
            return;

        if (pa.getAreaName3() == null || pa.getAreaName3().length() == 0)
            pa.setAreaName3(s);
        else if (pa.getAreaName2() == null || pa.getAreaName2().length() == 0)
            pa.setAreaName2(s);
        else if (pa.getAreaName4() == null || pa.getAreaName4().length() == 0)
            pa.setAreaName4(s);

    }

    /**
     * @param postCode The postcode to check.
     * @return Returns the postCode of the highest type given otherwise invalid.
     */
    public static int getPostCodeType(String postCode) {

        // Fullpostcode has a length of 5 Characters
        if (postCode.length() == 5)
            return POST_CODE_FULL;

        // Partial postcode have at least 2 Characters
        else if (postCode.length() >= 2)
            return POST_CODE_PARTIAL;

        // Invalid
        else
            return POST_CODE_INVALID;

    }

} // FRA_ParsePostAddressRule class
