/*
 * Splits the German street line held in a parsed address into pre-address, street name,
 * post-address, thoroughfare types and house number, and writes each part back into that address.
 * parse first merges generic field 1 into the main address, strips quotes and cuts out a PO box
 * with handlePOBox. It then tokenizes the line with its delimiters kept, normalizes the tokens in
 * cleanAddress and takes the house number out with getHouseNumber. getHouseNumber tries the end of
 * the token list, then the start, then the inside. The rebuilt street text then goes through
 * thoroughfare-type detection and a last-word split into pre, main and post parts. The instance
 * field postHnrFound is reset at the start of each parse, set inside getHouseNumber and read at
 * the end of parse, so one instance carries state across the calls of a single parse.
 */
package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An IParseRule for German addresses; parse rewrites the fields of the parsed address in place,
 * and the unparsed address is read only for its null check and, on the special-street path, for
 * its address number.
 */
public class DEU_ParseMainAddressRule implements IParseRule
{
    /**
    *
    * Key to be used at additional fields Hashtable
    */
    public static final String PRE_SEPARATOR_CHAR = new String("PRE_SEP");

    /**
    *
    * Key to be used at additional fields Hashtable
    */
    public static final String POST_SEPARATOR_CHAR = new String("POST_SEP");


    public static final int MAX_ADDITIONAL_FIELDS = 2;

    /**
     * Characters that are removed once from each end of the street text after the
     * thoroughfare-type step.
     */
    private static final char[] excludeChars = {',', '-', ' ', '.'};
    /**
     * parse reads the exclude set only through this method, so a subclass that overrides it
     * changes which end characters are stripped.
     */
    protected char[] getExcludeChars()
    {
        return DEU_ParseMainAddressRule.excludeChars;
    }

    public static final String UNPARSED_HNR = "unparsed_hnr";
    public static final String ABBR_MAIN_ADDRESS = "abbr_main_address";

    // Characters treated as separators around address terms
    private static final char[] specialChars = {',', '-', ' ', '.', '/', '(', ')'};

    /**
     * Word lists used by isSpecialCase; all entries are stored upper-cased, and
     * isStringWithinArray upper-cases the token before looking it up, so matching ignores case.
     */
    private static List singlePrep = new ArrayList();
    private static List leadPrep = new ArrayList();
    private static List midPrep = new ArrayList();
    private static List endPrep = new ArrayList();

    static{
       // Words that can open a street name on their own, such as "Am", so that a following number
       // may belong to the name.
       String preps[] = {"STRASSE", "STRASE", "STRAßE", "STR", "BIEM", "AM", "IM"};
       for(int i = 0; i < preps.length; i++){
           singlePrep.add(preps[i].trim().toUpperCase());
       }

       // A lead preposition, followed by an article from midPrep and then a word from endPrep,
       // makes a chain such as "An der Alten" that isSpecialCase recognizes.
       preps = new String[]{"AN", "AUF", "BEI", "HINTER", "IN", "NEBEN", "ZWISCHEN", "VOR",  "ÜBER", "UNTER", "ZU"};
       for(int i = 0; i < preps.length; i++){
           leadPrep.add(preps[i].trim().toUpperCase());
       }
       preps = new String[]{"DEM", "DEN", "DER"};
       for(int i = 0; i < preps.length; i++){
           midPrep.add(preps[i].trim().toUpperCase());
       }
       preps = new String[]{"ALTEN"};
       for(int i = 0; i < preps.length; i++){
           endPrep.add(preps[i].trim().toUpperCase());
       }
    }
    
    
    /**
     *
     * POBox handling
     */
    private static final String regexPatternForPOBox = "(((\\b[P]\\s*\\.*\\s*(OST|O)\\.*\\s*\\.*\\s*(BOX))|(POST\\s*FACH))\\.*\\s*(NUMBER|NO|#)?\\.*\\s*\\d+)";

    /**
     * Case-insensitive pattern for a PO box: "P.O. Box", "Post Box" or "Postfach" with optional
     * dots and spaces, an optional "No", "Number" or "#", then digits; for example it matches
     * "Postfach 123".
     */
    private static Pattern pobPattern = Pattern.compile(regexPatternForPOBox, Pattern.CASE_INSENSITIVE);


    /**
     * Direction arguments for getHouseNumberEndPos: forward returns the exclusive end index of a
     * number, backward returns the index where the number starts.
     */
    private final int SEARCH_FORWARD = 1;
    private final int SEARCH_BACKWARD = 2;

    /*
    ** The characters that may be part of a house number.
    */
    private String hnrContainsChars = "-/\\+, ";

    /*
    ** Set when the house number was found after the start
    ** of the main address
    */
    private boolean postHnrFound = false;

    /*
    ** Key to be used at additional fields Hashtable
    */
    public static final String POST_HNR_FOUND = "POST_HNR_FOUND";

    /**
     * Message arguments for the ParserException raised when no thoroughfare-type object is
     * available.
     */
    private static final Object[] ERROR_MSG =
         {"Could not create DEU Thoroughfare Type Class"};

    /**
     * A null that has the static type String, so calls that pass it resolve the same way as the
     * explicit (String)null cast used in parse.
     */
    private static String TEMP_NULL = null;

    /*
    ** The main parse method for a street address.
    */
    public void parse(Address ura, Address pa, IConstraints constraints)
        throws ParserException
    {
        // getHouseNumber sets this flag only when it finds the number in the middle of the street,
        // so it must start each parse cleared.
        postHnrFound = false;
        // Append generic field 1 to the main address
        if (!StringUtilities.isEmpty(pa.getMainAddress()) &&  !StringUtilities.isEmpty(pa.getGenericField1()) ) {
            // For example, main "Hauptstraße" and generic field 1 "12" become "Hauptstraße 12";
            // the generic field is then cleared so its text is not used twice.
            StringBuilder buf = new StringBuilder(pa.getMainAddress());
            buf.append(' ');
            buf.append(pa.getGenericField1());
            pa.setMainAddress(buf.toString());
            pa.setGenericField1(null);
        }
        
        String str = pa.getMainAddress();
        
        // Double quotes are dropped before any matching, so a quoted street name is parsed like an
        // unquoted one.
        if (str != null && str.length() != 0) str = str.replaceAll("\"", "");

        // Quick error checking of input
        if (ura == null){
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
        }
        if (pa == null){
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
        }
        // With nothing to parse, the address is left as it is, apart from a merge of generic field
        // 1 that may already have happened.
        if (str == null || str.length() == 0){
            return;
        }

        // Special handling for POBox
        handlePOBox(pa);
        // handlePOBox may have replaced the main address with the remainder or with "POSTFACH", so
        // the text is read again.
        str = pa.getMainAddress();
        if(!StringUtilities.isEmpty(str)){
            str = str.replaceAll("\"", "");
        }
        
        /*
        ** Without PO box validation the PO box information is dropped
        */
        if(!CoreStreetGeocoder.doPOBoxValidation()){
            // Without PO box validation, an address that was only a PO box ends up with no main
            // address and no number, while a PO box found next to a street is dropped and the
            // street is still parsed.
            if(pa.getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) != null){
                pa.setMainAddress(null);
                pa.setAddressNumber((String)null);
                pa.getAdditionalFields().remove(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD);
                return;
            }

            if(pa.getAdditionalFields().get(AddressImpl.KEY_POBOX) != null){
                pa.getAdditionalFields().remove(AddressImpl.KEY_POBOX);
                pa.getAdditionalFields().remove(AddressImpl.KEY_POBOX_NUMBER);
            }
        }

