/*
 * Splits the main-address text of one address line into street type, street name, house number and
 * surrounding common words, and writes them back into the parsed Address. parse lets a special
 * street through unparsed; otherwise it normalises the input house number, tokenises the text and
 * strips postal markers, edge punctuation and a BIS or TER suffix. processMainAddressLineBackwards
 * then sorts the tokens from right to left into an FRA_MainAddressInfo, steering each term by the
 * component the previous term went to. parse copies the result into pa, lets the cleaned input
 * number win, and clears the postcode when a CEDEX, BP or box marker was removed.
 */
package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * IParseRule for main-address lines; the StringBuffer fields and obsPostcode are instance state
 * that parse resets or replaces on each call, so two parse calls running at once on one instance
 * would share them.
 */
public class FRA_ParseMainAddressRule implements IParseRule {

//     ------------------------------------------------------------
    public static final int MAX_ADDITIONAL_FIELDS=2;
    /**
     * Street text buffer, replaced in parse with capacity equal to the line length and otherwise
     * created on first use by appendStreet or insertStreet; getStreet treats an empty buffer like
     * null.
     */
    private StringBuffer strBuf = null;
    /**
     * Pre-address buffer; setPreAddress(null) drops it so getPreAddress returns null until
     * appendPreAddress or insertPreAddress recreates it.
     */
    private StringBuffer preAddrBuf = null;
    /**
     * Post-address buffer, handled the same way as preAddrBuf through setPostAddress,
     * appendPostAddress, insertPostAddress and getPostAddress.
     */
    private StringBuffer postAddrBuf = null;
    /**
     * House number buffer, cleared by setHnr(null) and rebuilt lazily by appendHnr or insertHnr.
     */
    private StringBuffer hnrBuf = null;

    public static final String UNPARSED_HNR = "unparsed_hnr";
//     ************************************************************
    String        preTTT = null;
    /**
     * When true, debug() prints each message to standard output and parse and the backward walk
     * also send extra messages to MMJLog.
     */
    private boolean debug = false;
    public static final String ABBR_MAIN_ADDRESS = "abbr_main_address";
    /**
     * Set by removeJunk when it removes a CEDEX, BP or postal box marker; parse reads it after
     * processing to drop PostCode1.
     */
    private boolean obsPostcode=false;

    /**
     * Fills pa from its own main address and address number; ura supplies only the raw address
     * number that is stored when the street is on the special list. Returns early, leaving pa's
     * main address untouched, for a special street or a blank line, and clears it when cleansing
     * leaves no tokens.
     */
    public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException {

        // The flag is a field that outlives a call, so without this reset a marker seen on an
        // earlier line would wipe this line's postcode.
        obsPostcode=false;         // reset the flag that tells us if there CEDEX, BP etc in the address

        // <editor-fold defaultstate="collapsed" desc="Pre-parsing (include check for special street address)">

        // --- Start of pre-parsing
        // Special street handling involves recording the unparsed main address as UNPARSED_INPUT_STREET and the input HNR as INPUT_HOUSE_NUMBER
        //  (in this case 2 new additional fields need to be added to the Address object)

        String hnr = null;
        // str holds the main address text through every pre-parsing step; hnr holds the cleaned
        // input number that later overrides the parsed one.
        String str = null;

        //  If pa.MainAddress has value, check to see if streetname is in special list
        //  if it is not, continue to process input mainaddress
        if (pa.getMainAddress() != null) {
            str = pa.getMainAddress();
            // handleSpecialStreet decides on the raw text; when it returns true no tokenising or
            // classification happens at all.
            if (FRA_SpecialStreetHandling.handleSpecialStreet(pa, str)) {
                // The raw street and ura's address number (not pa's) go into a new map handed to
                // setAdditionalFields under the two lowercase keys.
                HashMap addFields = new HashMap();
                addFields.put("unparsed_input_street", str);
                addFields.put("input_house_number", ura.getAddressNumber());
                pa.setAdditionalFields(addFields);
                // Leaving here keeps pa's main address as it came in; the buffers and obsPostcode
                // are not touched for this line.
                return;
            }
        }

        // Store the input address number for later use
        hnr = getProperHouseNumber(pa.getAddressNumber());
        // getProperHouseNumber can return a single number or a joined range; anything failing both
        // checks becomes null so it cannot override the number found in the text. For example an
        // input of "12/14" comes back as "12-14" and is kept, while a plain word comes back null.
        if ( !isValidHouseNumber(hnr) && !isValidHouseNumberRange(hnr)) hnr = null;

        // Check input Mainaddress for valid data. Return if there is no data
        str = pa.getMainAddress();

        // Null or whitespace-only text leaves pa unchanged and skips all later steps.
        if (isEmpty(str)) return;

        // Remove the special characters
        if (str != null && str.length() != 0) {
            // Double quotes and plus signs are deleted outright rather than turned into
            // delimiters, so text like 12+ becomes 12.
            str = str.replaceAll("\"", "");
            str = str.replaceAll("[+]", "");
        }

        // Populate buffers now
        strBuf = new StringBuffer(str.length());
        preAddrBuf = new StringBuffer(str.length());
        postAddrBuf = new StringBuffer(str.length());
        hnrBuf = new StringBuffer(str.length());

        // the general purpose delimeters
        StringTokenizer tokens = new StringTokenizer(str, getDelimiters(), true);
        LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
        // Abbreviations spanning several tokens are expanded in place before junk removal, so
        // removeJunk and the walk see the expanded words.
        FRA_Abbreviations.expandMultiWordAbbreviations(listOfTokens, true);

        // Each removeJunk call removes at most the first marker span it finds, which is why a
        // second call is needed for lines carrying two markers such as a box number and a CEDEX.
        removeJunk(listOfTokens);  //get rid of stuff like "B P 02465" from the address line
        removeJunk(listOfTokens);  //once more just in case like

        // Only leading and trailing single-character punctuation and the first directly repeated
        // punctuation token are dropped.
        cleanAddress(listOfTokens);  //remove leading, trailing and repeated punctuation
        // Only the first BIS or TER that follows a number-like token is dropped, together with one
        // punctuation token after it.
        cleanHNR(listOfTokens);      //remove BIS/TER following a number from main address line


        // --- End of pre-parsing

        if (listOfTokens.size() == 0) { // cleansing does not leave anything for further processing...
            // Happens when the line held nothing but punctuation or markers that the cleansing
            // steps removed; pa then has no main address.
            pa.setMainAddress(null);
            return;
        }

        // </editor-fold>


        // <editor-fold defaultstate="collapsed" desc="Core processing">
        // ------ Core processing --------

        FRA_MainAddressInfo mainAddressInfo = null;

        boolean forwards=false;

        if (forwards) {
            mainAddressInfo=processMainAddressLineForwards (listOfTokens,pa);
        }
        else{
            mainAddressInfo=processMainAddressLineBackwards(listOfTokens,pa);
        }

        // The reconstructed text is taken before the components are copied out and is only used
        // for the debug comparison below.
        String addressReconstructed =  mainAddressInfo.toString();
        mainAddressInfo.toParsedAddress(pa);
        if(hnr != null) {
           // The number cleaned from pa's own address number field takes precedence over whatever
           // the backward walk stored as house number.
           pa.setAddressNumber(hnr); // fix the housenumber
        }

        //remove the postcode if we have CEDEX or BP in it
        if (obsPostcode){
            // A removed CEDEX, BP or box marker means the postcode on this address is dropped; the
            // military markers in removeJunk do not set the flag.
            pa.setPostCode1(null);
        }
        // </editor-fold>


        // <editor-fold defaultstate="collapsed" desc="Postparsing code">
        // ---- Post parsing output ----
        //
        if (debug) {
            if (!Logger.compareToSavedMainAddress(addressReconstructed)) {
                MMJLog.getLog().debug("<< " + Logger.getSavedMainAddressPart());
                MMJLog.getLog().debug(">> " + addressReconstructed);
            }
        }


        // ---- Move additionalField 'expanded_pre_main_common' to preaddress field if empty ----
        if (pa.getAdditionalFields() != null) {
            // The expanded pre-main common text becomes the pre-address only when no pre-address
            // was set, so an existing value is never overwritten.
            String mayBePreAddress =  (String) pa.getAdditionalFields().get("expanded_pre_main_common");
            if (mayBePreAddress != null && pa.getPreAddress() == null) {
                pa.setPreAddress(mayBePreAddress);
            }
        }
        // </editor-fold>

    } // end of parse() method


