package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;

/**
 * <code>DEU_AddressUtils</code> aids in the processing and formatting of addresses
 */
public class DEU_AddressUtils {

    /**
     * POST_SEPARATOR_CHAR --> post separator char to be used while formatting address.
     */
    public static final String POST_SEPARATOR_CHAR = new String("POST_SEP");

    /**
     * PRE_SEPARATOR_CHAR --> prefix separator char to be used while formatting address.
     */
    public static final String PRE_SEPARATOR_CHAR = new String("PRE_SEP");

    /**
     * The only character that doesAccentedStringMatched treats as significant.
     */
    private static final char[] DEU_EXTENDED_CHARS = {
    	'\u00fc'
    	};

    /**
     * Default constructor.  There is no need to create
     * an instance of <code>DEU_AddressUtils</code> as it is
     * just a utilities class (all static).
     */
    private DEU_AddressUtils() {
    }

    /**
     * Returns the given address as a single street address
     *
     * @param addr the address to get as a single street address
     * @param bAppendAddressNumber true if the address number should
     * be appended otherwise false if it should not
     * @return the given address as a single street address.  Returns
     * an empty string if there was no address data specified in
     * <code>addr</code>
     */
    public static String getFormattedStreetAddress(final Address addr,
    		final boolean bAppendAddressNumber) {

        // Get just the address portion of the geocodable address.
        HashMap additionalFields = addr.getAdditionalFields();

        //Get TT separator
        String postTTSeparator = (String) additionalFields.get("POST_TT_SEPARATOR");
        // An absent TT separator defaults to a space. It is only ever compared against "-" below.
        postTTSeparator = (postTTSeparator == null)? " ": postTTSeparator ;

        //Get Main separator
        String postMainSeparator = (String) additionalFields.get("POST_MAIN_SEPARATOR");
        // An absent main separator defaults to empty, so the main address is appended unchanged.
        postMainSeparator = (postMainSeparator == null)? "" : postMainSeparator ;

        StringBuffer buf = new StringBuffer(100);

        //Append Pre Directional
        String preDir = addr.getPreDirectional();
        if (preDir != null) {
            buf.append(preDir);
            buf.append(' ');
        }

        // The order of parts is: directional, POST_SEP, pre common, pre address, pre main common,
        // main plus separator, PRE_SEP, post common, post address, post directional, then number.
        if ((additionalFields != null) &&
                (!additionalFields.isEmpty())) {
            String postSep = (String) additionalFields.get(POST_SEPARATOR_CHAR);



            if ((postSep != null) &&
                    (postSep.length() > 0)) {
                buf.append(postSep);
            }
        }

        //Pre Common
        String preAddrCommon = (String) additionalFields.get("pre_addr_common");
        if (preAddrCommon != null) {
            buf.append(preAddrCommon);
            // No space is added after a piece ending in '-', so hyphenated parts stay joined. For
            // example, "Sankt-" followed by "Georg" gives "Sankt-Georg".
            if(buf.length() > 0 && buf.charAt(buf.length()-1) != '-') {
                buf.append(' ');
            }
        }

        //Pre Address
        if (addr.getPreAddress() != null) {
            String preAddress = addr.getPreAddress();
            buf.append(preAddress);
            if(buf.charAt(buf.length()-1) != '-') {
                buf.append(' ');
            }
        }

        //Pre main common
        String preMainCommon = (String) additionalFields.get("pre_main_address_common");
        if (preMainCommon != null && !(preMainCommon.length() == 0)) {
            //append the pre common
            buf.append(preMainCommon);
            //append Space ONLY if not trailing with char '-'
            if(buf.charAt(buf.length()-1) != '-') {
                buf.append(' ');
            }
        }

        //Main address

        String newMainAddress = addr.getMainAddress();
        // The separator is never null after the default above, so the main address is always
        // followed by it.
        if(postMainSeparator != null){
           newMainAddress += postMainSeparator;
        }
        buf.append(newMainAddress);
        //append Space ONLY if not trailing with char '-'
        if(buf.charAt(buf.length()-1) != '-') {
            // This trailing space is removed by the final trim when nothing follows the main
            // address.
            buf.append(' ');
        }


        if ((additionalFields != null) &&
                (!additionalFields.isEmpty())) {
            String preSep = (String) additionalFields.get(PRE_SEPARATOR_CHAR);
            if ((preSep != null) &&
                    (preSep.length() > 0)) {
                buf.append(preSep);
            }
        }

        // Post common address
        String postAddrCommon = (String) additionalFields.get("post_addr_common");
        if ((postAddrCommon != null) &&
                (!(postAddrCommon.length() == 0))) {
            // Adding space if common trail doesn't start with '-'
            if(postAddrCommon.charAt(0) != '-') {
                // A space is added before the post common part unless that part starts with '-'.
                buf.append(' ');
            }
            buf.append(postAddrCommon);
        }

        //Post Address
        String postAddr = addr.getPostAddress();
        if (!(postAddr == null) && !(postAddr.length() == 0)) {
            // The space before the post address is suppressed when the TT separator is "-", when
            // the post address starts with '-', or when the buffer ends with '-'.
            if(!postTTSeparator.equals("-")
                    && postAddr.charAt(0) != '-'
                    && buf.length() > 0
                    && buf.charAt(buf.length()-1) != '-') {
                buf.append(' ');
            }
            buf.append(postAddr);
        }

        //Post Directional
        String postDir = addr.getPostDirectional();
        if (postDir != null && postDir.length() > 0) {
            // The post directional follows the same spacing rules as the post address.
            if(!postTTSeparator.equals("-")
                    && postDir.charAt(0) != '-'
                    && buf.length() > 0
                    && buf.charAt(buf.length()-1) != '-') {
                buf.append(' ');
            }
            buf.append(postDir);
        }

        //Append Address Number at the end
        if (bAppendAddressNumber) {
            if (addr.getAddressNumber() != null) {
                //make sure we are not adding 2 spaces...
                if (buf.length() > 0) {
                    // The house number always goes last, with a single space before it, for
                    // example "Hauptstrasse 12".
                    if (buf.charAt(buf.length() - 1) != ' ') {
                        buf.append(' ');
                    }
                }
                buf.append(addr.getAddressNumber());
            }
        }

        //Return trimmed string.
        return buf.toString().trim();
    }