        if (str != null){
            // Special case streets are handled before anything is parsed
            if(DEU_SpecialStreetsHandling.handleSpecialStreet(pa, str)){
                HashMap addFields = new HashMap();
                addFields.put("unparsed_input_street", str);
                addFields.put("input_house_number", ura.getAddressNumber());
                pa.setAdditionalFields(addFields);
                return;
            }
            if (str.trim().compareTo("") == 0){
                return;
            }

            str = str.trim();

            // inputMainAddress starts as the full trimmed line; once a house number is taken out
            // it is replaced by the rebuilt text without the number, and the trailing-dot check
            // below uses that text.
            String upMainAddress = str;
            String inputMainAddress = upMainAddress;

            String ptfType =  "";
            if(pa.getPostThoroughfareType() != null){
                ptfType = pa.getPostThoroughfareType().trim();
                if(ptfType.length() > 0){
                }
            }

            if(pa.getPreThoroughfareType() != null){
                ptfType = pa.getPreThoroughfareType().trim();
                if(ptfType.length() > 0){
                }
            }

            String separators = " .,/-()+&";
            // The delimiters are returned as tokens of their own, so "Hauptstr. 12a" becomes
            // "Hauptstr", ".", " ", "12a", and the street can later be rebuilt with its original
            // punctuation.
            StringTokenizer tokens = new StringTokenizer(upMainAddress, separators, true);
            LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
            String mainAddress = "";

            // cleanAddress collapses repeated separators, cuts text after a non-range slash and
            // drops ignore words; it returns null for an empty list.
            listOfTokens = cleanAddress(listOfTokens);
            if (listOfTokens == null  || listOfTokens.size() == 0){
                return;
            }
            // Continue only if there is something to process left
            if (listOfTokens.size() == 1){
                // A single token cannot hold both a street and a number, so no house number search
                // is done.
                mainAddress = ((String)listOfTokens.getFirst()).trim();
            } else {
                // getHouseNumber removes the number tokens from listOfTokens itself, so the loop
                // below concatenates only what is left of the street.
                String houseNum = getHouseNumber(listOfTokens);

                // rebuild the main address from the remaining tokens
                StringBuffer address = new StringBuffer();
                for (int i = 0; i < listOfTokens.size(); i++){
                    address.append(listOfTokens.get(i));
                }
                mainAddress = address.toString().trim();
                if (houseNum != null){
                    // For "Hauptstr. 12" the rebuilt text is "Hauptstr.": a trailing "." survives
                    // removeDelimitersFromEnds, so the dot check further down can still see it.
                    inputMainAddress = mainAddress;
                }

                // don't override the original address number with a value parsed from main address
                if(pa.getAddressNumber() == null) {
                    if (houseNum != null && houseNum.trim().length() > 0 ){
                        pa.setAddressNumber(houseNum);

                        if( pa.getAddressNumber()!= null)
                        {
                            // A number such as "12-null" is cut back to "12"; only the first two
                            // "-" parts are looked at.
                            StringTokenizer strAddNumTokens = new StringTokenizer(pa.getAddressNumber(), "-", false);
                            if (strAddNumTokens.countTokens() > 1){
                                String firstAddNum = strAddNumTokens.nextToken();
                                if ( (strAddNumTokens.nextToken()).equals("null") ){
                                    pa.setAddressNumber(firstAddNum);
                                }
                            }
                        }

                    } else if (pa.getAddressNumber() == null){
                       // When no number was found and none was set before, the address number is
                       // set to null explicitly.
                       pa.setAddressNumber(TEMP_NULL);
                    }
                }
            }

            int maCount = 0;
            if (mainAddress != null){
                mainAddress = mainAddress.trim();
                maCount = mainAddress.length();
            }

            if (maCount > 0){
                //do one last check to get rid of any extraneous stuff at the end of the main address
                
                String delim = "., /\\-";
                StringBuffer buf = new StringBuffer(mainAddress);
                // Trailing ".", ",", space, "/", "\" and "-" are stripped, so "Hauptstr." becomes
                // "Hauptstr" here; the dot can be added back below.
                while((buf.length() > 0) && (delim.indexOf(buf.charAt(buf.length()-1)) > -1)){
                    buf.deleteCharAt(buf.length() - 1);
                }
                mainAddress = buf.toString();
                
                // The last word is dropped if it is an ignore word, and the trailing delimiters
                // are stripped again; a single word (no space after index 0) is never touched.
                int spacePos = mainAddress.lastIndexOf(" ");
                if(spacePos > 0){
                    String lastWord = mainAddress.substring(spacePos + 1);
                    if(DEU_AddressTerm.isIgnoreWord(lastWord)){
                        mainAddress = mainAddress.substring(0, spacePos);
                    }
                    buf = new StringBuffer(mainAddress);
                    while((buf.length() > 0) && (delim.indexOf(buf.charAt(buf.length()-1)) > -1)){
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    mainAddress = buf.toString();
                }
                
                // Do a thoroughfare parse
                // try to match thoroughfare types
                DEU_ThoroughfareTypes tft = new DEU_ThoroughfareTypes();
                if (tft == null){
                    throw new ParserException(2009, ERROR_MSG);
                }
                // A leading "STR " in any case is rewritten as "STR. ", so "Str Meier" becomes
                // "STR. Meier" and the type lookup sees the abbreviated form with its dot.
                String StringToReplace = "STR ";
                if(mainAddress.toUpperCase().startsWith(StringToReplace)){
                    StringBuffer tempBuf = new StringBuffer();
                    tempBuf.append("STR. ");
                    tempBuf.append(mainAddress.substring(StringToReplace.length()));
                    mainAddress = tempBuf.toString();
                }

                // The dot stripped above is added back when the text before stripping ended in "."
                // and the type lookup accepts it, so "Hauptstr." reaches findStreetType with its
                // dot.
                if(inputMainAddress != null && (inputMainAddress.endsWith(".") && tft.findStreetType(inputMainAddress))){
                    mainAddress = mainAddress + ".";
                }

                // If the type is found at the start, it becomes the pre-thoroughfare type only
                // when the rest still has a term that is neither numeric nor an ignore word; for
                // "Straße 12" the rest "12" fails, and the type word stays in the street name.
                if (tft.findStreetType(mainAddress)){
                    if (tft.foundAtStart()){
                        String restAddr = null;
                        if(mainAddress.length() > tft.getTypeName().length()){
                            restAddr = mainAddress.substring(tft.getTypeName().length()).trim();
                        }
                        if(isValidMainAddress(restAddr)){
                            pa.setPreThoroughfareType(tft.getTypeName());
                            mainAddress = mainAddress.substring(tft.getTypeName().length()).trim();
                            if (tft.hasPostSeparator()){
                                // getAdditionalFields may return null here, so a fresh map is made
                                // before the separator is stored.
                                HashMap t = pa.getAdditionalFields();
                                if (t == null){
                                    t = new HashMap();
                                }
                                t.put(POST_SEPARATOR_CHAR, tft.getSeparatorChar());
                                pa.setAdditionalFields(t);
                            }
                        }
                    }
                    // A type at the end is cut off only if it starts at least two characters after
                    // the last word starts, or has a space before it. For "Goethestraße" with the
                    // type at index 6: startOfLastWord is 0 and startOfPTT is 6, so it is split.
                    // For "Goethe Straße": startOfLastWord is 7 and startOfPTT is 6, and the
                    // character at index 6 is a space, so it is split too.
                    if (tft.foundAtEnd() && ((mainAddress.lastIndexOf(" ") > 0) || tft.getTypeName().length() > 1)){
                        int startOfLastWord = mainAddress.lastIndexOf(" ")+1;
                        int startOfPTT = mainAddress.substring(0, tft.getTypeNameLocation()).trim().length();

                        if (((startOfPTT - startOfLastWord) > 1) ||
                                (mainAddress.charAt(startOfPTT) == ' '))
                        {
                            pa.setPostThoroughfareType(tft.getTypeName());
                            mainAddress = mainAddress.substring(0, tft.getTypeNameLocation()).trim();
                            if (tft.hasPreSeparator()){
                                HashMap t = pa.getAdditionalFields();
                                if (t == null){
                                    t = new HashMap();
                                }
                                t.put(PRE_SEPARATOR_CHAR, tft.getSeparatorChar());
                                pa.setAdditionalFields(t);
                            }
                        }
                    }
                }else{
                    // When no type is found, a text that maps to a preferred type name is replaced
                    // by that type's proper name in proper case.
                    String preffredName= DEU_ThoroughfareTypes.getPreferredTypeName(mainAddress);
                    if (preffredName != null){
                        String properTypeName =DEU_ThoroughfareTypes.lookupProperName(preffredName);
                        if(properTypeName != null) {
                            mainAddress = StringUtilities.toProperCase(properTypeName);
                        }
                    }
                }
                // Only one excluded character is removed at each end; this catches a separator
                // left over after the type was cut off.
                maCount = mainAddress.length();
                if (maCount >  0){
                    // strip an excluded character from the end and from the start
                    char c = mainAddress.charAt(maCount-1);

                    if (StringUtilities.isSpecialChar( c, getExcludeChars())){
                        mainAddress = mainAddress.substring(0, maCount -1).trim();
                    }
                    maCount = mainAddress.length();
                    if (maCount > 0){
                        c = mainAddress.charAt(0);
                        if (StringUtilities.isSpecialChar( c, getExcludeChars())){
                            mainAddress = mainAddress.substring(1, maCount).trim();
                        }
                    }
                }
                // Ok now that the main address is basically good looking we need
                // to split it up to get post address info and main address value
                //first check it if is like "Am 1"

                String  newMainAddr = null;
                String preAddr= null;
                String postAddr = "";
                // Trailing digits stuck to a word are split off, so "Hauptstr12" becomes "Hauptstr
                // 12" before the last-word split.
                String[] splitName1 = splitNumberFromWord(mainAddress);
                if(splitName1 != null){
                    newMainAddr = splitName1[0].trim() + ' ' + splitName1[1].trim();
                }else{
                    newMainAddr = mainAddress;
                }
                // splitMainAddress returns null for a single word; in that case the whole text
                // stays the main address and no pre- or post-address comes from it.
                String[] splitName = splitMainAddress(newMainAddr);
                if( splitName != null)
                {
                    // A last word that is numeric, a single character with no post type, or an
                    // ignore word goes to the post-address. Words before it are then moved over
                    // while they are numbers or separators. For "Lindenweg 2 B": post " B", then
                    // "2" is prepended to give " 2 B", and "Lindenweg" becomes the main address
                    // with no pre-address.
                    if (StringUtilities.isNumeric(splitName[1].trim()) ||
                        (splitName[1].trim().length() < 2 && pa.getPostThoroughfareType() == null) ||
                        DEU_AddressTerm.isIgnoreWord(splitName[1]))
                    {
                        postAddr =' '+ splitName[1].trim();
                        preAddr= splitName[0].trim();

                        newMainAddr=null;
                        spacePos = preAddr.lastIndexOf((int)' ');
                        while (spacePos != -1) {
                            String term = preAddr.substring(spacePos + 1).trim();
                            if (term.length() > 0) {
                                if (StringUtilities.isNumeric(term)) {
                                    postAddr = ' ' + term + postAddr;
                                    preAddr = preAddr.substring(0, spacePos);
                                } else if (!isSpecialChars(term)) {
                                    newMainAddr = term;
                                    preAddr = preAddr.substring(0, spacePos);
                                    break;
                                } else {
                                    postAddr = term + postAddr;
                                    preAddr = preAddr.substring(0, spacePos);
                                }
                            } else {
                                break;
                            }
                            spacePos = preAddr.lastIndexOf((int) ' ');
                        }

                        // If the loop used up every word without finding a name, the remaining
                        // text is the main address.
                        if (newMainAddr == null) {
                            newMainAddr = preAddr;
                            preAddr = null;
                        }
                    } else{
                        // Otherwise the last word is the main address and the rest is pre-address.
                        // If the pre-address is two words with a number second, such as "Am 5",
                        // that number overwrites any address number already set, "Am" replaces the
                        // main address and the pre-address is cleared.
                        preAddr = (splitName[0].trim());
                        if( preAddr.lastIndexOf(" ") > -1)
                        {
                            String[] strArray = preAddr.split(" ");
                            if (StringUtilities.isNumeric(strArray[1].trim()))
                            {
                                pa.setAddressNumber(strArray[1].trim());
                                splitName[1] = strArray[0];
                                preAddr = null;
                            }
                        }
                        // A pre-address that is a Roman numeral is converted to a number and
                        // mapped with isromanWord; if the mapping gives null, the numeral is kept.
                        if(DEU_AddressTerm.isRomanNumber(preAddr)){
                            String temp = String.valueOf(DEU_AddressTerm.convertRomanToLong(preAddr));
                            temp = DEU_AddressTerm.isromanWord(temp);
                            if (temp != null) preAddr = temp;
                        }
                        newMainAddr =  splitName[1].trim();
                    }
                }  // main address splitter
                // Any pre-address already on the parsed address is kept in front of the newly
                // found one, separated by a space.
                String  newPreAddr=  (pa.getPreAddress()== null) ?  "": pa.getPreAddress().trim()+ " ";
                newPreAddr = (preAddr == null) ? newPreAddr : newPreAddr + preAddr.trim();
                postAddr = (postAddr == null) ? "" : postAddr.trim();
                // If the main address is only a common word and the street has only a post type,
                // the common word becomes the pre-address. The type's proper name, in proper case,
                // becomes the main address and the post type is cleared.
                if (DEU_AddressTerm.isCommonWord(newMainAddr) && pa.getPostThoroughfareType() != null && newPreAddr.length() == 0 && postAddr.length() == 0){
                    newPreAddr = newMainAddr;
                    String prefferedName=DEU_ThoroughfareTypes.getPreferredTypeName(pa.getPostThoroughfareType());
                    if (prefferedName == null){
                        prefferedName =  pa.getPostThoroughfareType();
                    }
                    newMainAddr = DEU_ThoroughfareTypes.lookupProperName(prefferedName);
                    newMainAddr = StringUtilities.toProperCase(newMainAddr);
                    pa.setPostThoroughfareType(null);
                }
                // A pre-address that is itself a common word is not set as pre-address; it is kept
                // in additional fields under "input_street_commonterm".
                if (newPreAddr.length() > 0 ) {
                    if(!DEU_AddressTerm.isCommonWord(newPreAddr)){
                        pa.setPreAddress(newPreAddr);
                    }else{
                        pa.getAdditionalFields().put("input_street_commonterm", newPreAddr);
                    }
                }else{
                    pa.setPreAddress(null);
                }
                pa.setMainAddress(newMainAddr);
                if (postAddr.length() > 0 ) {
                    pa.setPostAddress(postAddr);
                } else {
                    pa.setPostAddress(null);
                }
                // The flag is stored as the string "true" so later steps can tell that the number
                // followed the street text in the middle of the line.
                if (postHnrFound) {
                    HashMap t = pa.getAdditionalFields();
                    if (t == null) {
                        t = new HashMap();
                    }
                    t.put(POST_HNR_FOUND, "true");
                    pa.setAdditionalFields(t);
                }
                // When the additional fields hold a raw street of exactly two words, an ignore
                // word followed by a number, those two words override the parsed main address and
                // number.
                String inpuMainAddress = (String)pa.getAdditionalFields().get("unparsed_input_street");
                if(inpuMainAddress != null) {
                    String[] inStrings = inpuMainAddress.split(" ");
                    if(inStrings.length == 2 && DEU_AddressTerm.isIgnoreWord(inStrings[0]) && StringUtilities.isNumeric(inStrings[1])){
                        pa.setMainAddress(inStrings[0]);
                        pa.setAddressNumber(inStrings[1]);
                    }
                }
            }
        }
    }


