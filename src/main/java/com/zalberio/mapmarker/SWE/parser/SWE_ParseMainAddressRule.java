package com.zalberio.mapmarker.SWE.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.SWE.SWE_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * Takes a URAddress object, and parses out the main address
 */
public class SWE_ParseMainAddressRule implements IParseRule {

    /**
     * A generic field name where the street suffix will be stored
     * in the ssa.
     */
    public static final String STREET_SUFFIX = "street_suffix";

    /**
     * Key for the extra fields array that stores mainaddress as originally parsed
     */
    public static final String KEY_ORIG_MAIN = "KEY_ORIG_MAIN";

    /** Used to determine how to tokenize a string while looking for tokens that represent a {@link SWE_AddressTerm} */
    protected static final String NON_TOKENIZING_SEPARATORS = "-_+";

    /**
     * Splits the main address of the parsed address into house number,
     * directional, street name, street type and the remaining parts.
     */
    @Override
    public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException {
        // Both addresses are required; each missing one is reported with its own error code.
        if (ura == null) {
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
        }
        if (pa == null) {
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
        }

        // The main address is taken out and cleared, so the steps below decide alone what is
        // written back as the street name.
        String main = pa.getMainAddress();
        pa.setMainAddress(null);

        // Empty input leaves the main address null and every other field untouched.
        if (StringUtilities.isEmpty(main)) {
            return ;
        }

        // Upper-casing comes first because the lone G or V test further down compares only
        // upper-case letters.
        main = main.toUpperCase();

        // Parentheses are stripped before tokenizing, so their content goes to generic field 2
        // instead of the street tokens.
        main = cleanParens(pa, main);
        // The expansion is only a probe: the pre-expansion text is kept under KEY_ORIG_MAIN only
        // when expanding would change it.
        String newMain = SWE_AddressUtils.expandAbbreviations(main);
        if (newMain != null && !StringUtilities.equalStrings(newMain, main)) {
            pa.getAdditionalFields().put(KEY_ORIG_MAIN, main);
        }

        StringWithTokens swt = new StringWithTokens(main, " \t,;./\\");
        // we have three major components of the address
        // 1) house
        // 2) street
        // 3) rest

        cleanBox(pa, swt);
        // Order matters: unit tokens are cut from the tail before findHouse looks at the tail, so
        // a unit value is not taken as the house number.
        handleUnits(pa, swt);
        findHouse(pa, swt);
        findDirectional(pa, swt);

        if (swt.size() > 0) {
            // run the swt back into a main address
            main = swt.toString();

            // now, expand the abbreviations
            // but not if the only thing left is a G or V of attached street suffix
            if (main.length() > 1 || (main.charAt(0) != 'G' && main.charAt(0) != 'V')) {
                main = SWE_AddressUtils.expandAbbreviations(swt.toString());
            }

            // Retokenize only when expansion changed the text, since expanded words can change the
            // token boundaries.
            if (!StringUtilities.equalStrings(main, swt.toString())) {
                swt = new StringWithTokens(main, " \t,;./\\");
            }
        }


        // This flag only switches off the trailing single-letter G or V type guess.
        boolean bDataBuilding = constraints.containsCustomObjectKey("DATA_CONSTRUCTION_PARSER");

        findStreet(pa, swt, bDataBuilding);

        // done with just looking for streets the rest is house and house-type gorp.
        if (swt.isEmpty()) {
            // no street name found, fall back to the directional or the street type
            if (pa.getMainAddress() == null && pa.getPostThoroughfareType() != null) {
                if (pa.getPreDirectional() != null) {
                    pa.setMainAddress(pa.getPreDirectional());
                    pa.setPreDirectional(null);
                }
                else {
                    pa.setMainAddress(pa.getPostThoroughfareType());
                    pa.setPostThoroughfareType(null);
                }
            }
            pa.setMainAddress(SWE_AddressUtils.expandAbbreviations(pa.getMainAddress()));
            return ;
        }

        // Tokens left after the street may start with a house number, because findHouse only
        // examined the tail.
        String possibleHouse = swt.removeFirst();
        // A leftover token becomes the house number only if none was found yet and it holds a
        // digit or is a single character.
        if (pa.getAddressNumber() == null && ((possibleHouse.length() == 1) || StringUtilities.hasNumeric(possibleHouse))) {
            // look at the second token as well
            if (StringUtilities.isNumeric(possibleHouse) && !swt.isEmpty()) {
                // With two numbers, as in "2 15B", the second becomes the house number and the
                // first is kept as the street suffix.
                String possibleSecond = swt.getFirstToken();
                if (StringUtilities.hasNumeric(possibleSecond)) {
                    // we have something that really looks like a house number
                    pa.setAddressNumber(possibleSecond);
                    pa.getAdditionalFields().put(STREET_SUFFIX, possibleHouse);

                    swt.removeFirst();      // it has been consumed
                    possibleHouse = null;       // not used any more

                }
                else if (possibleSecond.length() == 1) {
                    // rats we have something like 6045 A
                    ParsedNumber number = new ParsedNumber(possibleHouse);
                    if (number.isPureNumeric()) {
                        number.setAddressSuffix(possibleSecond);
                    }
                    swt.removeFirst();
                    possibleHouse = number.getCombinedAddressNumber();
                }
            }
            if (possibleHouse != null) {
                pa.setAddressNumber(possibleHouse);
                possibleHouse = null;       // not used any more
            }
        }

        // we haven't possible found a second number
        if (pa.getAddressNumber() == null && !swt.isEmpty()) {
            // Last fallback: a digit-bearing final token becomes the house number.
            String last = swt.getLastToken();
            if (StringUtilities.hasNumeric(last)) {
                pa.setAddressNumber(last);
                swt.removeLast();
            }
        }

        // if we have something in the swt put it into the generic area
        StringBuilder stringBuilder = new StringBuilder();
        // possibleHouse is still set here only when it was not used as the house number; it leads
        // the street suffix text.
        if (possibleHouse != null) {
            stringBuilder.append(possibleHouse);
        }
        if (!swt.isEmpty()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(' ');
            }
            stringBuilder.append(swt.toString());
        }