    /**
    * Returns the given prePart of the address as a single  address
    *
    * @param addr the address to get as a single street address
    * @return the given address prePart
    */
    public static String getFormattedPreAddress(final Address addr) {

        // Get the additional fields.
        final HashMap additionalFields = addr.getAdditionalFields();

        // Builds only the parts before the main address. Unlike getFormattedStreetAddress, it
        // includes the pre thoroughfare type and uses no separator fields. It follows the same
        // rule of no space after '-'.
        final StringBuffer buf = new StringBuffer(100);

        //Append Pre Directional
        final String preDir = addr.getPreDirectional();
        if (preDir != null) {
            buf.append(preDir);
            buf.append(' ');
        }

        final String preTT = addr.getPreThoroughfareType();
        if (preTT != null) {
            buf.append(preTT);
            buf.append(' ');
        }

        //Pre Common
        String preAddrCommon = (String) additionalFields.get("pre_addr_common");
        if (preAddrCommon != null) {
            buf.append(preAddrCommon);
            if(buf.length() > 0 && buf.charAt(buf.length()-1) != '-') {
                buf.append(' ');
            }
        }

        //Pre Address
        if (addr.getPreAddress() != null) {
            final String preAddress = addr.getPreAddress();
            buf.append(preAddress);
            if(buf.charAt(buf.length()-1) != '-') {
                buf.append(' ');
            }
        }

        //Pre main common
        String preMainCommon = (String) additionalFields.get("pre_main_address_common");
        if (preMainCommon != null && !(preMainCommon.length() == 0)) {
            //append the pre common
            buf.append(preMainCommon);
            //append Space ONLY if not trailing with char '-'
            if(buf.charAt(buf.length()-1) != '-') {
                buf.append(' ');
            }
       }

       //Return trimmed string.
       return buf.toString().trim();
    }

    /**
     * Returns true is str it null or empty
     *
     * @param str string
     * @return is empty
     */
    public static boolean isEmpty(final String str){
        // True for null as well as for "".
        return (str == null) || (str.length() == 0);
    }