    /**
     * Accepts digits with an optional single trailing letter after trimming: "12" and "12a" pass,
     * while "a", "12ab" and "" fail.
     */
    public static boolean isValidHouseNumber(String hnr)
    {
        int hnrLen;
        if (hnr == null || hnr.length() == 0){
            return false;
        } else {
            hnr = hnr.trim();
            hnrLen = hnr.length();
            if (hnrLen > 1 && Character.isLetter(hnr.charAt(hnrLen-1))){
                return isValidNumberFormat(hnr.substring(0, hnrLen-1), hnrLen-1);
            } else {
                return isValidNumberFormat(hnr, hnrLen);
            }
        }
    }

    /**
     * True only for exactly two parts split on "-" or "/", each a valid house number: "12-14a"
     * passes, "12-" and "12/14/16" do not.
     */
    public static boolean isValidHouseNumberRange(String hnr)
    {
        if (hnr == null || hnr.length() == 0){
            return false;
        }
        StringTokenizer st = new StringTokenizer(hnr, "-/");
        if (!st.hasMoreTokens() || st.countTokens() != 2){
            return false;
        }
        if (!isValidHouseNumber(st.nextToken())){
            return false;
        }
        if (!isValidHouseNumber(st.nextToken())){
            return false;
        }
        return true;

    }