    /**
     * Plain standard-output trace used by removeJunk and appendStreet; silent unless debug is
     * true.
     */
    private void debug(String message) {
       if (debug) System.out.println("DEBUG: "+message);
    }

    /**
     * Builds the tokenizer delimiter set by concatenating the punctuation characters and then the
     * ordinal characters; each character in the result is a separate delimiter.
     */
    private String getDelimiters() {
        StringBuffer buf = new StringBuffer(20);  // initial capacity
        if (FRA_AddressTerm.getPunctuationsAsString() != null) {
            buf.append(FRA_AddressTerm.getPunctuationsAsString());
        }
        if (FRA_AddressTerm.getOrdinalsAsString() != null) {
            buf.append(FRA_AddressTerm.getOrdinalsAsString());
        }

        // When both sources are null or empty the method returns null instead of an empty string.
        if (buf.length()>0) {
            return buf.toString();
        }
        return null;
    } // end of getDelimeters


    //---- Getters and Setters -------------------------------------
    protected void setPreAddress(String preAddress) {
        // Passing null discards the buffer; a non-null value replaces its whole content rather
        // than appending.
        if (preAddress == null) {
            preAddrBuf=null;
            return;
        }
        preAddrBuf = new StringBuffer(preAddress.length());  // reset
        preAddrBuf.append(preAddress);
    }

    protected void setPostAddress(String postAddress) {
        // Same contract as setPreAddress: null discards, anything else replaces the content.
        if (postAddress == null) {
            postAddrBuf=null;
            return;
        }
        postAddrBuf = new StringBuffer(postAddress.length());  // reset
        postAddrBuf.append(postAddress);
    }

    /**
     * A house number is digits with at most one trailing ASCII letter, after trimming. For example
     * "12" and " 12A " pass, "12AB" fails because "12A" is not all digits, "12 A" fails because
     * "12 " has a trailing space, and a lone "A" fails.
     */
    public static boolean isValidHouseNumber(String hnr) {
        if (hnr == null || hnr.length() == 0) return false;

        hnr = hnr.trim();
        int hnrLen = hnr.length();
        // The length guard stops a single letter from being reduced to an empty string that would
        // then be tested as a number.
        if (hnrLen > 1 && isAlpha(hnr.charAt(hnrLen - 1))) {
            return isValidNumberFormat(hnr.substring(0, hnrLen - 1), hnrLen - 1);
        } else {
            return isValidNumberFormat(hnr, hnrLen);
        }
    }

    /**
     * A range is exactly two parts separated by hyphen or slash, each a valid house number, so
     * "12-14" and "12/14B" pass while "12", "12-" and "1-2-3" fail. StringTokenizer skips empty
     * parts, so stray separators at either end do not change the count.
     */
    public static boolean isValidHouseNumberRange(String hnr) {

        if (hnr == null || hnr.length() == 0) {
            return false;
        }

        StringTokenizer st = new StringTokenizer(hnr, "-/");

        if (st.hasMoreTokens() && st.countTokens() == 2 ) {
            if (!isValidHouseNumber(st.nextToken())) return false;
            if (!isValidHouseNumber(st.nextToken())) return false;
        } else return false;

        return true;
    } // end isValidHouseNumberRange