        if (stringBuilder.length() > 0) {
            // A value stored earlier under STREET_SUFFIX stays in front, so "2" plus leftover "C"
            // gives "2 C".
            String prefix = (String) pa.getAdditionalFields().get(STREET_SUFFIX);
            if (prefix != null) {
                // insert at position 0 the suffix and a space
                stringBuilder.insert(0, ' ');
                stringBuilder.insert(0, prefix);
            }
            pa.getAdditionalFields().put(STREET_SUFFIX, stringBuilder.toString());
        }

        // no street name, use the street type as main address
        if (pa.getMainAddress() == null && pa.getPostThoroughfareType() != null) {
            pa.setMainAddress(pa.getPostThoroughfareType());
            pa.setPostThoroughfareType(null);
        }
    }


    /**
     * Removes a house number from the tail of the tokens, and places
     * the house number in the parsed address
     */
    protected void findHouse(Address pa, StringWithTokens swt) {

        // An existing house number is kept; otherwise only a last token containing a digit is
        // taken.
        if (!StringUtilities.isEmpty(pa.getAddressNumber())) {
            // if there is already a number, then don't mess with it
            return;
        }

        String tok = swt.getLastToken();

        if (StringUtilities.hasNumeric(tok)) {
            // this is definitely not part of the street name,
            // so just snaffle it away as the house number
            pa.setAddressNumber(tok);
            swt.removeLast();
        }

    }

    protected void findDirectional(Address pa, StringWithTokens swt) {
        if (!StringUtilities.isEmpty(pa.getPreDirectional())) {
            return;
        }

        // A single token is left alone so a street named by a directional word is not emptied;
        // only the first token is tested.
        if (swt.size() == 1) {
            return;
        }

        String tok = swt.getFirstToken();

        if (SWE_AddressUtils.isDirectional(tok)) {
            pa.setPreDirectional(SWE_AddressUtils.expandDirectional(tok));
            swt.removeFirst();
        }
    }

    /**
     * Parse the parenthesized part of the thoroughfare attribute
     * and store the contents in the second generic field
     * @param line String to parse
     * @return the line without the parenthesized part
     */
    protected String cleanParens(Address pa, String line) {
        // The text from the first '(' to the last ')' goes to generic field 2; "A(B)C" returns "A
        // C" with "B" stored. Without ')', everything after '(' is moved out of the line.
        if (line == null) {
            return line;
        }

        int idx = line.indexOf('(');

        // no starting paren bail
        if (idx < 0) {
            return line;
        }

        StringBuilder sb = new StringBuilder(line.length());
        sb.append(line.substring(0, idx));

        int endIdx = line.lastIndexOf(')');

        // no ending paren
        if (endIdx < 0) {
            pa.setGenericField2(line.substring(idx + 1));
        }
        else {
            pa.setGenericField2(line.substring(idx + 1, endIdx));
            if (endIdx < line.length() - 1) {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                    sb.append(' ');
                }
                sb.append(line.substring(endIdx + 1));
            }
        }

        return sb.toString().trim();
    }

    /**
     * Only the first BOX is handled. When a digit-bearing token follows, "BOX 12" is stored and
     * both tokens go; otherwise the value is just "BOX".
     */
    protected void cleanBox(Address pa, StringWithTokens swt) {

        for (int i = 0 ; i < swt.size() ; i++) {
            if ("BOX".equalsIgnoreCase(swt.getToken(i))) {
                // checking for box number tokens
                if (i < swt.size() - 1) {
                    String tok = swt.getToken(i + 1);
                    if (StringUtilities.hasNumeric(tok)) {
                        StringBuilder sb = new StringBuilder("BOX ");
                        sb.append(tok);
                        pa.getAdditionalFields().put("BOX", sb.toString());
                        // The later token is removed first so index i still points at BOX.
                        swt.remove(i + 1);
                        swt.remove(i);
                        return ;
                    }
                }

                // no numbers just remove the first instance of 'box'
                pa.getAdditionalFields().put("BOX", "BOX");
                swt.remove(i);
                return;
            }
        }
    }

    /**
     * Consumes tokens into the street name until a street type is found, either
     * as a separate token or attached to the end of a token, and stores the
     * street name and the post thoroughfare type in the parsed address.
     */
    protected void findStreet(Address pa, StringWithTokens swt, boolean bIsDataConstruction) {
        StringBuilder sb = new StringBuilder();

        while (swt.size() > 0) {

            String token = swt.getFirstToken();

            // this guy is a complete type, so don't bother validating on properties
            if (SWE_ThoroughfareTypes.isStreetType(token)) {
                // remove this from the swt
                swt.removeFirst();

                // we will separate the token from the street type
                pa.getAdditionalFields().put("POST_STREET_TYPE_SEPARATOR", "true");

                // found this street type so do some stuff.
                pa.setPostThoroughfareType(token);

                // The name is the text gathered before the type and is empty when the type is the
                // first token.
                pa.setMainAddress(sb.toString());

                return ;
            }

            // see if it has some other gorp attached to it
            String type = SWE_ThoroughfareTypes.findAttachedType(token);
            // TORG is split off only when at least two characters precede it, so "ATORG" is kept
            // whole but "NYTORG" is split.
            if ((type != null)
                && (!StringUtilities.equalStrings(type, "TORG") || ((token.length() - type.length()) > 1)) ) {
                // found this street type so do some stuff.
                swt.removeFirst();
                if (sb.length() != 0) {
                    sb.append(' ');
                }
                // If GATAN is a type, "VANSKINGESGATAN" gives the name "VANSKINGES".
                sb.append(token.substring(0, token.length() - type.length()));

                pa.setPostThoroughfareType(type);

                // A trailing '-', '_' or '+' left by the split is dropped, so "NORRA-GATAN" gives
                // "NORRA"; a one-character name keeps its character.
                int len = sb.length();
                if (len > 1) {
                    char c = sb.charAt(len - 1);
                    if (NON_TOKENIZING_SEPARATORS.indexOf(c) >= 0) {
                        sb.setLength(len - 1);
                    }
                }

                pa.setMainAddress(sb.toString());
                return ;
            }

            // A digit-bearing token after name text ends the street. With no house number yet, the
            // token is left for parse(). Otherwise the earlier number is moved to the end of the
            // tokens and cleared so parse() re-reads the numbers. As the last token it joins the
            // name.
            if (StringUtilities.hasNumeric(token) && sb.length() > 0) {
                // we could have a street number
                if (pa.getAddressNumber() == null) {
                    // we didn't have a street number
                    // so assume we have one now
                    pa.setMainAddress(sb.toString());
                    break;
                }
                else if (swt.size() > 1) {
                    // we had a street number, so attach this one to the rest of the line
                    swt.insert(swt.size(), pa.getAddressNumber());
                    pa.setAddressNumber((String) null); // remove it from the stack

                    pa.setMainAddress(sb.toString());
                    break;
                }
            }

            if (sb.length() != 0) {
                sb.append(' ');
            }

            sb.append(token);
            swt.removeFirst();
        }

        // Reached after a break as well, so a trailing G or V is checked on those names too.
        checkForSingleCharTypeAbbreviation(pa, sb, bIsDataConstruction);

        // Overwrites any value set before a break with the possibly shortened name.
        pa.setMainAddress(sb.toString());    // store the rest of the string in the main address

    }


    /**
     * A name longer than 3 characters ending in G or V, or a lone G or V, loses that letter and
     * gets GATAN or VAGEN as its type; "STORG" becomes "STOR". Names of 2 or 3 characters are
     * kept, and nothing changes during data construction.
     */
    protected void checkForSingleCharTypeAbbreviation(Address pa, StringBuilder sb, boolean bIsDataConstruction) {
        int len = sb.length();

        if (len > 3 && !bIsDataConstruction) {
            char c = sb.charAt(len - 1);

            switch (c) {
            case 'g' :
            case 'G' :
                pa.setPostThoroughfareType("GATAN");
                sb.deleteCharAt(len - 1);
                break;
            case 'v' :
            case 'V' :
                pa.setPostThoroughfareType("VAGEN");
                sb.deleteCharAt(len - 1);
                break;
            }
        }
        else if (len == 1 && !bIsDataConstruction) {
            char c = sb.charAt(0);

            switch (c) {
            case 'g' :
            case 'G' :
                pa.setPostThoroughfareType("GATAN");
                sb.deleteCharAt(0);
                break;
            case 'v' :
            case 'V' :
                pa.setPostThoroughfareType("VAGEN");
                sb.deleteCharAt(0);
                break;
            }
        }
    }

    /**
     * Scanning from the end finds the last unit type; index 0 is never taken as a unit type. The
     * tokens after it form the unit value.
     */
    private void handleUnits(Address parsed, StringWithTokens tokens) {
        // Units
        for (int i = tokens.size() - 1; i > 0; i--) {
            if (SWE_UnitTypes.isUnitType(tokens.getToken(i))) {
                parsed.setUnitType(tokens.getToken(i));
                StringBuilder unitValue = new StringBuilder();
                int j;
                for (j = i + 1; j < tokens.size() - 1; j++) {
                    unitValue.append(tokens.getToken(j)).append(' ');
                }
                if (j < tokens.size()) {
                    unitValue.append(tokens.getToken(j));
                }
                parsed.setUnitValue(unitValue.toString());

                // Remove unit values from the tokens
                for (int k = tokens.size(); k > i; k--) {
                    tokens.removeLast();
                }
                break;
            }
        }
    }
}