    /*
    **This is a method that simplifies the address by cleaning up leading and
    **trailing special characters which are not part of the set of chars
    **defined at the top.
    **Note: Multiple spaces are also taken care of.
    */
    protected LinkedList cleanAddress(LinkedList list)
    {
        int numberOfTokens;
        String curToken;
        // tokenize the input address and build a list of stripped tokens
        if (list == null || list.size() == 0) {
            return null;
        }
        LinkedList outList = new LinkedList();
        /*
        ** The below block of code removes extra
        ** blanks from the input set of data
        */
        int i;
        numberOfTokens = list.size();
        String preToken = "";
        int foundSlashAt = -1;
        for (i = 0; i < numberOfTokens; i++){
            curToken = (String)list.get(i);
            // "_", "&" and "+" become "-", "\" becomes "/" and "," becomes a space, so the
            // collapsing below has fewer separators to handle.
            if (curToken.equals("_") ||curToken.equals("&") || curToken.equals("+")){
                curToken = "-";
            }
            if (curToken.equals("\\")){
                curToken = "/";
            }
            if (curToken.equals(",")){
                curToken = " ";
            }
            // A separator that follows a space replaces that space, and a repeated separator is
            // dropped, so " ", "-" turns into a single "-", and "-", "-" into one "-".
            if (curToken.equals(" ") || curToken.equals("-") ||curToken.equals(".")||curToken.equals(",")){
                if (preToken.equals(" ")){
                    outList.removeLast();
                    outList.addLast(curToken);
                } else if (!curToken.equals(preToken)){
                    outList.addLast(curToken);
                }
            } else {
                // The index of the first slash is recorded, but a slash at index 0 is replaced by
                // a later one; repeated slashes are collapsed.
                if (curToken.equals("/")){
                    if (foundSlashAt <= 0){
                        foundSlashAt = i;
                    }
                    if (!curToken.equals(preToken)) {
                        outList.addLast(curToken);
                    }
                } else {
                    outList.addLast(curToken);
                }
            }
            preToken = curToken;
        }
        numberOfTokens = outList.size();
        // The character set given to trimToCharsIgnoreCase: ASCII letters and digits, the Latin-1
        // letter block, and the separator characters, so separator tokens are in the set too.
        String bufTemp = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"+
                "ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßàáâãäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ"+new String(specialChars);
        for (i = 0; i < numberOfTokens; i++){
            curToken = (String)outList.get(i);
            curToken = StringUtilities.trimToCharsIgnoreCase(curToken, bufTemp);
            outList.set(i, curToken);
        }
        int outlistSlashAt = -1;
        // A slash is a cut point unless it joins two house numbers. For "Hauptstr/Ecke Weg" the
        // token before the slash is not a number, so the slash and everything after it are removed
        // and "Hauptstr" remains. For "Hauptstr 12/14" both sides are numbers, so the search moves
        // to the next slash, and with none found nothing is cut.
        if (foundSlashAt > 0){
            outlistSlashAt = outList.indexOf("/");
            if (outlistSlashAt == 0){
                // A slash at output index 0 is skipped by searching the rest of the list and
                // adding 1 back to the index.
                outlistSlashAt = outList.subList(1, outList.size()).indexOf("/") + 1;
            }
            curToken = (outlistSlashAt > 0) ? (String)outList.get(outlistSlashAt - 1) : "";
            if (curToken.equals(" ")){
                if (outlistSlashAt -2 >= 0){
                    curToken = (String)outList.get(outlistSlashAt - 2);
                }
            }
            if (isHouseNumber(curToken)){
                if(outlistSlashAt + 1 < outList.size()){
                    curToken = (String)outList.get(outlistSlashAt + 1);
                    if (curToken.equals(" ")){
                        if (outlistSlashAt + 2 < outList.size()){
                            curToken = (String)outList.get(outlistSlashAt + 2);
                        }
                    }
                    if (isHouseNumber(curToken)){   // two house numbers found
                        int lastSlash = outlistSlashAt;
                        outlistSlashAt = -1;
                        for(i = lastSlash + 1; i < outList.size(); i++){
                            curToken = (String)outList.get(i);
                            if (curToken.equals("/")){
                                outlistSlashAt = i;
                                break;
                            }
                        }
                    }
                }
            }
            numberOfTokens = outList.size();
            // Removing from the end as many tokens as lie from the slash onward leaves everything
            // before the slash.
            if (outlistSlashAt > 0){
                for(i = outlistSlashAt; i < numberOfTokens; i++){
                    outList.removeLast();
                }
            }
        }
        // A copy is kept before ignore words are removed: if cleaning leaves only one numeric
        // token, the copy is returned so the street text is not lost. The last token is never
        // checked here.
        LinkedList newList = new LinkedList(outList);
        for(int k =0; k < outList.size()-1; k++){
            String term = (String)outList.get(k);
            if(DEU_AddressTerm.isIgnoreWord(term)){
                outList.remove(k);
            }
        }
        removeDelimitersFromEnds(outList);
        if (outList.size() == 1 && StringUtilities.isNumeric(outList.get(0).toString())) {
            return newList;
        }
        return outList;
    }