    /**
     * Returns offset difference value between Input house number and
     * parsed from number from matched segment's range
     *
     * @param inputHouseNumber house nummber of input address
     * @param range range found on matched segment
     * @return offset value
     */
    public static long computeOffsetDifference(final ParsedNumber inputHouseNumber, final Range range){
        // Returns the absolute distance between the range's parsed-from number and the input
        // number. It is 0 when either is missing. For example, from 10 with input 14 gives 4, and
        // from 10 with input 6 also gives 4.
        long offset = 0;
        if(range.getParsedFrom() != null && inputHouseNumber != null) {
            long parsedFromNumber = range.getParsedFrom().getAddressNumber();
            String hnr = inputHouseNumber.getCombinedAddressNumber();
            long inputNumber = 0L;
            // An input containing '-' or '/' is compared through the range's matched number
            // instead of its own address number.
            if(hnr != null && (hnr.indexOf("-") > -1 || hnr.indexOf("/") > -1)) {
                inputNumber = range.getMatchedRangeNumber().getAddressNumber();
            } else {
                inputNumber = inputHouseNumber.getAddressNumber();
            }
            offset = parsedFromNumber - inputNumber;
            if(offset < 0){
                offset = offset*-1;
            }
        }
        return offset;
    }

    /**
     * Parses the house string and converts into a parsed number.
     * @param inputString inputString
     * @return ParsedNumber
     */
    public static ParsedNumber prepareParsedHnrfromString(final String inputString){
        // Returns null for empty input, for input containing a letter, and for input without '/'
        // or '-'.
        ParsedNumber parsedNumber = null;
        boolean isSlashTrailorSepretor = true;
        if (!StringUtilities.isEmpty(inputString)) {
            if ((inputString.indexOf("/") > -1 || inputString.indexOf("-") > -1) && !isAlphaNumeric(inputString)) {
                // A slash takes precedence. "12/3" gives number "12", separator "/" and trailer
                // "3". "12/3-4" gives trailer "3-4".
                String[] strArray = inputString.split("/");
                if (strArray.length <= 1) {
                    // Only when splitting on '/' gives one part is the hyphen tried. "12-14" gives
                    // "12", "-", "14". "12/" splits to one part twice and returns null.
                    strArray = inputString.split("-");
                    isSlashTrailorSepretor = false;
                }
                if (strArray.length > 1) {
                    parsedNumber = new ParsedNumber(strArray[0]);
                    parsedNumber.setTrailerSeparator(isSlashTrailorSepretor ? "/" : "-");
                    // Parts after the second are dropped, so "1-2-3" gets trailer "2".
                    parsedNumber.setAddressTrailer(strArray[1]);
                }
            }
        }
        return parsedNumber;
    }

    /**
     * Checks whether the given string contains any letter.
     * @param inputString input String
     * @return true if at least one letter is present
     */
    public static boolean isAlphaNumeric(final String inputString){
        // Uses Character.isLetter, so accented letters count as well. Digits and punctuation
        // alone, or null, give false.
        boolean isAlpha = false;
        if(inputString != null) {
            final char[] characters = inputString.toCharArray();
            for(int i =0; i<characters.length; i++) {
                if(Character.isLetter(characters[i])) {
                    isAlpha = true;
                    break;
                }
            }
        }

        return isAlpha;
    }

    /**
     * Matches two accented string.
     * @param string1 string1
     * @param string2 string2
     * @return false if the strings differ at a position holding the extended character
     */
    public static boolean doesAccentedStringMatched(final String string1, final String string2) {
    	final char[] characterArray1 = string1.toCharArray();
    	final char[] characterArray2 = string2.toCharArray();
    	// Positions past the end of the shorter string are never compared, so a length difference
    	// alone does not make the result false.
    	int lengthDiff = Math.min(characterArray1.length, characterArray2.length);
    	boolean isMatch = true;
    		for(int i=0; i<lengthDiff; i++) {//minimum length has to be checked
    	    		if(characterArray1[i] != characterArray2[i]) {
    	    			// A mismatch only counts when either side holds the extended character at
    	    			// that position. All other differences leave the result true.
    	    			if(DEU_EXTENDED_CHARS[0] == characterArray1[i] || DEU_EXTENDED_CHARS[0] == characterArray2[i]) {
    	    				isMatch = false;
    	    			}
    	    		}
    	    	}
    	return isMatch;
    }

}