     // Simple check with respect to length and null
    public boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, as does null.
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }


    //remove punctuation from start and end of input line
        /*
         *  rules: remove punctuation from the start and the end of the address,
         *         then remove the first directly repeated punctuation
         */
    public void cleanAddress(LinkedList list) {
            //clean up the start
            //while first item is punctuation, and there are items left in the list do the loop
        while (list.size() > 0) {
                // if its punctuation remove it else exit this loop
            String temp = (String) list.getFirst();
            // Loops until a non-punctuation token is first or the list is empty, so a line of only
            // punctuation ends up empty.
            if (temp.length() == 1 && FRA_AddressTerm.isPunctuation(temp)) {
                list.removeFirst();
            } else {
                break;
            }
        }
            //clean up the end
            //while last item is punctualition, and there are items left in the list do the loop
        while (list.size() > 0) {
                // if its punctuation remove it else exit this loop
            String temp = (String) list.getLast();
            if (temp.length() == 1 && FRA_AddressTerm.isPunctuation(temp)) {
                list.removeLast();
            } else {
                break;
            }
        }
            //remove repeated punctuation
        String lastPunctuation = null;
        // lastPunctuation is reset by any non-punctuation token, so only tokens that are directly
        // adjacent and equal count as repeats.
        for (int i = 0; i < list.size(); i++) {
            String temp = (String) list.get(i);
            if (temp.length() == 1 && FRA_AddressTerm.isPunctuation(temp)) {
                if (temp.equals(lastPunctuation)) {
                    list.remove(i);
                    // Returning right after the first removal means a second repeated pair later
                    // in the line stays; it also avoids continuing with indices that shifted after
                    // the removal.
                    return;
                }
                lastPunctuation = temp;
            } else {
                lastPunctuation = null;
            }
        }
    } // end of cleanAddress

        // Extract the house number (or house number range) from the input number value.
        // BIS/TER following a number is removed first.
        public static String getProperHouseNumber(String inHnr) {

            if (inHnr == null) return null;
            if (inHnr.trim().length() == 0) return null;

            String houseNum = null;

            // Comma, period, space, slash and hyphen are returned as tokens so the pattern checks
            // below can see which separator followed the number.
            StringTokenizer st = new StringTokenizer(inHnr, ",. /-", true);

            // see if you can clean the HNR to start with
            ArrayList list=new ArrayList(st.countTokens());
            while (st.hasMoreTokens()) list.add(st.nextToken());
            // cleanHNR works on a copied list; when it removed a BIS or TER the remaining tokens
            // are joined and re-tokenised, so the scans below never see the suffix.
            if (cleanHNR(list)) {
                StringBuffer buf=new StringBuffer(inHnr.length());
                for(int i=0;i<list.size();i++) {
                    buf.append(list.get(i));
                }
                st=new StringTokenizer(buf.toString(),",. /-",true);
            }

            // Tokens before the first valid number are skipped, so text such as N 12 yields 12.
            while (st.hasMoreTokens()) {
                String temp = st.nextToken();
                if (isValidHouseNumber(temp)) {
                    houseNum = temp;
                    break;
                }
            }

            // With nothing after the number, or no number found at all, the trimmed number or null
            // is the result.
            if (!st.hasMoreTokens()) {
                if (houseNum != null) {
                    return houseNum.trim();
                } else {
                    return null;
                }
            }

            String temp = st.nextToken();

            // Looking for [X][/Y] pattern
            if (temp.equals(" ")) {
                if (st.hasMoreTokens()) {
                    temp = st.nextToken();
                }
            }

            // A second standalone number does not join the first: for "12 14" the result is "12".
            if (isValidHouseNumber(temp)) {
                return houseNum.trim();
            }

            // See if [X,Y] makes a valid number
            if (isValidHouseNumber(houseNum + temp)) {
                houseNum = houseNum + temp;

                if(st.hasMoreTokens())temp = st.nextToken();

                if (temp.equals(" ")) {
                    if (st.hasMoreTokens()) {
                        temp = st.nextToken();
                    }
                }
            }
            // A hyphen or slash followed by another valid number forms a range normalised to a
            // hyphen: "12/14" becomes "12-14".
            if (temp.equals("-") || temp.equals("/")) {
                if (st.hasMoreTokens()) {
                    temp = st.nextToken();

                    if (temp.equals(" ")) {
                        if (st.hasMoreTokens()) {
                            temp = st.nextToken();
                        }
                    }

                    if (isValidHouseNumberRange(houseNum + "-" + temp)) {
                        houseNum = houseNum + "-" + temp;

                        if (st.hasMoreTokens()) {
                            temp = st.nextToken();
                        } else {
                            temp = null;
                        }

                        // When the string ended right after the range the temp value is null;
                        // concatenating it yields text ending in null, which fails the range
                        // check, so "12-14" is returned unchanged.
                        if (temp != null && temp.equals(" ")) {
                            if (st.hasMoreTokens()) {
                                temp = st.nextToken();
                            }
                        }

                        // A letter after the range end joins it when still valid, for example
                        // "12-14 B" becomes "12-14B"; any tokens after that are not used.
                        if (isValidHouseNumberRange(houseNum + temp)) {
                            houseNum = houseNum + temp;
                            if (st.hasMoreTokens()) {
                                temp = st.nextToken();
                            }

                            if (temp.equals(" ")) {
                                if (st.hasMoreTokens()) {
                                    temp = st.nextToken();
                                }
                            }
                        }
                    }
                }
            }
            return houseNum.trim();
        } // end of getProperHouseNumber

    // <editor-fold desc="Methods for use within the parse method">

    // ----------------------------
    // | Mainaddress Buffer Methods
    // ----------------------------
    protected void appendPreAddress(String term) {
        // Each append and insert method creates its buffer on first use, so they also work after a
        // setter was given null; append adds at the end and insert at the front.
        if (preAddrBuf == null) initPreAddrBuf(0);
        preAddrBuf.append(term);
    }
    protected void insertPreAddress(String term) {
        if (preAddrBuf == null) initPreAddrBuf(0);
        preAddrBuf.insert(0,term);
    }

    protected void appendPostAddress(String term) {
        if (postAddrBuf == null) initPostAddrBuf(0);
        postAddrBuf.append(term);
    }
    protected void insertPostAddress(String term) {
        if (postAddrBuf == null) initPostAddrBuf(0);
        postAddrBuf.insert(0,term);
    }

    protected void appendHnr(String term) {
        if (hnrBuf == null) initHnrBuf(0);
        hnrBuf.append(term);
    }
    protected void insertHnr(String term) {
        if (hnrBuf == null) initHnrBuf(0);
        hnrBuf.insert(0,term);
    }

    protected void appendStreet(String term) {
        if (strBuf == null) initStrBuf(0);
        strBuf.append(term);
        // Logs the whole street text after every append when debug is on.
        debug(strBuf.toString());
    }
    protected void insertStreet(String term) {
        if (strBuf == null) initStrBuf(0);
        strBuf.insert(0,term);
    }

    // --- Init ----
    protected void initStrBuf(int size) {
        // Any size of zero or less falls back to the default StringBuffer capacity.
        if (size <= 0) strBuf = new StringBuffer();
        else strBuf = new StringBuffer(size);
    }
    protected void initPreAddrBuf(int size) {
        if (size <= 0) preAddrBuf = new StringBuffer();
        else preAddrBuf = new StringBuffer(size);
    }

    protected void initPostAddrBuf(int size) {
        if (size <= 0) postAddrBuf = new StringBuffer();
        else postAddrBuf = new StringBuffer(size);
    }
    protected void initHnrBuf(int size) {
        if (size <= 0) hnrBuf = new StringBuffer();
        else hnrBuf = new StringBuffer(size);
    }

     // ---- Getters ----
    protected String getPreAddress() {
        // An empty buffer is reported as null, the same as a missing one.
        if (preAddrBuf != null && preAddrBuf.length() > 0)
            return preAddrBuf.toString();
        return null;
    }

    protected String getPostAddress() {
        if (postAddrBuf != null && postAddrBuf.length() > 0)
            return postAddrBuf.toString();
        return null;
    }

    protected String getHnr() {
        if (hnrBuf != null && hnrBuf.length() > 0)
            return hnrBuf.toString();
        return null;
    }

    /**
     * Returns true if the term may be part of a house number
     * (a number, a term allowed in house numbers, a single letter or a space).
     */
    protected boolean canBePartOfHnr(String term) {

        // Checks run in order: a valid house number or a term on the hnr-can-contain list is
        // accepted before the ordinal test, so a term on both lists counts as part of a number.
        if (term == null) {
            return false;
        }

        if (isValidHouseNumber(term)) {
            return true;
        }

        if (FRA_AddressTerm.isHnrCanContainTerm(term)) {
            return true;
        }

        if (FRA_AddressTerm.isOrdinal(term)) {
            return false;
        }

        // Of the remaining single characters only an ASCII letter or a space is accepted, so "B"
        // passes and a lone punctuation mark fails; longer words fail.
        if (term.length() == 1) {
            if (!isAlpha(term.charAt(0)) && term.charAt(0) != ' ') {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

        // ---- Setters ----
    protected void setHnr(String hnr) {
        // Null clears the house number buffer; other values replace its content.
        if (hnr == null) {
            hnrBuf=null;
            return;
        }
        hnrBuf = new StringBuffer(hnr.length());  // reset
        hnrBuf.append(hnr);
    }

    protected String getStreet() {
        if (strBuf != null && strBuf.length() > 0)
            return strBuf.toString();
        return null;
    }

    // removes the first BIS or TER that follows a number (and the punctuation after it)
    // from the tokenised list; returns true if something was removed
    private static boolean cleanHNR(List listOfTokens) {
        // Matched case-insensitively against whole tokens, so a token like 12BIS is not split.
        String[] hnrPrefixes=new String[]{"BIS","TER"};

        boolean previousWasNumber=false;
        int removeAt=-1;
        for (int i=0;i<listOfTokens.size();i++) {
            String term=(String) listOfTokens.get(i);
            // Punctuation tokens are skipped without changing previousWasNumber, so a number
            // followed by a comma and then BIS still counts.
            if(!FRA_AddressTerm.isPunctuation(term)) {
                // -- Normal flow of events --
                if(!previousWasNumber && FRA_AddressTerm.isDigit(term.charAt(0))) {
                    previousWasNumber=true;
                }
                else if (previousWasNumber) {
                    for (int j=0;j<hnrPrefixes.length;j++) {
                        if(hnrPrefixes[j].equalsIgnoreCase(term)) {
                            removeAt=i;
                            break;
                        }
                    }
                    if(removeAt>-1) break;
                    previousWasNumber=false;
                }
            }
        }
        if (removeAt>-1) {
            listOfTokens.remove(removeAt);
            // The punctuation token that followed the suffix is removed as well, checked against
            // the list size in case the suffix was last.
            if (listOfTokens.size()>removeAt && FRA_AddressTerm.isPunctuation((String) listOfTokens.get(removeAt)) ) {
                listOfTokens.remove(removeAt);
            }
            return true;
        }
        return false;
    }

    // a term could be an ordinal if it starts with a digit
    protected boolean couldBeOrdinal(String termToInvestigate) {
        // Only the first character is examined: a term is a possible ordinal when it starts with a
        // digit; null and empty give false.
        if (termToInvestigate != null && !termToInvestigate.equals("")) {
            char firstChar = termToInvestigate.charAt(0);
            if (FRA_AddressTerm.isDigit(firstChar)) {
                return true;
            }
        } else return false;
        return false;
    }

    /*
     *  Peek method - checks whether a street type occurs in the list
     *  before position i, without altering the list.
     *  Only type 3 (street type) is looked for.
     */
    public boolean peek(int typeToLookFor, LinkedList list,  int i, FRA_ThoroughfareTypes tft) {
        // Returns false when i exceeds the list size; otherwise it scans indices 0 to i-1, the
        // part of the line the backward walk has not reached yet, and reports whether any of those
        // tokens is a street type.
        if (list == null || list.size() < i) {
            return false;
        }

        if (typeToLookFor == FRA_AddressComponent.AT_STREET_TYPE) {
            for (int k = 0; k < i; k++) {
                String temp = (String) list.get(k);
                if (FRA_ThoroughfareTypes.isStreetType(temp)) {
                    return true;
                }
            }
        }
        return false;
    }



    private FRA_MainAddressInfo processMainAddressLineForwards(LinkedList list, Address pa){
     return null;
    }

    // Walks the tokens from the end of the line to the start and sorts them into
    // the components of FRA_MainAddressInfo (addressed by their type codes).
    private FRA_MainAddressInfo processMainAddressLineBackwards(LinkedList list, Address pa) {

        // Classifies tokens from right to left; each branch below picks a component from the term
        // and from lastType, the component the term just to its right went to.
        FRA_ThoroughfareTypes tft = new FRA_ThoroughfareTypes();
        FRA_MainAddressInfo mainAddressInfo = new FRA_MainAddressInfo(tft, FRA_MainAddressInfo.DIR_BACKWARDS);

        // -1 means nothing has been classified yet, i.e. the walk is still at the right end of the
        // line.
        int lastType = -1;
        String thisTerm = null;
        // Set when a spelt-out number or ordinal was converted to a word, so a following common
        // term with a post number can take the number out of the last component again.
        boolean lastTermWasStreetNumber = false;
        // -99 means no doubtful house number; otherwise it holds the lastType that preceded the
        // number tentatively stored as house number, so the number can be moved back there if it
        // proves wrong.
        int lastTypeDodgyNumber = -99;
        // Index of the last month word, or -99; a number within two positions to its left is read
        // as a date-like number.
        int lastTermWasMonth = -99;
        // Holds a standalone ordinal token so it can be appended to the number immediately to its
        // left.
        String ordinalBuffer = null;
        // When true the term skips the specific classifications and is handled as a common word.
        boolean forceThisTermToCommon = false;
        for (int i = list.size() - 1; i >= 0; i--) {

            thisTerm = (String) list.get(i);

            forceThisTermToCommon = false;

            if (lastTermWasMonth != -99) {
                // Tokens include spaces, so a month at index 7 still affects index 5 (7 - 5 = 2, a
                // number with one space between) but not index 4.
                if (lastTermWasMonth - i > 2) {
                    /* the month is too far away to influence this term */
                    lastTermWasMonth = -99;
                }
            }

            // <editor-fold defaultstate="collapsed" desc="1. Test for known INVALID types to avoid">
            // -- Skip empty terms, spaces and ampersands
            if (thisTerm == null || thisTerm.equals(" ") || thisTerm.equals("&")) {
                // Spaces and ampersands are skipped without changing lastType, ordinalBuffer or
                // the month index.
                continue;
            }


            boolean isHouseNumberPresent = mainAddressInfo.isPresent(FRA_AddressComponent.AT_HOUSE_NUMBER);
            boolean isStreetTypePresent = mainAddressInfo.isPresent(FRA_AddressComponent.AT_STREET_TYPE);
            boolean isValidHouseNumber = FRA_AddressTerm.isHnrCanContainTerm(thisTerm);
            boolean haveHadSuspiciousNumber = (lastTypeDodgyNumber != -99);

            // Once both house number and street type are known, every further term to the left is
            // ignored unless it is on the hnr-can-contain list or a doubtful number is still
            // pending; the local isValidHouseNumber holds that list check, not the static method.
            if ((isHouseNumberPresent && isStreetTypePresent && !isValidHouseNumber) && !haveHadSuspiciousNumber) {
                continue;
            }
            // -----------------------------------------------

            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="2. Test for number terms">
            if (isValidHouseNumber(thisTerm) || FRA_AddressTerm.isRomanNumber(thisTerm)) {

                if (ordinalBuffer != null && !ordinalBuffer.equals("")) {
                    // The ordinal seen just to the right is glued on, and the joined term then
                    // falls through to the ordinal split further down, where lookupOrdinal may
                    // replace it with a word.
                    thisTerm = thisTerm + ordinalBuffer;
                } else if (lastTermWasMonth != -99) { /* a month follows this number */

                    // Next to a month the number is converted with lookupNumber; when no
                    // conversion exists it is kept as a common word.
                    String realNumber = FRA_NumberTerm.lookupNumber(thisTerm);
                    if (realNumber == null) {
                        forceThisTermToCommon = true;
                    } else {
                        thisTerm = realNumber;
                    }
                } else if (lastType == FRA_AddressComponent.AT_HOUSE_NUMBER_RANGER_TERM) {
                    if (mainAddressInfo.isPresent(FRA_AddressComponent.AT_HOUSE_NUMBER)) {

                      String temp = mainAddressInfo.getComponent(FRA_AddressComponent.AT_HOUSE_NUMBER).getAddressComponentString();
                      mainAddressInfo.getComponent(FRA_AddressComponent.AT_HOUSE_NUMBER).reset();
                      mainAddressInfo.getComponent(FRA_AddressComponent.AT_HOUSE_NUMBER).addToAddressComponent(thisTerm);

                        FRA_AddressComponent addressComponent = new FRA_AddressComponent(temp,
                                FRA_AddressComponent.AT_HOUSE_NUMBER_RANGE_END,
                                FRA_MainAddressInfo.DIR_BACKWARDS);
                        mainAddressInfo.addComponent(addressComponent);
                        lastType = FRA_AddressComponent.AT_HOUSE_NUMBER;
                    }
                    // The loop continues either way; when no house number was stored yet this
                    // number is not kept.
                    continue;
                } else if (lastType == FRA_AddressComponent.AT_STREET_TYPE || lastType == FRA_AddressComponent.AT_PRE_STREET_COMMON || lastType == FRA_AddressComponent.AT_MAIN_ADDRESS
                        || lastType == FRA_AddressComponent.AT_PRE_ADDRESS || lastType == FRA_AddressComponent.AT_PRE_COMMON || lastType == FRA_AddressComponent.AT_POST_STREET_COMMON) {
                    /*
                     * The first number after these types is taken as the house number;
                     * the type it followed is remembered in case it turns out to be wrong.
                     */
                    if (lastTypeDodgyNumber == -99) {
                        // A number at index 0 or 1 is taken as house number without doubt; further
                        // right it is remembered as doubtful together with the type it followed.
                        if (i > 1) {
                            lastTypeDodgyNumber = lastType;
                        }
                        lastType = FRA_AddressComponent.AT_HOUSE_NUMBER;

                        FRA_AddressComponent addressComponent = new FRA_AddressComponent(thisTerm,
                                FRA_AddressComponent.AT_HOUSE_NUMBER,
                                FRA_MainAddressInfo.DIR_BACKWARDS);
                        mainAddressInfo.addComponent(addressComponent);
                        continue;
                    } else {
                        // A second number while one is doubtful: when the stored number is a
                        // spelt-out word, it is given back according to the type recorded before
                        // it, and this term becomes the house number.
                        String temp = mainAddressInfo.getComponent(FRA_AddressComponent.AT_HOUSE_NUMBER).getAddressComponentString();
                        String realNumber = FRA_NumberTerm.lookupNumber(temp);
                        if (realNumber != null) {
                            switch (lastTypeDodgyNumber) {
                                case FRA_AddressComponent.AT_STREET_TYPE:
                                    // This continue applies to the for loop, so after a street
                                    // type the stored house number and this term are both left as
                                    // they are.
                                    continue;
                                case FRA_AddressComponent.AT_PRE_COMMON: {
                                        String temp2 = mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).getAddressComponentString();
                                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).reset();
                                        String newPreCommon = temp;

                                        // The returned number text is put in front of the existing
                                        // pre-common text with a space, unless it ends in an
                                        // apostrophe or a hyphen; for number text N and pre-common
                                        // X the result is N X.
                                        if (newPreCommon != null && newPreCommon.length() > 0 &&
                                                newPreCommon.charAt(newPreCommon.length() - 1) != '\'' &&
                                                newPreCommon.charAt(newPreCommon.length() - 1) != '-') {
                                            newPreCommon = newPreCommon + " ";
                                        }
                                        newPreCommon = newPreCommon + temp2;
                                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(newPreCommon);
                                }
                                break;
                                case FRA_AddressComponent.AT_MAIN_ADDRESS:
                                     mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(thisTerm);
                                    break;
                                case FRA_AddressComponent.AT_POST_COMMON: {
                                        String temp2 = mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_COMMON).getAddressComponentString();
                                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_COMMON).reset();
                                        String newPostCommon = temp;
                                        if (newPostCommon != null && newPostCommon.length() > 0 &&
                                                newPostCommon.charAt(newPostCommon.length() - 1) != '\'' &&
                                                newPostCommon.charAt(newPostCommon.length() - 1) != '-') {
                                            newPostCommon = newPostCommon + " ";
                                        }
                                        newPostCommon = newPostCommon + temp2;
                                         mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_COMMON).addToAddressComponent(newPostCommon);
                                }
                                break;
                                case FRA_AddressComponent.AT_PRE_ADDRESS:
                                         mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_STREET_COMMON).addToAddressComponent(thisTerm);
                                break;

                                default: {
                                }
                            }
                            lastType = FRA_AddressComponent.AT_HOUSE_NUMBER;

                                    // The current term replaces the stored house number once the
                                    // old one has been given back.
                                    mainAddressInfo.getComponent(FRA_AddressComponent.AT_HOUSE_NUMBER).reset();
                                    mainAddressInfo.getComponent(FRA_AddressComponent.AT_HOUSE_NUMBER).addToAddressComponent(thisTerm);
                            continue;
                        }  else {
                            /*
                             * We do not know where this number goes,
                             * so treat it as a common term.
                             */
                                      forceThisTermToCommon=true;
                        }
                    }
                } else {

                    /*
                     * Nowhere to attach this number to; if it is a spelt out
                     * number, convert it. In any case it is treated as a word.
                     */
                    String realNumber = FRA_NumberTerm.lookupNumber(thisTerm);
                    if (realNumber != null) { /* Purely a number like THREE */
                        thisTerm = realNumber;
                        forceThisTermToCommon = true;
                        lastTermWasStreetNumber = true;
                    }

                    if (forceThisTermToCommon == false) {
                        /*
                         * This thing is not a spelt out number.
                         * We need to force it to be a word!
                         */
                        forceThisTermToCommon = true;
                    }
                }
             }
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="3. Other component type checks">
            if (lastType == FRA_AddressComponent.AT_HOUSE_NUMBER_RANGER_TERM) {
                // After a range connector the walk stops at the first term that is not a number:
                // at once when a street type is already known, otherwise only when peek finds no
                // street type further left.
                if (!mainAddressInfo.isPresent(FRA_AddressComponent.AT_STREET_TYPE)) {
                    if (!peek(FRA_AddressComponent.AT_STREET_TYPE, list, i , tft)) {
                        return mainAddressInfo;
                    }
                } else {
                    return mainAddressInfo;
                }
            }

            // Splits digits from other characters wherever they occur, so "12ABC" gives 12 and ABC
            // and "1A2" gives 12 and A.
            if (!forceThisTermToCommon && couldBeOrdinal(thisTerm)) {
                /*
                 * Split the term into its numerical and its string part; if the
                 * string part is an ordinal suffix, replace the term with the word
                 */
                int len = thisTerm.length();

                StringBuffer number = new StringBuffer();
                StringBuffer string = new StringBuffer();
                boolean stop = false;
                for (int k = 0; k < len && stop == false; k++) {
                    if (FRA_AddressTerm.isDigit(thisTerm.charAt(k))) { //Digit
                        number.append(thisTerm.charAt(k));
                    } else {
                        string.append(thisTerm.charAt(k));
                    }
                }

                String numericalPart = number.toString();

                String stringPart = string.toString();


                // Only when the non-digit part is an ordinal is the term replaced by
                // lookupOrdinal's word; it is then forced common and flagged for the post-number
                // check.
                if (FRA_AddressTerm.isOrdinal(stringPart)) {

                    String realWord = FRA_NumberTerm.lookupOrdinal(numericalPart);
                    if (realWord != null) {
                        thisTerm = realWord;
                        forceThisTermToCommon = true;
                        lastTermWasStreetNumber = true;
                    }
                }
            }

            // A standalone ordinal is not classified; it waits in ordinalBuffer for the number to
            // its left, and spaces in between do not clear it because they were skipped earlier.
            if (FRA_AddressTerm.isOrdinal(thisTerm)) {
                ordinalBuffer = thisTerm; /* appended to the number preceding it */

                continue;

            } else {
                ordinalBuffer = null; /* Make sure it is null */
            }

            // A hnr-can-contain term just left of a house number marks a range connector; the term
            // itself is not stored in any component.
            if (FRA_AddressTerm.isHnrCanContainTerm(thisTerm) && lastType == FRA_AddressComponent.AT_HOUSE_NUMBER) {
                lastType = FRA_AddressComponent.AT_HOUSE_NUMBER_RANGER_TERM;
            } else if (FRA_AddressTerm.isCommonTermWithPostNumber(thisTerm)) {

                // The converted number went into the last component as its first word; the text
                // from the first space on is kept (for "W X Y" that is " X Y"), and a single word
                // is cleared entirely.
                if (lastTermWasStreetNumber) {
                    /*
                     * The number is now put with the common term, so remove it
                     * (up to the first space) from the last component
                     */
                    String temp = mainAddressInfo.getComponent(lastType).getAddressComponentString();
                    int firstSpace = temp.indexOf(" ");

                    if (firstSpace > 0) {
                        temp = temp.substring(firstSpace);
                        mainAddressInfo.getComponent(lastType).reset();
                        mainAddressInfo.getComponent(lastType).addToAddressComponent(temp);

                    } else {
                        mainAddressInfo.getComponent(lastType).reset(); //remove all data as spelling out number
                    }
                }
                lastTermWasStreetNumber = false; /* Set this back to false */
            } else if (FRA_AddressTerm.isPunctuation(thisTerm)) {

                // Punctuation joins the component of the term to its right, mostly without a
                // space; trailing punctuation and punctuation next to a house number are dropped,
                // and the break cases fall through to the pre-street-common append below.
                switch (lastType) {
                    case -1:
                        if (debug) {
                            MMJLog.getLog().debug("Found punctuation at end of main address");
                        }
                        continue;
                    case FRA_AddressComponent.AT_HOUSE_NUMBER:
                    case FRA_AddressComponent.AT_HOUSE_NUMBER_RANGE_END:
                        continue;
                    case FRA_AddressComponent.AT_PRE_STREET_COMMON:
                        break;
                    case FRA_AddressComponent.AT_STREET_TYPE:
                        if (debug) {
                            continue;
                        }
                        break;
                    case FRA_AddressComponent.AT_PRE_COMMON:
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(thisTerm,FRA_AddressComponent.AT_NO_SPACE);
                        lastType = FRA_AddressComponent.AT_PRE_COMMON;
                        continue;
                    case FRA_AddressComponent.AT_MAIN_ADDRESS:
                        // After the main address the punctuation starts the pre-common component,
                        // and later common words follow it there.
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(thisTerm);
                        lastType = FRA_AddressComponent.AT_PRE_COMMON;
                        continue;
                    case FRA_AddressComponent.AT_POST_COMMON:
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_COMMON).addToAddressComponent(thisTerm,FRA_AddressComponent.AT_NO_SPACE);
                        lastType = FRA_AddressComponent.AT_POST_COMMON;
                        continue;
                    case FRA_AddressComponent.AT_PUNCTUATION:
                        if (debug) {
                            MMJLog.getLog().debug("Found 2 punctuations in a row!");
                        }
                        continue;
                    case FRA_AddressComponent.AT_POST_STREET_COMMON:
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_STREET_COMMON).addToAddressComponent(thisTerm,FRA_AddressComponent.AT_NO_SPACE);
                        lastType = FRA_AddressComponent.AT_POST_STREET_COMMON;
                        continue;
                    case FRA_AddressComponent.AT_PRE_ADDRESS:
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_ADDRESS).addToAddressComponent(thisTerm,FRA_AddressComponent.AT_NO_SPACE);
                        lastType = FRA_AddressComponent.AT_PRE_ADDRESS;
                        continue;
                    default: {
                        if (debug) {
                            MMJLog.getLog().debug("Unknown lastType whilst looking at punctuation");
                        }
                    }
                    continue;
                }
                // Reached from the break cases of the switch: the punctuation is glued onto
                // pre-street-common.
                mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_STREET_COMMON).addToAddressComponent(thisTerm,FRA_AddressComponent.AT_NO_SPACE);
                lastType = FRA_AddressComponent.AT_PRE_STREET_COMMON;
            } else if (FRA_ThoroughfareTypes.isStreetType(thisTerm)) {

                // First street type found: it is stored, and a house number stored before it (that
                // is, to its right) is re-examined because a number right of the street type
                // belongs elsewhere.
                if (!mainAddressInfo.isPresent(FRA_AddressComponent.AT_STREET_TYPE)) {
                    mainAddressInfo.getComponent(FRA_AddressComponent.AT_STREET_TYPE).addToAddressComponent(thisTerm);
                    lastType = FRA_AddressComponent.AT_STREET_TYPE;

                    if (mainAddressInfo.isPresent(FRA_AddressComponent.AT_HOUSE_NUMBER)) {

                        String oldHouseNumber = mainAddressInfo.getComponent(FRA_AddressComponent.AT_HOUSE_NUMBER).getAddressComponentString();
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_HOUSE_NUMBER).reset();

                        String realNumber = FRA_NumberTerm.lookupNumber(oldHouseNumber);

                        if (realNumber == null) {
                            /*
                             * This number is not a spelt out number.
                             * Add it to the type that was last available.
                             */
                            switch (lastTypeDodgyNumber) {
                                case -1:
                                case FRA_AddressComponent.AT_POST_COMMON:

                                     mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_COMMON).addToAddressComponent(oldHouseNumber);
                                    lastType = FRA_AddressComponent.AT_POST_COMMON;

                                    break;
                                case FRA_AddressComponent.AT_PRE_COMMON:

                                     mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(oldHouseNumber);
                                    lastType = FRA_AddressComponent.AT_PRE_COMMON;

                                 break;

                                case FRA_AddressComponent.AT_MAIN_ADDRESS:

                                     mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(oldHouseNumber);
                                    lastType = FRA_AddressComponent.AT_PRE_COMMON;

                                    break;
                                case FRA_AddressComponent.AT_POST_STREET_COMMON: {

                                     mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_STREET_COMMON).addToAddressComponent(oldHouseNumber);
                                    lastType = FRA_AddressComponent.AT_POST_STREET_COMMON;

                                }
                                break;
                                case FRA_AddressComponent.AT_PRE_ADDRESS: {

                                      mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_STREET_COMMON).addToAddressComponent(oldHouseNumber);
                                    lastType = FRA_AddressComponent.AT_POST_STREET_COMMON;

                                }
                                break;
                                default: {
                                }
                            }

                        } else /* realNumber != null */{
                            // A spelt-out number is given back as its converted text: in front of
                            // pre-common or post-common, or onto pre-street-common when it
                            // followed a pre-address; lastType stays street type.
                            switch (lastTypeDodgyNumber) {
                                case FRA_AddressComponent.AT_PRE_COMMON: {

                                        String temp2 = mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).getAddressComponentString();
                                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).reset();
                                        String newPreCommon = realNumber;

                                        if (newPreCommon != null && newPreCommon.length() > 0 &&
                                                newPreCommon.charAt(newPreCommon.length() - 1) != '\'' &&
                                                newPreCommon.charAt(newPreCommon.length() - 1) != '-') {
                                            newPreCommon = newPreCommon + " ";
                                        }
                                        newPreCommon = newPreCommon + temp2;
                                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(newPreCommon);
                                }
                                    break;
                                case FRA_AddressComponent.AT_MAIN_ADDRESS:

                                     mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(realNumber);

                                    break;
                                case FRA_AddressComponent.AT_POST_COMMON: {

                                        String temp2 = mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_COMMON).getAddressComponentString();
                                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_COMMON).reset();
                                        String newPostCommon = realNumber;
                                        if (newPostCommon != null && newPostCommon.length() > 0 &&
                                                newPostCommon.charAt(newPostCommon.length() - 1) != '\'' &&
                                                newPostCommon.charAt(newPostCommon.length() - 1) != '-') {
                                            newPostCommon = newPostCommon + " ";
                                        }
                                        newPostCommon = newPostCommon + temp2;
                                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_COMMON).addToAddressComponent(newPostCommon);
                                    }
                                break;
                                case FRA_AddressComponent.AT_PRE_ADDRESS:

                                     mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_STREET_COMMON).addToAddressComponent(realNumber);
                                    break;
                                default: {
                                    /*
                                     * Do nothing, this number was not meant to be recognized in this case
                                     */
                                }
                            }
                        }
                    }
                } else {
                    /*
                     * A second street type: the new one becomes the street type and
                     * the previous one is moved out of the way.
                     */
                    String tempMainAddress = mainAddressInfo.getComponent(FRA_AddressComponent.AT_STREET_TYPE).getAddressComponentString();
                    mainAddressInfo.getComponent(FRA_AddressComponent.AT_STREET_TYPE).reset();
                    mainAddressInfo.getComponent(FRA_AddressComponent.AT_STREET_TYPE).addToAddressComponent(thisTerm);
                    if (mainAddressInfo.isPresent(FRA_AddressComponent.AT_MAIN_ADDRESS) && !mainAddressInfo.isPresent(FRA_AddressComponent.AT_PRE_ADDRESS)) {
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_ADDRESS).addToAddressComponent(tempMainAddress);
                    } else {
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_MAIN_ADDRESS).addToAddressComponent(tempMainAddress);
                    }

                    if (mainAddressInfo.isPresent(FRA_AddressComponent.AT_PRE_STREET_COMMON)) {
                        String tempPostStreetCommon = mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_STREET_COMMON).getAddressComponentString();
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_STREET_COMMON).reset();
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_STREET_COMMON).addToAddressComponent(tempPostStreetCommon);
                    }
                    lastType = FRA_AddressComponent.AT_STREET_TYPE;
                }
            }
            else if (!forceThisTermToCommon && !FRA_AddressTerm.isCommonTerm(thisTerm)) /* Not a common term */ {
                // A Roman numeral that reached here is glued onto the component indicated by
                // lastType; at the right end it becomes post-address, and after the main address
                // it starts the pre-address with a space.
                if (FRA_AddressTerm.isRomanNumber(thisTerm)) {
                    switch (lastType) {
                        case -1:
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_ADDRESS).addToAddressComponent(thisTerm);
                            lastType = FRA_AddressComponent.AT_POST_ADDRESS;
                            break;
                        case FRA_AddressComponent.AT_HOUSE_NUMBER:
                        case FRA_AddressComponent.AT_HOUSE_NUMBER_RANGE_END:
                            break;
                        case FRA_AddressComponent.AT_PRE_STREET_COMMON:
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_STREET_COMMON).addToAddressComponent(thisTerm,FRA_AddressComponent.AT_NO_SPACE);
                            lastType = FRA_AddressComponent.AT_PRE_STREET_COMMON;
                            break;
                        case FRA_AddressComponent.AT_STREET_TYPE:
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_STREET_COMMON).addToAddressComponent(thisTerm,FRA_AddressComponent.AT_NO_SPACE);
                            lastType = FRA_AddressComponent.AT_PRE_STREET_COMMON;
                            break;
                        case FRA_AddressComponent.AT_PRE_COMMON:
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(thisTerm,FRA_AddressComponent.AT_NO_SPACE);
                            lastType = FRA_AddressComponent.AT_PRE_COMMON;
                            break;
                        case FRA_AddressComponent.AT_MAIN_ADDRESS:{
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_ADDRESS).addToAddressComponent(thisTerm);
                            lastType = FRA_AddressComponent.AT_PRE_ADDRESS;
                        }
                        break;

                        case FRA_AddressComponent.AT_POST_COMMON:
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_COMMON).addToAddressComponent(thisTerm,FRA_AddressComponent.AT_NO_SPACE);
                            lastType = FRA_AddressComponent.AT_POST_COMMON;
                            break;
                        case FRA_AddressComponent.AT_POST_STREET_COMMON:
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_STREET_COMMON).addToAddressComponent(thisTerm,FRA_AddressComponent.AT_NO_SPACE);
                            lastType = FRA_AddressComponent.AT_POST_STREET_COMMON;
                            break;
                        case FRA_AddressComponent.AT_PRE_ADDRESS:
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_ADDRESS).addToAddressComponent(thisTerm,FRA_AddressComponent.AT_NO_SPACE);
                            lastType = FRA_AddressComponent.AT_PRE_ADDRESS;
                                                break;
                        default:

                            if (debug) {
                               MMJLog.getLog().debug("Unknown lastType whilst looking at punctuation");
                            }

                            break;
                    }
                } else /* Not roman numerals */ {
                    // Records this index when the word is a month and clears it otherwise, so only
                    // the latest non-common word counts.
                    lastTermWasMonth = FRA_AddressTerm.isMonth(thisTerm) ? i : -99;
                    // With a main address already found, a further name word either ends the walk
                    // (when a street type is also known, storing the first such word as a possible
                    // post-address) or goes to the pre-address.
                    if (mainAddressInfo.isPresent(FRA_AddressComponent.AT_MAIN_ADDRESS)) {
                        if (mainAddressInfo.isPresent(FRA_AddressComponent.AT_STREET_TYPE)) {
                            if (!mainAddressInfo.isPresent(FRA_AddressComponent.AT_MAY_BE_POST_ADDRESS)) {
                                mainAddressInfo.getComponent(FRA_AddressComponent.AT_MAY_BE_POST_ADDRESS).addToAddressComponent(thisTerm, 15);
                            }
                            return mainAddressInfo;
                        }
                        String temp = null;
                        // Any post-street-common text is merged after this word, separated by a
                        // space, and moved into the pre-address.
                        if (mainAddressInfo.isPresent(FRA_AddressComponent.AT_POST_STREET_COMMON)
                                && mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_STREET_COMMON).getAddressComponentString() != null
                                && !mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_STREET_COMMON).getAddressComponentString().equals("")) {
                            temp = mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_STREET_COMMON).getAddressComponentString();
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_STREET_COMMON).reset();
                            thisTerm = new String(thisTerm + " " + temp);
                        }
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_ADDRESS).addToAddressComponent(thisTerm);
                        lastType = FRA_AddressComponent.AT_PRE_ADDRESS;
                    } else {
                        /*
                         * Simple add here.
                         */
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_MAIN_ADDRESS).addToAddressComponent(thisTerm);
                        lastType = FRA_AddressComponent.AT_MAIN_ADDRESS;
                    }
                }
            } else {
                /*
                 * A common term (or a term forced to be one):
                 * add it depending on the last type found
                 */
                switch (lastType) {
                    case -1:
                    case FRA_AddressComponent.AT_POST_COMMON:
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_COMMON).addToAddressComponent(thisTerm);
                        lastType = FRA_AddressComponent.AT_POST_COMMON;
                        break;
                    case FRA_AddressComponent.AT_HOUSE_NUMBER:
                    case FRA_AddressComponent.AT_HOUSE_NUMBER_RANGE_END:
                        // With no doubtful number the house number stands, and the word starts
                        // pre-street-common.
                        if (lastTypeDodgyNumber == -99) {
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_STREET_COMMON).addToAddressComponent(thisTerm);
                            lastType = FRA_AddressComponent.AT_PRE_STREET_COMMON;
                            break;
                        }
                        // The doubtful number followed the main address, so it was part of a name:
                        // it is removed as house number, the word is added to pre-common, and the
                        // number (converted when spelt out) is appended after a space unless the
                        // text ends in an apostrophe or hyphen, e.g. W then 12 gives W 12.
                        if (lastTypeDodgyNumber == FRA_AddressComponent.AT_MAIN_ADDRESS) {
                            String oldHouseNumber = mainAddressInfo.getComponent(FRA_AddressComponent.AT_HOUSE_NUMBER).getAddressComponentString();
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_HOUSE_NUMBER).reset();
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(thisTerm);
                            String newPreAddressCommon = mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).getAddressComponentString();
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).reset();
                            if (newPreAddressCommon == null) {
                                newPreAddressCommon = new String();
                            }
                            if (newPreAddressCommon != null && newPreAddressCommon.length() > 0 &&
                                    newPreAddressCommon.charAt(newPreAddressCommon.length() - 1) != '\'' &&
                                    newPreAddressCommon.charAt(newPreAddressCommon.length() - 1) != '-') {
                                newPreAddressCommon = newPreAddressCommon + " ";
                            }
                            String tempOldHouseNumber = FRA_NumberTerm.lookupNumber(oldHouseNumber);
                            if (tempOldHouseNumber != null && !tempOldHouseNumber.equals("")) {
                                oldHouseNumber = tempOldHouseNumber;
                            }
                            newPreAddressCommon = newPreAddressCommon + oldHouseNumber;
                            mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(newPreAddressCommon);
                            lastType = FRA_AddressComponent.AT_PRE_COMMON;
                            lastTypeDodgyNumber = -99;
                        }
                        break;
                    case FRA_AddressComponent.AT_PRE_STREET_COMMON:
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_STREET_COMMON).addToAddressComponent(thisTerm);
                        lastType = FRA_AddressComponent.AT_PRE_STREET_COMMON;
                        break;
                    case FRA_AddressComponent.AT_STREET_TYPE:
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_STREET_COMMON).addToAddressComponent(thisTerm);
                        lastType = FRA_AddressComponent.AT_PRE_STREET_COMMON;
                        break;
                    case FRA_AddressComponent.AT_PRE_COMMON:
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(thisTerm);
                        lastType = FRA_AddressComponent.AT_PRE_COMMON;
                        break;
                    case FRA_AddressComponent.AT_MAIN_ADDRESS:
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_PRE_COMMON).addToAddressComponent(thisTerm);
                        lastType = FRA_AddressComponent.AT_PRE_COMMON;
                        break;
                    case FRA_AddressComponent.AT_PUNCTUATION:
                        if (debug) {
                            MMJLog.getLog().debug("Error while switching on common term, the last type was set to punctuation");
                        }
                        break;
                    case FRA_AddressComponent.AT_POST_STREET_COMMON:
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_STREET_COMMON).addToAddressComponent(thisTerm);
                        lastType = FRA_AddressComponent.AT_POST_STREET_COMMON;
                        break;
                    case FRA_AddressComponent.AT_PRE_ADDRESS:
                        // A common word after the pre-address goes to post-street-common.
                        mainAddressInfo.getComponent(FRA_AddressComponent.AT_POST_STREET_COMMON).addToAddressComponent(thisTerm);
                        lastType = FRA_AddressComponent.AT_POST_STREET_COMMON;
                        break;
                    default:
                        if (debug) {
                            MMJLog.getLog().debug("Unknown lastType whilst sorting through a precommon: "
                                    + lastType + " term: " + thisTerm);
                        }
                        break;
                }
            }
            // </editor-fold>

        } /* End of for loop */

        // Also reached when the loop runs out of tokens; early returns above hand back the
        // components gathered so far.
        return mainAddressInfo;
    } // end of processLineBackwards


    /**
     * Removes PO box, CEDEX and military postal markers (with the number that
     * follows them) from the token list. Sets obsPostcode for CEDEX and PO boxes.
     */
    private void removeJunk(LinkedList listOfTokens) {
        debug("removeJunk: List = " + listOfTokens.toString());

        // start and end stay 0 until a marker matches; end greater than 0 is what stops the scan
        // and triggers removal.
        int start = 0, end = 0;
        int n;
        String term;


        for (int i = 0; i < listOfTokens.size(); i++) {
            term = (String) listOfTokens.get(i);

            // Matches B, an optional punctuation token, then either P (which sets obsPostcode)
            // followed by optional punctuation, an optional space and a number, or directly a
            // number; end always marks the last token consumed.
            if (term.equalsIgnoreCase("B")) { // zoom in on the first token
                start = i;

            n=i+1;
                if (n < listOfTokens.size()) {
                    if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                        n++;
                    }

                    if (n < listOfTokens.size()) {
                        if (((String) listOfTokens.get(n)).equalsIgnoreCase("P")) {
                            obsPostcode=true;
                            end = n++;
                        } else if (StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                            end = n;
                            break; // if the first token is a number can go straight to end no need to scroll to more numbers
                        }

                        if (n < listOfTokens.size()) {
                            if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                                end = n++;
                            }

                            if (n < listOfTokens.size()) {   //okay one more time!

                                String temp = (String) listOfTokens.get(n);
                                if (temp != null && temp.equals(" ")) {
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
            }


           // The box word works like the B case, with Postale in place of P; a number straight
           // after the box word ends the span without setting obsPostcode.
           if (term.equalsIgnoreCase("Boite") || term.equalsIgnoreCase("Bo\ufffdte")) { // zoom in on the first token
                start = i;
                n=i+1;
                if (n < listOfTokens.size()) {
                    if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                        n++;
                    }

                    if (n < listOfTokens.size()) {
                        if (((String) listOfTokens.get(n)).equalsIgnoreCase("Postale")) {
                            end = n;
                            obsPostcode=true;
                            n++;
                        }
                        else if (StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                            end = n;
                            break; // if the first token is a number can go straight to end no need to scroll to more numbers
                    }

                        if (n < listOfTokens.size()) {

                            if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                                end = n++;
                            }

                            if (n < listOfTokens.size()) {   //okay one more time!
                                if (StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                                    end = n;
                                    break;
                                }
                            }
                        }
                    }
                }
            }


            // CEDEX always sets obsPostcode and is removed even with no number after it; an
            // optional punctuation token and a following number join the span.
            if (term.equalsIgnoreCase("CEDEX")) {

                obsPostcode=true;

                   start = i;      // CEDEX is the start
                   end=i;

                n = i + 1;
                if (n < listOfTokens.size()) {
                    if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                        end = n++;
                    }

                   if (n < listOfTokens.size()) {  // get the next token
                        if (StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                            end = n;

                        break;
                    }

                    }
                }
            }

          // BP behaves like CEDEX: flagged and removed, together with one optional punctuation
          // token and a following number.
          if (term.equalsIgnoreCase("BP")) { // zoom in on the first token

                obsPostcode=true;
                start = i;
                end= i;

                  n = i + 1;
                    if (n < listOfTokens.size()) {

                    if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                        end = n++;
                    }

                    if (n < listOfTokens.size()) {

                        if (StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                            end = n;
                            break; // if the first token is a number can go straight to end no need to scroll to more numbers

                        }
                    }
                }
            }

            // The joined box word allows up to two punctuation tokens before its number and sets
            // obsPostcode.
            if (term.equalsIgnoreCase("BOITEPOSTALE") || term.equalsIgnoreCase("Bo\ufffdtePOSTALE")) {
            obsPostcode=true;
            start = i;
                end=i;
            n = i + 1;
                if (n < listOfTokens.size()) {
            if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                end = n++;
            }

                    if (n < listOfTokens.size() && FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                        end = n++;
                    }

                    if (n < listOfTokens.size()) {
                        if (StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                            end = n;
                            break; // if the first token is a number can go straight to end no need to scroll to more numbers
                        }
            }
            }
                    }


                 // This marker, NAVY and AIR below are removed with an optional punctuation token
                 // and a number but do not set obsPostcode, so parse keeps the postcode for them.
                 if (term.equalsIgnoreCase("ARM\ufffdES")) {
            start = i;
                end=i;
            n = i + 1;
                if (n < listOfTokens.size()) {
            if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                end = n++;
            }
            if (n < listOfTokens.size()) {
                if (StringUtilities.isNumeric((String) listOfTokens.get(n))) {

                       end = n;
                    break; // if the first token is a number can go straight to end no need to scroll to more numbers

                }
            }
            }
            }


             if (term.equalsIgnoreCase("NAVY")) {
            start = i;
                end=i;
            n = i + 1;
                if (n < listOfTokens.size()) {
            if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                end = n++;
            }
            if (n < listOfTokens.size()) {
                if (StringUtilities.isNumeric((String) listOfTokens.get(n))) {
                            end = n;
                    break; // if the first token is a number can go straight to end no need to scroll to more numbers
                        }
                    }
            }
                }

                 // The punctuation after AIR is stepped over without moving end, but when a number
                 // follows, end covers it anyway.
                 if (term.equalsIgnoreCase("AIR")) {
            start = i;
                end=i;
            n = i + 1;
                if (n < listOfTokens.size()) {
                    if (FRA_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
                        n++;
                    }
                    if (n < listOfTokens.size()) {
                        if (StringUtilities.isNumeric((String) listOfTokens.get(n))) {

                            end = n;
                            break; // if the first token is a number can go straight to end no need to scroll to more numbers
                        }
                    }
                }
            }


            // Stops at the first marker span; parse calls this method twice to catch a second one.
            if (end > 0) break;

        }

        debug("removeJunk: POBOX start = " + start);
        debug("removeJunk: POBOX end = " + end);

        if (start >= 0 && end > 0 && start <= end) {
            // Removing at start each time works because the list shifts left: for start 3 and end
            // 5 the tokens at 3, 4 and 5 are removed in three calls.
            for (int i = start; i <= end; i++) {
                debug("removeJunk: Removing " + listOfTokens.get(start));
                listOfTokens.remove(start);
            }
        }
    } // end of removeJunk


    /**
     * Only ASCII A to Z count after uppercasing, so accented letters and digits give false.
     */
    public static boolean isAlpha(char ch) {
        int c = Character.toUpperCase(ch);
        if ((c >= 'A') && (c <= 'Z')) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Requires the trimmed length to equal len and every character of the untrimmed string to be
     * an ASCII digit, so "12 " with len 3 fails and signs or separators fail; leading zeros such
     * as "007" pass.
     */
    public static boolean isValidNumberFormat(String num, int len) {

        boolean bRc = true;

        if (num == null || num.trim().length() == 0) {
            return false;
        }

        // trimmed length must match and all characters must be digits
        if (num.trim().length() != len) {
            bRc = false;
        } else {
            for (int i = 0; i < num.length(); i++) {
                char ch = num.charAt(i);
                if (ch < '0' || ch > '9') {
                    bRc = false;
                    break;
                }
            }
        }
        return bRc;
    } // end of isValidNumberFormat

    // </editor-fold>


}