    // determine if the number is a parsable house number
    public static boolean isValidNumberFormat(String num, int len)
    {
        char ch;
        boolean bRc = true;

        if (num == null || num.trim().length() == 0){
            return false;
        }
        if( num.trim().length()!= len){
            bRc = false;
            return bRc;
        }
        for (int i = 0; i < num.length(); i++) {
            ch = num.charAt(i);
            if (ch < '0' || ch > '9') {
                bRc = false;
                break;
            }
        }
        return bRc;
    }

    /**
     * Pure digits count, and so does any token that has a digit and does not start with "-" or
     * "/": "12a" is true, "-5" and "Weg" are false.
     */
    protected boolean isHouseNumber(String hn)
    {
        boolean bRc = true;

        if (!isValidNumberFormat(hn, hn.length())){
            // check for alpha num
            bRc = StringUtilities.hasNumeric(hn);
            if (bRc){
                bRc = (hn.indexOf("-") != 0) && (hn.indexOf("/") != 0);
            }
        }
        return bRc;
    }



    /*
    ** Splits the address into everything before the last word and the
    ** last word.
    ** If there is only one word, null is returned.
    */
    private String[] splitMainAddress(String mainAddr)
    {
        StringBuffer buf;
        String lastWord;
        StringTokenizer st ;
        String[] addrs = null;
        if (mainAddr != null){
            buf = new StringBuffer();
            lastWord = null;
            // Spaces and hyphens come back as tokens and stay in the first part, so "Am Alten
            // Markt" gives "Am Alten " and "Markt", and "Sankt-Peter" gives "Sankt-" and "Peter".
            st = new StringTokenizer(mainAddr.trim(), " -", true);
            while (st.hasMoreTokens()){
                String str = st.nextToken();
                if (st.hasMoreTokens()) {
                    buf.append(str);
                } else {
                    lastWord = str;
                }
            }
            if (lastWord == null || buf.length() == 0){
                return null;
            }
            addrs = new String[2];
            addrs[0] = buf.toString();
            addrs[1] = lastWord;
        }
        return addrs;
    }

    /*
    ** see if there is a house number in the last n items of the list
    ** we have to be somewhat strict here to ensure the high quality of search results.
    **@param list is the list of lexed tokens.
    ** If there is a house number return it if not there's no house number
    */
    private String stripHouseNumberFromEnd(LinkedList list)
    {
        int hnrStartPos, hnrEndPos, numberOfTokens, i;

        int itemPos = list.size();

        String addressNum = null;
        // Trailing punctuation tokens are removed, but index 0 is never removed; itemPos ends on
        // the last remaining real token.
        for (i = list.size()-1; i > 0; i--){
            addressNum = (String) list.get(i);
            if (!DEU_AddressTerm.isPunctuation(addressNum)){
                itemPos = i;
                break;
            } else {
                list.remove(i);
            }
        }

        // A Roman numeral at the end is removed and returned as its decimal value.
        if (DEU_AddressTerm.isRomanNumber(addressNum)){
            list.remove(itemPos);
            return String.valueOf(DEU_AddressTerm.convertRomanToLong(addressNum));
        }

        numberOfTokens = list.size();
        hnrStartPos = numberOfTokens-1;
        StringBuffer addressNumber = new StringBuffer();

        // The backward search returns the index where the number starts; a start of 0 is not
        // taken, so a line that is only a number is left for the start search.
        hnrEndPos = getHouseNumberEndPos(list, hnrStartPos, 2);
        String rangeDelimiter = "+/,-";
        if (hnrEndPos > 0 ){
            String lastTerm = "";
            // Spaces before a suffix letter or a range delimiter are removed, and spaces after a
            // delimiter are skipped: tokens "12", " ", "-", " ", "14" give "12-14", and " ", "12",
            // " ", "a" give "12a".
            for(i = hnrEndPos; i <= hnrStartPos; i++){
                String term = (String)list.get(i);
                if(lastTerm.equals(" ")){
                    if(term.length() == 1 && (isAlpha(term.charAt(0)) || rangeDelimiter.indexOf(term.charAt(0)) > -1)){
                        addressNumber.deleteCharAt(addressNumber.length() - 1);
                    }
                }else if(lastTerm.length() == 1 && rangeDelimiter.indexOf(lastTerm.charAt(0)) > -1  ){
                    if(term.equals(" ")){
                        continue;
                    }
                }
                lastTerm = term;
                addressNumber.append(term);
            }

            // Every token from the number's start to the end of the list is removed. With no
            // number found, "" is returned rather than null, which getHouseNumber treats the same
            // as null.
            for(i = hnrEndPos; i < numberOfTokens; i++){
                list.removeLast();
            }
        }

        return addressNumber.toString().trim();
    }

    /*
    **This method will take a list of parms in a sorted order with the
    ** first element having position 0 and the last one being at position
    ** n+(n-1) and will scan from the front of the list to find the house number.
    ** Once the house number has been found, the tokens are removed from the list
    ** and the entire house number is returned.
    **@param a list of lexed tokens
    ** returns null if the list does not start with a house number
    */
    private String stripHouseNumberFromStart(LinkedList list)
    {
        int hnrStartPos, hnrEndPos, i;

        int itemPos = 0;
        hnrStartPos = itemPos;
        String addressNumber = null;

        // Only a first token that is a valid house number starts a search; otherwise the list is
        // left unchanged and null is returned.
        addressNumber = (String) list.get(itemPos++);
        if (!isValidHouseNumber(addressNumber)){
            // no house number found return
            return null;
        }

        // The forward search returns an exclusive end index. For "12", " ", "-", " ", "14", " ",
        // "Hauptstr" it returns 5, so "12 - 14" is returned and its five tokens are removed.
        hnrEndPos = getHouseNumberEndPos(list, hnrStartPos,1);
        if (hnrEndPos > hnrStartPos ){
            addressNumber = "";
            for(i = hnrStartPos; i < hnrEndPos; i++){

                addressNumber = addressNumber + (String)list.get(i);
            }
            for(i = 0; i < hnrEndPos; i++){
                list.removeFirst();
            }
        }

        return addressNumber;
    }

    /*
    ** Removes delimiter tokens from both ends of the list.
    */
    private void removeDelimitersFromEnds(LinkedList list)
    {
        String tempItem;
        if (list == null || list.size() == 0) {
            return;
        }
        // Leading ".", "/", ",", "+", "-" and space tokens are removed.
        while (list.size() > 0){
            tempItem = (String) list.getFirst();
            if (tempItem.equals(" ") || tempItem.equals("-")
                    || tempItem.equals(".") || tempItem.equals("/")
                    || tempItem.equals(",") || tempItem.equals("+")) {
                list.removeFirst();
            } else {
                break;
            }
        }
        // The set stripped from the end leaves out ".", so an abbreviation dot such as the one in
        // "Hauptstr." is kept.
        while (list.size() > 0){
            tempItem = (String) list.getLast();
            if (tempItem.equals(" ") || tempItem.equals("-")
                    || tempItem.equals("/") || tempItem.equals(",")
                    || tempItem.equals("+")) {
                list.removeLast();
            } else {
                break;
            }
        }
        return;
    }

    private boolean isSpecialCase(LinkedList list)
    {
        if (list == null || list.size() == 0){
            return false;
        }
        String token;
        int listSize;
        int itemPos = 0;

        listSize = list.size();
        // Words are read at every second index, which assumes a single delimiter token between
        // words.
        token = (String) list.get(itemPos);
        token = token.toUpperCase();
        // A lead preposition, an article and an end word followed by the end of the list or a
        // number give true, as in "An der Alten".
        if(isStringWithinArray(token, leadPrep)){
            itemPos +=2;
            if  (itemPos >= listSize ) {
                return false;
            }
            token = (String) list.get(itemPos);
            token = token.toUpperCase();
            if(isStringWithinArray(token, midPrep))   {
                itemPos +=2;
                if  (itemPos >= listSize ) {
                    return false;
                }
                token = (String) list.get(itemPos);
                token = token.toUpperCase();
                if(isStringWithinArray(token, endPrep)) {
                    itemPos +=2;
                    if  (itemPos >= listSize ) {
                        return true;
                    }
                    token = (String) list.get(itemPos);
                    token = token.toUpperCase();
                    if(StringUtilities.isNumeric(token)) {
                        return true;
                    }
                }
            }

        }else if(isStringWithinArray(token, singlePrep))  {
                  itemPos +=2;
                  if  (itemPos >= listSize ) {
                      return true;
                  }
                  token = (String) list.get(itemPos);
                  token = token.toUpperCase();
                  if(StringUtilities.isNumeric(token)) {
                      itemPos +=2;
                      if  (itemPos >= listSize ) {
                          return true;
                      }else{
                          return false;
                      }
                  }else{
                      return false;
                  }
        }

        // Reached with the last token examined; a one-character token followed by nothing, or by
        // one number that ends the list, gives true.
        if(token.length() == 1 ) {
            char c= token.charAt(0);
            if(c < 'A' && c > 'Z'){
                return false;
            }
            itemPos +=2;
            if  (itemPos >= listSize ) {
                return true;
            }
            token = (String) list.get(itemPos);
            token = token.toUpperCase();
            if(StringUtilities.isNumeric(token)) {
                itemPos +=2;
                if  (itemPos >= listSize ) {
                    return true;
                }else{
                    return false;
                }
            }    else{
                return false;
            }
        }
        return false;
    }

    /*
    ** Finds the house number at the end, the start or inside the token list,
    ** removes it from the list and returns it.
    **@param list that refs the current lexed token list.
    */
    private String getHouseNumber(LinkedList list)
    {
        String houseNum;
        String temp;
        String tempHnr;
        if (list == null || list.size() == 0){
            return null;
        }
        // The end of the list is tried first; only if that finds nothing is the start tried, after
        // which delimiters are trimmed from both ends.
        houseNum = stripHouseNumberFromEnd(list);
        if (houseNum == null || houseNum.length() == 0){
            houseNum = stripHouseNumberFromStart(list);
            removeDelimitersFromEnds(list);
        }

        if (houseNum != null && houseNum.length() != 0){
            removeDelimitersFromEnds(list);
            if(list.size() > 0 ) {
                String tempItem = (String) list.getLast();
                if(!StringUtilities.isNumeric(tempItem)) {
                    // If the remaining street is a pattern such as "Am", the first part of the
                    // number (up to a space, else a comma) is given back to the street unless it
                    // ends in a letter. For "Am 5" the number "5" goes back, the list becomes
                    // "Am", " ", "5" and null is returned.
                    if (isSpecialCase(list)){
                        int spacePos = (houseNum.indexOf((int)' ') > -1) ? houseNum.indexOf((int)' ') :  houseNum.indexOf((int)',');
                        if( spacePos != -1) {
                            temp = houseNum.substring(0, spacePos);
                            tempHnr = houseNum.substring(spacePos +1);

                        } else {
                            temp =houseNum;
                            tempHnr = null;
                        }

                        int ch =  temp.toUpperCase().charAt(temp.length() - 1);
                        if(ch < 65 || ch > 90){
                            list.addLast(" ");
                            list.addLast(temp);
                            if (tempHnr == null){
                                return null;
                            }else{
                                houseNum = tempHnr;

                            }
                        }
                    }
                }
            }
        }
        // The middle search starts at index 2, so the first word is never taken. For "Hauptstr 12
        // Hinterhaus" it finds "12" at index 2, then removes that token and everything after it,
        // leaving "Hauptstr" and a trailing space.
        if (houseNum == null){
            // try finding the house number next to the mainaddres
            int i;
            String token;
            int foundHouseNumAt = -1;
            int houseNumEndsAt;
            for (i = 2; i < list.size(); i++){
                token = (String)list.get(i);
                if (isValidHouseNumber(token)){
                    foundHouseNumAt = i;
                    break;
                }
            }
            if (foundHouseNumAt == -1){
                return null;
            }
            houseNumEndsAt = getHouseNumberEndPos(list, foundHouseNumAt, 1);
            if (houseNumEndsAt == -1){
                return null;
            }
            houseNum = "";
            for (i = foundHouseNumAt; i < houseNumEndsAt; i++){
                houseNum = houseNum + (String)list.get(i);
            }
            postHnrFound = true;

            if (list != null && list.size() != 0){
                int numberOfTokens = list.size();
                for(i = foundHouseNumAt; i < numberOfTokens; i++){
                    list.removeLast();
                }
            }
        }

        // append each found address # token to finalAddressNumber

        if (houseNum != null){
            // Convert all characters to remove delims from the number

            houseNum = houseNum.trim();
            // Every delimiter is turned into "-" so the part check below only needs to handle one
            // separator.
            houseNum = houseNum.replace('+', '-');
            houseNum = houseNum.replace(',', '-');
            houseNum = houseNum.replace('/', '-');
            houseNum = houseNum.replace(' ', '-');

            // Parts are kept while the text built so far stays a valid number, or a valid range
            // after the first "-". A second "-" or an invalid part stops the loop. "12/14/16"
            // gives "12-14", "12-14a" stays "12-14a", and a dangling "-" at the end is removed.
            StringTokenizer tokens = new StringTokenizer(houseNum, "-", true);
            String hnrPart;
            StringBuffer finalAddressNumber = new StringBuffer();
            boolean rangeFound = false;
            while (tokens.hasMoreTokens()){
                hnrPart = tokens.nextToken();
                if (finalAddressNumber.length() == 0 && (hnrPart.equals(" ") || hnrPart.equals("-"))){
                    continue;
                }
                if (hnrPart.equals("-")){
                    if (!rangeFound){
                        rangeFound = true;
                        finalAddressNumber.append(hnrPart);
                        continue;
                    }
                } else  {
                    if (rangeFound){
                        if (isValidHouseNumberRange(finalAddressNumber.toString() + hnrPart)){
                            finalAddressNumber.append(hnrPart);
                            continue;
                        }
                    } else {
                        if (isValidHouseNumber(finalAddressNumber.toString() + hnrPart)){
                            finalAddressNumber.append(hnrPart);
                            continue;
                        }
                    }
                }
                break;
            }
            int len = finalAddressNumber.length();
            if (len > 0 && finalAddressNumber.charAt(len - 1) == '-'){
                finalAddressNumber.deleteCharAt(len-1);
            }
            return finalAddressNumber.toString();
        }
        return houseNum;
    }

    /*
    ** Method will use the validate method to check the house number to see if
    **it can be parsed.
    **@param list is a ref to the tokenized input
    **@param startPos is the position in the list that we start from
    **@param direction is used to indicate which direction the parser is
    ** going (SEARCH_FORWARD or SEARCH_BACKWARD)
    **@return the position in the list where the house number ends or
    ** -1 if there is no house number.
    */
    private int getHouseNumberEndPos( LinkedList list, int startPos, int direction )
    {
        int houseNum, numberOfTokens;
        String houseNumberStr;
        String token;
        int houseNumberEndPos = -1;
        numberOfTokens = list.size();
        if (list == null || numberOfTokens == 0){
            return houseNumberEndPos;
        }
        houseNum = startPos;
        houseNumberStr = (String)list.get(houseNum);
        token = "";

        // Forward: a valid start token, then an optional suffix after one optional space ("12 a"),
        // then an optional "-" or "/" and a second number forming a range, then an optional suffix
        // on that number. The result is the exclusive end index, or -1 when the start token is not
        // a number.
        if (direction == SEARCH_FORWARD) {
            if ( isValidHouseNumber(houseNumberStr) ){
                houseNum++;
                houseNumberEndPos = startPos + 1;

                if(houseNum >= numberOfTokens){
                    return houseNumberEndPos;
                }
                // check for a house number range
                token = (String)list.get(houseNum++);
                if (token.equals(" ")){
                    token = (String)list.get(houseNum++);
                }
                if (isValidHouseNumber(houseNumberStr + token)){
                    // continue looking for the next alpha term
                    houseNumberStr = houseNumberStr + token;
                    houseNumberEndPos = houseNum;
                    if(houseNum >= numberOfTokens){
                        return houseNumberEndPos;
                    }
                    token =  (String)list.get(houseNum++);
                    if(houseNum >= numberOfTokens){
                        return houseNumberEndPos;
                    }
                    if (token.equals(" ")){
                        token = (String)list.get(houseNum++);
                    }
                }
                if (token.equals("-") || token.equals("/")){
                    if(houseNum >= numberOfTokens){
                        return houseNumberEndPos;
                    }
                    token = (String)list.get(houseNum++);
                    if(houseNum >= numberOfTokens){
                        return houseNumberEndPos;
                    }
                    if (token.equals(" ")){
                        token = (String)list.get(houseNum++);
                    }
                }
                // The range test joins the parts with "-" itself, so it is also reached when no
                // separator token stood between the two numbers.
                if (isValidHouseNumberRange(houseNumberStr + "-" + token)){
                    houseNumberStr = houseNumberStr + "-" + token;
                    houseNumberEndPos = houseNum;
                    if(houseNum >= numberOfTokens){
                        return houseNumberEndPos;
                    }
                    token =  (String)list.get(houseNum++);
                    if(houseNum >= numberOfTokens){
                        return houseNumberEndPos;
                    }
                    if (token.equals(" ")){
                        token = (String)list.get(houseNum++);
                    }
                    if (isValidHouseNumberRange(houseNumberStr + token)){
                        houseNumberEndPos = houseNum;
                        houseNumberStr = houseNumberStr + token;

                    }
                }
            }
            return houseNumberEndPos;

        } else if(direction == SEARCH_BACKWARD){
            // initialize flags
            int lastAlphaPos = -1;
            // Backward: walks left over single letters, spaces, numbers and separator characters.
            // It stops at the first other token and returns the index to its right, or -1 if that
            // token is the start itself. For "Hauptstr", " ", "12", " ", "a" starting at 4 the
            // result is 1.
            while(houseNum > -1){
                String hnrPart = (String)list.get(houseNum);
                // lastAlphaPos remembers a letter seen on the way; a number or separator further
                // left clears it, because the letter is then a suffix of that number.
                if (hnrPart.length() == 1 && isAlpha(hnrPart.charAt(0))){
                    lastAlphaPos = houseNum--;
                    continue;
                }
                if (hnrPart.equals(" ")){
                    houseNum--;
                    continue;
                }
                if(isValidHouseNumber(hnrPart) || hnrContainsChars.indexOf(hnrPart) > -1){
                    // could be part of the house number
                    lastAlphaPos = -1;
                    houseNum--;
                    continue;
                }
                if (startPos >= houseNum + 1){
                    houseNum++;
                } else {
                    houseNum = -1;
                }
                break;
            }
            // A letter with no number to its left belongs to the street: it is left out of the
            // number, and for "Weg", " ", "B" the start equals that letter's position, so -1 is
            // returned.
            if (lastAlphaPos != -1){
                // disregard last alpha element if it is in the main address
                if (startPos > lastAlphaPos){
                    houseNum = lastAlphaPos + 1;
                } else if (startPos == lastAlphaPos){
                    houseNum = -1;
                }
            }
            return houseNum;
        }
        return -1;
    }

    private boolean isStringWithinArray(String val, List list)
    {
        boolean flag = false;
        // The value is upper-cased before lookup because the preposition lists hold upper-case
        // entries; null or an empty list gives false.
        if (val != null && list.size() != 0){
            if(list.contains(val.toUpperCase())){
                flag = true;
            }
        } else {
            flag = false;
        }

        return flag;
    }

    /*
    **
    ** This method will take an alphanumeric string and attempt to
    ** split the trailing digits from the rest of the string.
    ** If there are no trailing digits, null will be returned.
    **@param source string from which we are trying to parse the numeric data
    */
    private String[] splitNumberFromWord(String word)
    {
        int len, pos, i;
        String[] ret = null;

        if (word == null){
            return null;
        }

        word = word.trim();
        len = word.length();

        pos = -1;

        // Scans from the right while characters are ASCII digits: "Hauptstr12" gives "Hauptstr"
        // and "12", "123" gives "" and "123", and "A1B" or "" gives null.
        for (i = len-1; i > -1; i--){
            char ch = word.charAt(i);
            if (ch < '0' || ch > '9'){
                break;
            }
            pos = i;
        }
        if (pos != -1){
            ret = new String[2];
            ret[0] = word.substring(0, pos);
            ret[1] = word.substring(pos);
        }
        return ret;
    }


    /*
    **Method that takes a string in as source and returns true if
    **it consists only of special characters.
    **@param String str is the string to check.
    ** return boolean
    */
    private static boolean isSpecialChars(String str)
    {
        int length;
        if (str == null || DEU_ParseMainAddressRule.specialChars == null){
            return false;
        }
        // True when every character is in specialChars; an empty string also gives true, because
        // no character fails the test.
        String specialCharsString = new String(DEU_ParseMainAddressRule.specialChars);
        length = str.length();
        for (int i = 0; i < length; i++){
            if (specialCharsString.indexOf(str.charAt(i)) < 0){
                return false;
            }
        }
        return true;
    }

    /*
    **Returns true if the address contains a term that is neither numeric
    **nor an ignore word.
    **@param addr is a string input to check against.
    */
    public static boolean isValidMainAddress(String addr)
    {
        if (addr == null || addr.trim().length() == 0){
            return false;
        } else {
            // The first term that is neither numeric nor an ignore word makes the text valid, so
            // "Markt 5" passes and "12/14" fails.
            StringTokenizer st = new StringTokenizer(addr, " ,-/\\().");
            while (st.hasMoreTokens()){
                String term = st.nextToken();
                if (!StringUtilities.isNumeric(term) &&
                        !DEU_AddressTerm.isIgnoreWord(term)){
                    return true;
                }
            }
        }
        return false;
    }

    /*
    **Used to determine if a char is A-Z
    */
    public static boolean isAlpha(char ch)
    {
        // Only the ASCII letters A to Z count; umlauts and "ß" give false, so they are never taken
        // as house number suffixes.
        int c = Character.toUpperCase(ch);
        if (c >= (int)'A' && c <= (int)'Z'){
            return true;
        }
        return false;
    }


    /*
    ** Check for PO Box numbers
    */
    public static void handlePOBox(Address parsed){
        if(StringUtilities.isEmpty(parsed.getMainAddress()))
            return;

        String mainAddr =  parsed.getMainAddress();
        StringBuilder remaining = new StringBuilder(mainAddr);
        String pob = null;
        Matcher matcher = pobPattern.matcher(mainAddr);
        // Only the first PO box match is used. For "Hauptstr 5 Postfach 123" the main address
        // becomes "Hauptstr 5" and the box number "123".
        if(matcher.find()){
            int startPos = matcher.start();
            int endPos = matcher.end();
            pob = mainAddr.substring(startPos,endPos);
            remaining.replace(startPos, endPos, "");
            String rem = remaining.toString().trim();
            if(rem.length() > 0){
                parsed.setMainAddress(rem);
                if(pob != null){
                    //parse the PO Box
                    String[] split = pob.split(" ");
                    // A match with no space, such as "Postfach123", is removed from the main
                    // address, but no box keys are stored.
                    if(split.length > 1){
                        parsed.getAdditionalFields().put(AddressImpl.KEY_POBOX, "POSTFACH");
                        parsed.getAdditionalFields().put(AddressImpl.KEY_POBOX_NUMBER, split[split.length-1]);
                    }
                }
            }else if (pob != null){
                // The whole address was a PO box. The text after the first space, or the trailing
                // number when there is no space, becomes the address number and the main address
                // is set to "POSTFACH".
                int pos = pob.indexOf(' ' );
                if (pos == -1){
                    // With no space the cut is just before the trailing digits: "Postfach123"
                    // without its digits has length 8, so pos is 7 and the address number is
                    // "123".
                    pos = pob.replaceFirst("\\d+$", "").length() - 1;
                }
                parsed.setAddressNumber(pob.substring(pos + 1));
                parsed.setMainAddress("POSTFACH");

                parsed.getAdditionalFields().put(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD, "true");
            }
        }
    }

}
