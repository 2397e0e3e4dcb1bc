/*
 * Splits the main address of an address flagged by getIsPR into parsed parts and writes each part
 * back onto the same USA_ParsedAddress. It reads the main address and generic field 1, uppercases
 * both, and tokenizes them on whitespace and commas. It then removes pieces in a fixed order: PMB,
 * unit, house number, box, directionals and thoroughfare type. Whatever is left becomes the main
 * address and the urbanization. Helpers change the token list and the address in place, so a token
 * is claimed by whichever step reaches it first. The keyword tables are static, built once in the
 * static initializer and shared by all instances.
 */
package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.USA_AddressUtils;
import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.USA.UrbInfo;
import com.zalberio.mapmarker.USA.UrbInfoHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Has no instance fields. Every table it reads is a static field, so parse keeps all of its
 * working state in local variables and in the address passed to it.
 */
public class USA_PRParseMainAddressRule implements IParseRule {


    /**
     * Returned as is by getExcludeChars. Subclasses can override that protected getter to supply
     * their own set.
     */
    private static final char[] excludeChars = {',', '-', ' ', '.'};

    /**
     * Thoroughfare type finder shared by every instance. parse and setMainAddressAndUrbanization
     * call findStreetType on it, with the flag set to true and to false, to find a type and the
     * number of tokens it spans.
     */
    protected static final USA_PRThoroughfareTypes m_tfareTypes = new USA_PRThoroughfareTypes();

    /**
     * Has capacity 3 and load factor 1, so the three entries fit without a resize. It is a raw
     * map, so lookups are cast to String. setMainAddressAndUrbanization replaces every token found
     * as a key with its value before matching urbanizations.
     */
    protected static final HashMap m_abbreviationsMap = new HashMap(3, 1);

    /**
     * Tokens that introduce a house number. The set holds every building word plus NUM, NO, # and
     * CASA. isAddressNumberIndicator also accepts any of them with one trailing period.
     */
    protected static final Set m_addrNumIndicators;

    /**
     * The CASA and # subset. These words mark the house number that follows a building number, as
     * in BLQ 3 CASA 12.
     */
    protected static final Set m_blqNumIndicators;

    /**
     * Words that make a leading number part of the street name. parseAddressNumberFromStart gives
     * up when one of them follows a numeric first token, so in 19 DE JUNIO the 19 stays in the
     * street name.
     */
    protected static final Set m_numericCompanions;

    /**
     * Articles and saint prefixes. When one of them is the first of three tokens, or third from
     * last in a longer line, parseAddressNumberFromEnd takes the trailing number as the house
     * number.
     */
    protected static final Set m_streetConnectors;

    /**
     * When the token before a trailing number is in this set, parseAddressNumberFromEnd skips its
     * connector and merge checks and takes the number directly.
     */
    protected static final Set m_nonHouseNumberIndicators;

    /**
     * Words that start an urbanization segment. They are only used in the fallback scan of
     * setMainAddressAndUrbanization, when the postal code lookup has not set area name 4.
     */
    protected static final Set m_commonUrbIndicators;

    /**
     * Building words only. isBLQ tests membership here, with or without one trailing period.
     */
    protected static final Set m_blqOnlySet;

    static {


        // Expansions applied token by token before the urbanization match, so a token STA is
        // compared as SANTA.
        m_abbreviationsMap.put("FCO", "FRANCISCO");
        m_abbreviationsMap.put("STA", "SANTA");
        m_abbreviationsMap.put("FDZ", "FERNANDEZ");

        // Built first because the address number indicator set copies it, which makes every
        // building word an indicator too.
        Set buildingSet = new HashSet();
        buildingSet.add("BLOQ");
        buildingSet.add("BLQ");
        buildingSet.add("BL");
        buildingSet.add("BLOQUE");
        buildingSet.add("BUILDING");
        buildingSet.add("BLDG");

        // Must be assigned before addrSet is filled, because addrSet copies its contents on the
        // next lines.
        m_blqOnlySet = Collections.unmodifiableSet(buildingSet);

        Set addrSet = new HashSet();
        addrSet.addAll(m_blqOnlySet);
        addrSet.add("NUM");
        addrSet.add("NO");
        addrSet.add("#");
        addrSet.add("CASA");

        m_addrNumIndicators = Collections.unmodifiableSet(addrSet);

        // Kept apart from the building words so that the pattern building, number, CASA or #,
        // number can be recognized as one house number.
        Set tmpBlqSet = new HashSet();
        tmpBlqSet.add("CASA");
        tmpBlqSet.add("#");
        m_blqNumIndicators = Collections.unmodifiableSet(tmpBlqSet);

        // Numeric street names are formed from these words with a leading number, optionally with
        // DE in between.
        Set numCompSet = new HashSet();
        numCompSet.add("ENERO");
        numCompSet.add("FEBRAIO");
        numCompSet.add("MARZO");
        numCompSet.add("ABRIL");
        numCompSet.add("MAYO");
        numCompSet.add("JUNIO");
        numCompSet.add("JULIO");
        numCompSet.add("AGUSTO");
        numCompSet.add("SETTEMBRE");
        numCompSet.add("OTTOBRE");
        numCompSet.add("NOVEMBRE");
        numCompSet.add("DECEMBRE");
        numCompSet.add("INFANTERIA");

        m_numericCompanions = Collections.unmodifiableSet(numCompSet);

        // Connectors that let a trailing number follow a multi-word street name in
        // parseAddressNumberFromEnd.
        Set connSet = new HashSet();
        connSet.add("SAN");
        connSet.add("SANTA");
        connSet.add("DEL");
        connSet.add("DE");
        connSet.add("LAS");
        connSet.add("LOS");
        connSet.add("LA");
        m_streetConnectors = Collections.unmodifiableSet(connSet);

        // Only JR is listed here.
        Set numSet = new HashSet();
        numSet.add("JR");
        m_nonHouseNumberIndicators = Collections.unmodifiableSet(numSet);

        // Scanned only between the first and last tokens of the remaining line, so an indicator at
        // either end never starts an urbanization.
        Set commonUrbIndicator = new HashSet();
        commonUrbIndicator.add("URB");
        commonUrbIndicator.add("EXT");
        commonUrbIndicator.add("SECT");
        commonUrbIndicator.add("BDA");
        commonUrbIndicator.add("BO");

        m_commonUrbIndicators = Collections.unmodifiableSet(commonUrbIndicator);

    }



    /**
     * Returns the shared static array itself rather than a copy.
     */
    protected char[] getExcludeChars() {
        return excludeChars;
    }




    /**
     * Throws ParserException when either address is null. addrToParse is only null-checked;
     * everything else is read from and written to addr. addr is cast to USA_ParsedAddress and the
     * constraints are cast to USA_Constraints, which may be null. Most outcomes end in an early
     * return once the main address has been chosen. The last step hands any remaining tokens to
     * setMainAddressAndUrbanization.
     */
    public void parse(Address addrToParse, Address addr,
                      IConstraints addrParsingConstraints) throws ParserException {
        String buf1 = null;
        // Set to 1 when a thoroughfare type is found at the start before number parsing. That
        // disables the start-side unit and number search and the second type search.
        int typeFound = 0;
        USA_ThoroughfareType unNormType = null;
        USA_ThoroughfareType normType = null;

        USA_ParsedAddress inAddr;

        if (addrToParse == null) {
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
        } else if (addr == null) {
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
        }

        // Throws ClassCastException if addr is any other Address subtype.
        inAddr = (USA_ParsedAddress) addr;


        USA_Constraints usaCons = (USA_Constraints) addrParsingConstraints;

        // Addresses not flagged PR are left untouched, so other rules can handle them.
        if (!inAddr.getIsPR()) {
            return;
        }

        // Outside CASS mode, a missing main address is taken from generic field 1, which is then
        // set to an empty string. With null constraints this promotion is skipped.
        if (usaCons != null && !usaCons.isCassMode()) {
            if (inAddr.getMainAddress() == null && inAddr.getGenericField1() != null) {
                inAddr.setMainAddress(inAddr.getGenericField1());
                inAddr.setGenericField1("");
            }
        }

        StringWithTokens line1;
        StringWithTokens line2 = null;
        buf1 = inAddr.getMainAddress();
        String buf2 = null;

        if (inAddr.getGenericField1() != null) {
            // The second line is uppercased here so that keyword comparisons against the uppercase
            // tables match. adjustTokens then splits C/ prefixes.
            buf2 = inAddr.getGenericField1().toUpperCase();

            line2 = new StringWithTokens(buf2, " \t\n\r\f" + ",");
            adjustTokens(line2);
        }

        // Without a main address, the second line is parsed as the first line. buf2 is nulled, so
        // the later search for a number on the second line does not run. If neither line exists,
        // nothing is parsed.
        if (buf1 == null) {
            if (line2 == null) {
                return;
            } else {
                line1 = line2;
                line2 = null;
                buf1 = buf2;
                buf2 = null;
            }
        } else {
            // The main address is cleared in addr at this point, so an early return leaves it
            // empty unless a later step sets it again.
            buf1 = buf1.trim().toUpperCase();
            inAddr.setMainAddress("");

            // A blank main address is replaced by the second line. buf2 is nulled so that the same
            // tokens are not searched twice, and buf1 stays empty.
            if (buf1.compareTo("") == 0) {
                if (line2 == null) {
                    return;
                } else {
                    line1 = line2;
                    line2 = null;
                    buf2 = null;
                }
            } else {
                line1 = new StringWithTokens(buf1, " \t\n\r\f" + ",");
                adjustTokens(line1);
            }

            // The second line is only examined here when the main line was present.
            if (line2 != null) {
                // A second line of exactly two tokens starting with PMB is a private mailbox. The
                // PMB token itself is stored as the PMB, and the second token as its range. For
                // PMB 123 the range is 123.
                if (line2.size() == 2 && line2.getFirstToken().equals("PMB")) {
                    inAddr.setPMB(line2.removeFirst());
                    inAddr.setPMBRange(line2.removeFirst());
                    inAddr.setPMBOnSecondLine(true);

                } else {
                    // Otherwise the second line may start with a unit. In secondary mode only two
                    // tokens are needed, for example a unit type and its value.
                    if (line2 != null && parseUnitInfoFromStart(inAddr, line2, true)) {
                        inAddr.setUnitOnSecondLine(true);
                    }
                }
            }
        }

        // an empty first line is exchanged with the second line
        if (line1.size() == 0) {
            if (line2 == null) {
                return;
            } else {
                // After the swap, line2 is the empty list rather than null, so the later check on
                // its size prevents a second search.
                StringWithTokens temp = line1;
                line1 = line2;
                line2 = temp;
            }
        }

        // A snapshot of the tokens before any are removed. getOriginalToken and
        // setHouseNumberPrefixAsMainStreet search it to recover tokens as the user wrote them.
        String dirtyAddr = line1.toStringWithSep(' ');

        // Each flag becomes 1 when a directional was written in a form other than its
        // abbreviation. If that directional ends up as the main address, its full name is
        // restored.
        int biPreStreetType = 0;
        int biPostStreetType = 0;

        // A line of two or more tokens whose first token contains a digit skips the type search at
        // the start, because the line is expected to begin with a number.
        boolean streetStartNum = false;
        if (line1.size() > 1) {
            String token = line1.getFirstToken();
            streetStartNum = StringUtilities.hasNumeric(token);
        }

        if (!streetStartNum) {
            normType = m_tfareTypes.findStreetType(line1, true);
        }

        // a short leading type followed by a number and a regular street type is not taken as the street type
        if (normType != null && normType.getTypeName().length() < 3) {
            // Applies only to type names shorter than three characters. It also needs four or more
            // tokens with a purely numeric second token. The short type is then dropped if the
            // third token is a building word, starts with C/, or is a non-special type that can
            // start a street and is not BOX.
            boolean keepType = true;
            if (line1.size() > 3 && StringUtilities.isNumeric(line1.getToken(1))) {
                String token = line1.getToken(2);
                USA_ThoroughfareTypes.KeyInfo tkInfo = USA_AddressUtils.getStreetType(token, true);

                if (tkInfo != null) {
                    int specialCase = tkInfo.getSpecialCase();
                    if (specialCase != 4 &&
                            specialCase != 2 &&
                            specialCase != 5 &&
                            specialCase != 6 &&
                            specialCase != 3 &&
                            specialCase != 1 &&
                            tkInfo.canStart() &&
                            !"BOX".equals(token) && !"BOX.".equals(token)) {
                        keepType = false;
                    }
                } else if (isBLQ(token)) {
                    keepType = false;
                } else if (token.startsWith("C/")) {
                    keepType = false;
                }
            }

            if (!keepType) {
                normType = null;
            }
        }

        // Special thoroughfare types end parsing here. Special cases 1 and 2 go to handleRR_HC
        // after their type tokens are removed, 4 goes to handleGD and 3 goes to handlePOBox. Any
        // other special case is offered to handleRTE_BOX, and if it declines, normal parsing
        // continues with normType still set.
        if (normType != null) {
            typeFound = 1;
            if (normType.isSpecialCase()) {
                int specialCase = normType.getSpecialCase();

                if (specialCase == 1
                        || specialCase == 2) {
                    for (int i = 0; i < normType.getNumTokens(); i++) {
                        line1.removeFirst();
                    }
                    handleRR_HC(inAddr, line1, normType);
                    return;
                } else if (specialCase == 4) {
                    handleGD(inAddr, line1, normType);
                    return;
                } else if (specialCase == 3) {
                    for (int i = 0; i < normType.getNumTokens(); i++) {
                        line1.removeFirst();
                    }
                    handlePOBox(inAddr, line1, normType);
                    return;
                } else if (handleRTE_BOX(inAddr, line1, normType)) {
                    return;
                }
            }
        }

        // PMB at the end of the line: when the second-to-last token is PMB, the last token is its
        // range. The range is removed first because it is the last token, then PMB itself.
        if (line1.size() > 2) {
            if (line1.getToken(line1.size() - 2).equals("PMB")) {
                inAddr.setPMBRange(line1.removeLast());
                inAddr.setPMB(line1.removeLast());
            }
        }

        boolean unitFoundInStart = false;
        boolean unitFoundInEnd = false;
        boolean numberFoundInStart = false;
        boolean numberFoundInEnd = false;

        // Start-side parsing runs only when no type was found at the start. The unit needs at
        // least three tokens and removes at most two, so at least one token is left for the number
        // search.
        if (typeFound == 0) {
            unitFoundInStart = parseUnitInfoFromStart(inAddr, line1, false);

            numberFoundInStart = parseAddressNumberFromStart(line1, inAddr);

            // After a number at the start, a trailing indicator and value pair, as in NUM 5, is
            // merged into that number.
            if (numberFoundInStart) {
                combineAddressNumberIndicatorFromEndWhenAddressNumberExists(line1, inAddr, numberFoundInStart);
            }
        }

        // The unit is searched from the end only when none was found at the start. After an end
        // unit is removed, a newly exposed indicator pair may also be merged.
        if (!unitFoundInStart) {
            unitFoundInEnd = parseUnitInfoFromEnd(inAddr, line1);

            if (unitFoundInEnd) {
                combineAddressNumberIndicatorFromEndWhenAddressNumberExists(line1, inAddr, numberFoundInStart);
            }
        }

        // normType is passed as the type context, which changes which tokens may sit before a
        // trailing number.
        if (!numberFoundInStart) {
            numberFoundInEnd = parseAddressNumberFromEnd(line1, false, inAddr, normType);

            if (numberFoundInEnd) {
                combineAddressNumberIndicatorFromEndWhenAddressNumberExists(line1, inAddr, numberFoundInStart);
            }
            // With no trailing number, a unit of type # is read as the house number instead. A
            // token #12, first stored as unit # with value 12, ends with house number 12 and no
            // unit.
            if (!numberFoundInEnd && unitFoundInEnd && "#".equals(inAddr.getUnitType())) {
                inAddr.setUnitType(null);
                inAddr.setAddressNumber(inAddr.getUnitValue());
                inAddr.setUnitValue(null);
            }
        }

        // no number on the first line, look for one at the start of the second line
        if (inAddr.getAddressNumber() == null && buf2 != null && line2.size() > 1) {
            // The search on the second line uses the start-side rules, including merging a
            // trailing indicator pair.
            numberFoundInStart = parseAddressNumberFromStart(line2, inAddr);
            if (numberFoundInStart) {
                combineAddressNumberIndicatorFromEndWhenAddressNumberExists(line2, inAddr, numberFoundInStart);
            }

            if (inAddr.getAddressNumber() != null) {
                // When a type was found, the first line is rebuilt from the full uppercase
                // original text plus whatever is left of the second line. Tokens already removed
                // from line1 are therefore tokenized again.
                if (typeFound != 0) {
                    StringBuffer tempBuffer = new StringBuffer(buf1);
                    if (!line2.isEmpty()) {
                        tempBuffer.append(' ');
                        tempBuffer.append(line2.toString());
                    }
                    line1 = new StringWithTokens(tempBuffer.toString(), " \t\n\r\f" + ",");
                } else {
                    // Without a type, the remaining second-line tokens become the street and the
                    // first line becomes line2.
                    StringWithTokens temp = line1;
                    line1 = line2;
                    line2 = temp;
                }
            }
        }

        // Looks for a box inside a line of four or more tokens that is not military. For PO BOX or
        // P.O. BOX, three trailing tokens are removed. For a plain BOX, two trailing tokens are
        // removed, which assumes the box and its number end the line.
        if (line1 != null && line1.size() > 3 && !inAddr.isMilitary()) {
            String tmp = line1.toString();

            int boxIndex = 3;
            int poBoxIndex = tmp.indexOf(" PO BOX ");
            int ppoBoxIndex = tmp.indexOf(" P.O. BOX ");

            if (poBoxIndex < 0 && ppoBoxIndex < 0) {
                boxIndex = 2;
                poBoxIndex = tmp.indexOf(" BOX ");
            }

            // The match must begin after position 1, so a box at the very start of the line is not
            // handled here. For the P.O. BOX form, poBoxIndex is -1 and loses the comparison.
            if (poBoxIndex > 1 || ppoBoxIndex > 1) {
                boolean poSpace = poBoxIndex > ppoBoxIndex ? true : false;
                int index = poSpace ? poBoxIndex : ppoBoxIndex;

                boolean seperateBuilt = false;
                boolean seperateNeeded = false;

                // In the PO BOX form, the text from PO onward is kept in generic field 1 and the
                // address is marked dual. In the plain BOX form, the box number becomes unit #
                // instead. For A B BOX 12, the unit value is 12 and A B remain.
                if (boxIndex == 3) {
                    inAddr.setGenericField1(tmp.substring(index + 1));
                    inAddr.setIsDualAddress(true);
                } else {
                    seperateNeeded = true;
                    inAddr.setUnitType("#");
                    if (StringUtilities.isEmpty(inAddr.getAddressNumber())) {
                        seperateBuilt = true;
                    }
                }

                for (int i = 0; i < boxIndex; i++) {
                    if (seperateNeeded && i == 0) {
                        inAddr.setUnitValue(line1.getLastToken());
                    }
                    line1.removeLast();
                }
                // If the box took the place where a house number would have been found, the
                // end-number search runs again on the shortened line.
                if (seperateBuilt) {
                    numberFoundInEnd = parseAddressNumberFromEnd(line1, false, inAddr, normType);
                }
            }
        }


        String postDir = null;
        // A trailing directional is only removed when at least one other token remains, so a
        // one-token line is never emptied here. It is stored in abbreviated form.
        if (line1.size() > 1) {
            postDir = line1.getLastToken();
            if (USA_Directionals.isDirectional(postDir)) {
                line1.removeLast();
                inAddr.setPostDirectional(USA_Directionals.getAbbreviation(postDir));
                if (!postDir.equals(USA_Directionals.getAbbreviation(postDir))) {
                    biPostStreetType = 1;
                }
            }
        }

        String preDir = null;
        // A leading directional is removed even when it is the only token. The empty-line branch
        // below then restores it as the main address.
        if (line1.size() != 0) {
            preDir = line1.getFirstToken();
            if (USA_Directionals.isDirectional(preDir)) {
                line1.removeFirst();
                inAddr.setPreDirectional(USA_Directionals.getAbbreviation(preDir));
                if (!preDir.equals(USA_Directionals.getAbbreviation(preDir))) {
                    biPreStreetType = 1;
                }
            }
        }

        // The second type search runs only when none was found at the start. It tries the start
        // form first and the end form second.
        if (typeFound == 0) {
            normType = m_tfareTypes.findStreetType(line1, true);
            if (normType == null) {
                unNormType = m_tfareTypes.findStreetType(line1, false);
            }
            if (line1.size() != 0) {
                if (normType == null && unNormType == null) {
                    // A single token with no type goes straight to the main address, after the
                    // urbanization check.
                    if (line1.size() == 1) {
                        setMainAddressAndUrbanization(inAddr, line1);
                        return;
                    } else {
                        String firstToken = line1.getFirstToken();
                        // A five-letter first token beginning with CALL is rewritten as CALLE and
                        // searched again. If that still finds no type, neither type branch below
                        // runs and the line becomes the main address.
                        if (firstToken.length() == 5 && firstToken.startsWith("CALL")) {
                            line1.setToken(0, "CALLE");
                            normType = m_tfareTypes.findStreetType(line1, true);
                        } else if (line1.size() > 1 && line1.getFirstToken().equals("C")) {
                            inAddr.setPreThoroughfareType("CL");
                            line1.removeFirst();

                            setMainAddressAndUrbanization(inAddr, line1);
                            return;
                        } else {
                            setMainAddressAndUrbanization(inAddr, line1);
                            return;
                        }
                    }
                }
            }
        }

        // A type found at the end has its tokens removed from the end. Preferred name CL is still
        // stored as a pre type.
        if (unNormType != null && unNormType.foundAtEnd()) {
            for (int i = 0; i < unNormType.getNumTokens(); i++) {
                line1.removeLast();
            }

            String postRef = unNormType.getPreferredTypeName();

            if (postRef.equals("CL")) {
                inAddr.setPreThoroughfareType(postRef);
                // With a trailing CL and a number found at the end, the number becomes the street
                // name. A single remaining token then becomes the house number.
                if (numberFoundInEnd) {
                    inAddr.setMainAddress(inAddr.getAddressNumber());
                    if (line1.size() == 1) {
                        inAddr.setAddressNumber(line1.toString());
                    }
                    return;
                }
            } else {
                inAddr.setPostThoroughfareType(postRef);
            }
        } else if (normType != null && normType.foundAtStart()) {
            for (int i = 0; i < normType.getNumTokens(); i++) {
                line1.removeFirst();
            }

            String preRef = normType.getPreferredTypeName();

            inAddr.setPreThoroughfareType(normType.getPreferredTypeName());

            // preRef is read back from the address, which holds the value just set.
            if (normType.isSpecialCase()) {
                preRef = inAddr.getPreThoroughfareType();
                if (preRef.equals("GD")) {
                    inAddr.setIsGeneralDelivery(true);
                    inAddr.setMainAddress("GENERAL DELIVERY");
                    inAddr.setPreThoroughfareType(null);
                    return;
                } else if (preRef.equals("PX")) {
                    inAddr.setIsPOBox(true);
                    inAddr.setMainAddress("PO BOX");
                    inAddr.setPreThoroughfareType(null);

                    if (line1.size() != 0 && !numberFoundInEnd) {
                        numberFoundInStart = parseAddressNumberFromStart(line1, inAddr);
                    }
                    // For highway or route types, a BOX or BUZON in second position is dropped,
                    // and parsing continues with the rest of the line as the street name.
                    return;
                } else if (line1.size() > 1 && (preRef.endsWith("HWY")
                        || preRef.endsWith("RTE"))) {
                    String tmp = line1.getToken(1);
                    if (tmp.equals("BOX") || tmp.equals("BUZON")) {
                        line1.remove(1);
                    }
                } else {
                    handleRR_HC(inAddr, line1, normType);
                    return;
                }
            }
        }


        // everything was consumed; pick a main address from the parts already found
        if (line1.size() == 0) {
            // When every token has been consumed, the main address is recovered from parts already
            // split off. The order tried is the pre directional, then the post type, the post
            // directional, the unit, the number prefix, and finally the number and type
            // combinations.
            String tmp = inAddr.getPreDirectional();
            if (tmp != null && tmp.length() != 0) {
                if (biPreStreetType != 0) {
                    inAddr.setMainAddress(USA_Directionals.getFullName(tmp));
                } else {
                    inAddr.setMainAddress(tmp);
                }
                inAddr.setPreDirectional(null);

                // A recovered pre directional becomes the street name, so any type found at the
                // start moves after it as the post type.
                if (inAddr.getPreThoroughfareType() != null) {
                    inAddr.setPostThoroughfareType(inAddr.getPreThoroughfareType());
                }
                inAddr.setPreThoroughfareType(null);
                return;
            }

            tmp = inAddr.getPostThoroughfareType();
            if (tmp != null && tmp.length() != 0) {
                USA_ThoroughfareTypes.KeyInfo tkInfo = USA_AddressUtils.getStreetType(tmp, true);
                if (tkInfo != null) {
                    // A number from the start followed by ST, AVE, BLVD or BYP names the street
                    // itself. House number 12 with post type ST gives main address 12 and no house
                    // number.
                    if (numberFoundInStart && !StringUtilities.isEmpty(inAddr.getAddressNumber())
                            && isNumericStreetType(tkInfo.getPreferredTypeName())) {
                        inAddr.setMainAddress(inAddr.getAddressNumber());
                        inAddr.setAddressNumber((String) null);
                    } else {
                        // Otherwise the type, in its proper form, becomes the street name and the
                        // post type is cleared.
                        inAddr.setMainAddress(tkInfo.getProperTypeName());
                        inAddr.setPostThoroughfareType(null);
                    }
                    return;
                }
            }

            tmp = inAddr.getPostDirectional();
            if (tmp != null && tmp.length() != 0) {
                if (biPostStreetType != 0) {
                    inAddr.setMainAddress(USA_Directionals.getFullName(tmp));
                } else {
                    inAddr.setMainAddress(tmp);
                }
                inAddr.setPostDirectional(null);
                return;
            }

            // With no usable house number, a unit type that is empty or does not start with a
            // letter, such as #, yields the raw type name as the main address. A unit type that
            // starts with a letter yields the type and value as the main address, for example X 3
            // for unit type X with value 3.
            if ((!numberFoundInEnd && !numberFoundInStart) ||
                    StringUtilities.isEmpty(inAddr.getAddressNumber())) {
                tmp = inAddr.getUnitType();
                if (tmp == null || tmp.length() == 0 || !Character.isLetter(tmp.charAt(0))) {
                    inAddr.setMainAddress((normType == null) ? null : normType.getTypeName());
                    inAddr.setPreThoroughfareType(null);
                    return;
                }

                String unitV = inAddr.getUnitValue();
                StringBuffer sb = new StringBuffer(tmp);
                if (unitV != null && unitV.length() != 0) {
                    sb.append(' ');
                    sb.append(unitV);
                }
                inAddr.setMainAddress(sb.toString());
                inAddr.setUnitType(null);
                inAddr.setUnitValue(null);
                return;
            }

            // Reached only with a non-empty house number found at the start or at the end.
            if (setHouseNumberPrefixAsMainStreet(inAddr, dirtyAddr, normType, numberFoundInStart, numberFoundInEnd)) {
                return;
            }
            // When the number was found at the start, the choice depends on whether the pre type
            // can end a street, can start one, or is unknown.
            if (numberFoundInStart) {
                USA_ThoroughfareTypes.KeyInfo tkInfo = USA_AddressUtils.getStreetType(inAddr.getPreThoroughfareType(), true);
                if (tkInfo != null) {
                    if (tkInfo.canEnd()) {

                        // A trailing unit that is # or untyped, with a valid house number value,
                        // means the leading number was the street name. That number becomes the
                        // main address, the unit value becomes the house number, and the type
                        // moves to the post position.
                        if (unitFoundInEnd) {
                            boolean validFromTokens = (StringUtilities.isEmpty(inAddr.getUnitType()) ||
                                    "#".equals(inAddr.getUnitType())) && isValidHouseNumber(inAddr.getUnitValue());

                            if (validFromTokens) {
                                inAddr.setMainAddress(inAddr.getAddressNumber());
                                inAddr.setAddressNumber(inAddr.getUnitValue());
                                inAddr.setPostThoroughfareType(inAddr.getPreThoroughfareType());
                                inAddr.setPreThoroughfareType(null);
                                inAddr.setUnitType(null);
                                inAddr.setUnitValue(null);
                                return;
                            } else if (tkInfo.canStart()) {
                                if (!StringUtilities.isEmpty(inAddr.getUnitValue()) && isValidHouseNumber(inAddr.getUnitValue())) {
                                    if (isNumericStreetType(tkInfo.getPreferredTypeName())) {
                                        inAddr.setMainAddress(inAddr.getAddressNumber());
                                        inAddr.setAddressNumber((String) null);
                                        inAddr.setPostThoroughfareType(inAddr.getPreThoroughfareType());
                                        inAddr.setPreThoroughfareType(null);
                                    } else {
                                        inAddr.setMainAddress(getOriginalToken(dirtyAddr, tkInfo.getPreferredTypeName(), false));
                                        inAddr.setPreThoroughfareType(null);
                                    }
                                    return;
                                } else {
                                    setUnitAsMainStreet(inAddr, dirtyAddr);
                                    return;
                                }
                            }
                        }

                        // For numeric street types, the leading number names the street. For other
                        // types, the type token as written becomes the main address.
                        if (isNumericStreetType(tkInfo.getPreferredTypeName())) {
                            inAddr.setMainAddress(inAddr.getAddressNumber());
                            inAddr.setAddressNumber((String) null);
                            inAddr.setPostThoroughfareType(inAddr.getPreThoroughfareType());
                            inAddr.setPreThoroughfareType(null);
                        } else {
                            inAddr.setMainAddress(getOriginalToken(dirtyAddr, tkInfo.getPreferredTypeName(), false));
                            inAddr.setPreThoroughfareType(null);
                        }
                        return;
                    } else if (tkInfo.canStart()) {

                        // The type can only start a street. A trailing unit with a non-numeric
                        // value is tried as the street name first.
                        if (unitFoundInEnd) {
                            if (setUnitAsMainStreet(inAddr, dirtyAddr)) {
                                return;
                            }
                        }

                        // CL and AVD take the leading number as the street name, as in street 5.
                        // Other types take the type token as written.
                        if ("CL".equals(tkInfo.getPreferredTypeName()) || "AVD".equals(tkInfo.getPreferredTypeName())) {
                            inAddr.setMainAddress(inAddr.getAddressNumber());
                            inAddr.setAddressNumber((String) null);
                        } else {
                            String mainStreet = getOriginalToken(dirtyAddr, tkInfo.getPreferredTypeName(), false);

                            inAddr.setMainAddress(mainStreet);
                            inAddr.setPreThoroughfareType(null);
                        }

                        return;
                    }
                } else if (setUnitAsMainStreet(inAddr, dirtyAddr)) {
                    return;
                }
                inAddr.setMainAddress(inAddr.getAddressNumber());
                inAddr.setAddressNumber((String) null);
            } else {
                // When the number was found at the end, the street name again comes from the pre
                // type, the unit or the number.
                USA_ThoroughfareTypes.KeyInfo tkInfo = USA_AddressUtils.getStreetType(inAddr.getPreThoroughfareType(), true);
                if (tkInfo != null) {
                    // A type that cannot start a street takes the street name from a name-like
                    // unit found at the start and becomes the post type. If there is no such unit,
                    // the type token as written is the street name.
                    if (!tkInfo.canStart()) {
                        if (unitFoundInStart) {
                            if (setUnitAsMainStreet(inAddr, dirtyAddr)) {
                                inAddr.setPostThoroughfareType(inAddr.getPreThoroughfareType());
                                inAddr.setPreThoroughfareType(null);
                                return;
                            }

                            String mainStreet = getOriginalToken(dirtyAddr, tkInfo.getPreferredTypeName(), false);
                            inAddr.setMainAddress(mainStreet);
                            inAddr.setPreThoroughfareType(null);
                        } else {
                            String mainStreet = getOriginalToken(dirtyAddr, tkInfo.getPreferredTypeName(), false);
                            inAddr.setMainAddress(mainStreet);
                            inAddr.setPreThoroughfareType(null);
                        }
                        return;
                    }

                    // A type that can start and end a street behaves the same way when a name-like
                    // unit was found at the start.
                    if (unitFoundInStart && tkInfo.canEnd() && setUnitAsMainStreet(inAddr, dirtyAddr)) {
                        inAddr.setPostThoroughfareType(inAddr.getPreThoroughfareType());
                        inAddr.setPreThoroughfareType(null);
                        return;
                    }

                    boolean validFromTokens = (StringUtilities.isEmpty(inAddr.getUnitType()) ||
                            "#".equals(inAddr.getUnitType())) && isValidHouseNumber(inAddr.getUnitValue());

                    // A trailing # or untyped unit holding a valid number is the real house
                    // number, and the earlier number becomes the street name.
                    if (unitFoundInEnd && validFromTokens) {
                        inAddr.setMainAddress(inAddr.getAddressNumber());
                        inAddr.setAddressNumber(inAddr.getUnitValue());
                        inAddr.setUnitType(null);
                        inAddr.setUnitValue(null);
                        return;
                    }

                    String mainStreet = getOriginalToken(dirtyAddr, tkInfo.getPreferredTypeName(), false);
                    inAddr.setMainAddress(mainStreet);
                    inAddr.setPreThoroughfareType(null);
                    return;
                } else if (setUnitAsMainStreet(inAddr, dirtyAddr)) {
                    return;
                }

                inAddr.setMainAddress(inAddr.getAddressNumber());
                inAddr.setAddressNumber((String) null);
            }

            return;
        }


        // Tokens remain, so they form the street name after urbanization matching.
        setMainAddressAndUrbanization(inAddr, line1);
    }

    /**
     * Handles a house number whose parsed form carries a prefix that the input wrote as a separate
     * token before the number. The prefix then becomes the main address. It relies on the address
     * number text beginning with the prefix. When it succeeds, it clears the prefix and separator
     * on the ParsedNumber, stores that number again and returns true.
     */
    private boolean setHouseNumberPrefixAsMainStreet(Address inAddr, String dirtyAddr, USA_ThoroughfareType normType, boolean numberFoundInStart, boolean numberFoundInEnd) {
        if (inAddr == null) {
            return false;
        }

        ParsedNumber prsNum = inAddr.getParsedAddressNumber();
        if (prsNum == null) {
            return false;
        }

        String prefix = prsNum.getAddressPrefix();
        if (StringUtilities.isEmpty(prefix)) {
            return false;
        }

        // The number is the part after the prefix. For prefix X and number X-5 it is -5.
        String number = inAddr.getAddressNumber().substring(prefix.length());
        StringWithTokens compare = new StringWithTokens(dirtyAddr, " ");
        boolean sameAsInput = false;
        int skipped = 0;

        // the prefix must appear in the input directly followed by the rest of the number
        for (int i = 0; i < compare.size(); i++) {
            String token = compare.getToken(i);
            // The prefix token must be immediately followed by the rest of the number. A leading
            // non-alphanumeric separator may be missing, so tokens X 5 match the number -5.
            if (skipped != 0) {
                if (token.equals(number)) {
                    sameAsInput = true;
                    break;
                } else if (number.length() > 0
                        && !Character.isLetterOrDigit(number.charAt(0))
                        && token.equals(number.substring(1))) {
                    sameAsInput = true;
                    break;
                }
                skipped = 0;
            }

            if (prefix.equals(token)) {
                skipped = 1;
            }
        }

        if (sameAsInput) {
            boolean fix = false;

            // Without a pre type, the prefix is always taken. With a pre type, it is taken for a
            // number found at the end. For a number found at the start, it is taken only when no
            // type was found and the unit cannot serve as the street name.
            if (!(StringUtilities.isEmpty(inAddr.getPreThoroughfareType()))) {
                if (numberFoundInEnd) {
                    fix = true;
                } else if (numberFoundInStart) {
                    if (normType != null) {
                        fix = false;
                    } else {
                        fix = !isUnitCouldBeConsideredAsMainStreet(inAddr);
                    }
                }
            } else {
                fix = true;
            }

            if (fix) {
                inAddr.setMainAddress(prefix);

                prsNum.setAddressPrefix(null);
                prsNum.setPrefixSeparator(null);
                inAddr.setAddressNumber(prsNum);

                return true;
            }
        }

        return false;
    }

    /**
     * True for a typed unit other than # whose value is missing or fails isValidHouseNumber. A
     * value of SOL has no digit, so such a unit can name the street.
     */
    private boolean isUnitCouldBeConsideredAsMainStreet(Address inAddr) {
        if (inAddr == null) {
            return false;
        }

        boolean consider = !StringUtilities.isEmpty(inAddr.getUnitType()) &&
                !"#".equals(inAddr.getUnitType()) &&
                (StringUtilities.isEmpty(inAddr.getUnitValue()) || !isValidHouseNumber(inAddr.getUnitValue()));

        return consider;
    }

    /**
     * Returns false without changes unless isUnitCouldBeConsideredAsMainStreet agrees. On success
     * the main address is the unit type as written in the input, followed by the unit value, and
     * both unit fields are cleared.
     */
    private boolean setUnitAsMainStreet(Address inAddr, String dirtyAddr) {
        if (inAddr == null || StringUtilities.isEmpty(dirtyAddr)) {
            return false;
        }

        boolean fix = isUnitCouldBeConsideredAsMainStreet(inAddr);

        if (fix) {
            StringBuffer sb = new StringBuffer();
            if (!StringUtilities.isEmpty(inAddr.getUnitType())) {
                sb.append(getOriginalToken(dirtyAddr, inAddr.getUnitType(), true));

                inAddr.setUnitType(null);
            }
            if (!StringUtilities.isEmpty(inAddr.getUnitValue())) {
                if (sb.length() != 0) {
                    sb.append(' ');
                }

                sb.append(inAddr.getUnitValue());

                inAddr.setUnitValue(null);
            }

            inAddr.setMainAddress(sb.toString());

            return true;
        }

        return false;
    }

    /**
     * Maps a normalized abbreviation back to the first input token that normalizes to it. With
     * hint CL, the first token whose preferred street type name is CL is returned as typed. In
     * unit mode, a token matches on either the unit abbreviation or the unit type string. If there
     * is no match, or dirtyAddr is empty, the hint is returned.
     */
    private String getOriginalToken(String dirtyAddr, String hint, boolean unitType) {
        if (StringUtilities.isEmpty(dirtyAddr) || StringUtilities.isEmpty(hint)) {
            return hint;
        }

        String actual = hint;

        StringWithTokens compare = new StringWithTokens(dirtyAddr, " ");

        for (int i = 0; i < compare.size(); i++) {
            String token = compare.getToken(i);
            if (unitType) {
                USA_UnitType unitToken = USA_UnitTypes.getUnitType(token);
                if (unitToken != null && (hint.equals(unitToken.getAbbreviation())
                        || hint.equals(unitToken.getUnitTypeString()))) {
                    actual = token;
                    break;
                }
            } else {
                USA_ThoroughfareTypes.KeyInfo streetToken = USA_AddressUtils.getStreetType(token, true);
                if (streetToken != null && (streetToken.getPreferredTypeName().equals(hint))) {
                    actual = token;
                    break;
                }
            }
        }

        return actual;
    }

    /**
     * Sets the main address to the type's proper name and removes only the type tokens. parse
     * returns right after, so any later tokens are dropped.
     */
    private void handleGD(USA_ParsedAddress paddr,
                          StringWithTokens toks, USA_ThoroughfareType type) {
        paddr.setMainAddress(type.getProperTypeName());
        paddr.setIsGeneralDelivery(true);
        for (int i = 0; i < type.getNumTokens(); i++) {
            toks.removeFirst();
        }

        return;
    }

    /**
     * The token list must already be stripped of the box type. The main address becomes PO BOX and
     * the pre type is cleared. The first remaining token becomes the box number. All other tokens,
     * the unit and the post type are discarded.
     */
    private void handlePOBox(USA_ParsedAddress paddr,
                             StringWithTokens toks, USA_ThoroughfareType type) {
        paddr.setPreThoroughfareType(type.getPreferredTypeName());
        paddr.setIsPOBox(true);

        if (toks.size() == 0 && paddr.getPreThoroughfareType() != null) {
            paddr.setMainAddress("PO BOX");
            paddr.setPreThoroughfareType(null);
        } else {
            paddr.setMainAddress("PO BOX");
            paddr.setPreThoroughfareType(null);

            paddr.setAddressNumber(toks.removeFirst());

            toks.clear();

            paddr.setUnitType(null);
            paddr.setUnitValue(null);
            paddr.setPostThoroughfareType(null);
        }

        return;
    }

    /**
     * Passes through empty input and input with no dash or space. Anything else is normalized in a
     * new StringBuffer by the three-argument overload. Null input throws NullPointerException.
     */
    static String formatHouseNumber(String addressNumber) {
        if (addressNumber.length() == 0) {
            return "";
        }

        int firstDash = addressNumber.indexOf('-');
        int firstSpace = addressNumber.indexOf(' ');

        if (firstDash == -1 && firstSpace == -1) {
            return addressNumber;
        }

        return formatHouseNumber(new StringBuffer(addressNumber), firstDash, firstSpace);
    }

    /**
     * Same rules as the String overload, but a buffer with a dash or space is edited in place, so
     * the caller's buffer changes.
     */
    public static String formatHouseNumber(StringBuffer addressNumber) {
        if (addressNumber.length() == 0) {
            return "";
        }

        int firstDash = addressNumber.indexOf("-");
        int firstSpace = addressNumber.indexOf(" ");

        if (firstDash == -1 && firstSpace == -1) {
            return addressNumber.toString();
        }

        return formatHouseNumber(addressNumber, firstDash, firstSpace);
    }

    /**
     * Applies three steps. A dash followed by a space loses that space and the result is returned
     * at once, so 12- 5 becomes 12-5. Without a slash, each remaining space becomes a dash or is
     * deleted. Finally, a dash with a non-digit before it, in a number that starts with a
     * non-digit, is deleted.
     */
    private static String formatHouseNumber(StringBuffer addressNumber, int firstDash, int firstSpace) {

        if (firstDash != -1 && addressNumber.length() > firstDash + 1 && addressNumber.charAt(firstDash + 1) == ' ') {
            addressNumber.deleteCharAt(firstDash + 1);
            return addressNumber.toString();
        }

        // spaces become dashes between enough digits, otherwise they are dropped
        if (addressNumber.indexOf("/") == -1) {
            while (firstSpace >= 0) {
                boolean replace = false;

                // A space at the very start or end is always deleted.
                if (firstSpace > 0 && firstSpace < addressNumber.length() - 1) {
                    String first = addressNumber.substring(0, firstSpace);
                    String last = addressNumber.substring(firstSpace + 1);

                    int numDigitsAtEnd = howManyDigitsFromEnd(first);
                    int numDigitsAtStart = howManyDigitsFromStart(last);

                    if (numDigitsAtEnd + numDigitsAtStart > 2) {
                        if (numDigitsAtEnd == 0 || numDigitsAtStart == 0) {
                            if (numDigitsAtEnd == 0 && StringUtilities.hasNumeric(first)) {
                                replace = true;
                            } else if (numDigitsAtStart == 0 && StringUtilities.hasNumeric(last)) {
                                replace = true;
                            }
                        } else {
                            replace = true;
                        }
                    }
                }


                if (replace) {
                    addressNumber.setCharAt(firstSpace, '-');
                } else {
                    addressNumber.deleteCharAt(firstSpace);
                }

                firstSpace = addressNumber.indexOf(" ");
            }
        }

        // Uses the dash position found before the space loop. A-12 becomes A12, while 12-A and
        // B1-5 keep their dash because a digit comes first or sits before the dash.
        if (firstDash > 0 &&
                firstDash < addressNumber.length() - 1) {
            if (!(addressNumber.charAt(firstDash - 1) >= '0' && addressNumber.charAt(firstDash - 1) <= '9')) {
                if (!(addressNumber.charAt(0) >= '0' && addressNumber.charAt(0) <= '9')) {
                    addressNumber.deleteCharAt(firstDash);
                }
            }
        }

        return addressNumber.toString();
    }


    /**
     * Counts the run of digits that ends the string, for example 2 for A12. Empty or null input
     * gives 0.
     */
    private static int howManyDigitsFromEnd(String input) {
        if (StringUtilities.isEmpty(input)) {
            return 0;
        }

        int numDigits = 0;
        int pos = input.length() - 1;
        while (pos >= 0 && Character.isDigit(input.charAt(pos))) {
            numDigits++;
            pos--;
        }

        return numDigits;
    }

    /**
     * Counts the run of digits that starts the string, for example 0 for A12 and 3 for 345B.
     */
    private static int howManyDigitsFromStart(String input) {
        if (StringUtilities.isEmpty(input)) {
            return 0;
        }

        int numDigits = 0;
        int pos = 0;
        while (pos < input.length() && Character.isDigit(input.charAt(pos))) {
            numDigits++;
            pos++;
        }

        return numDigits;
    }

    /**
     * Requires a non-empty token list whose first token is not empty. Returns true after storing a
     * house number and removing its tokens. It may join dashed tokens even when it then returns
     * false.
     */
    boolean parseAddressNumberFromStart(StringWithTokens toks, Address addr) {
        String secondToken = null;
        String firstToken = toks.getFirstToken();

        if (toks.size() > 1) {
            secondToken = toks.getToken(1);
        }

        // join numbers split around a dash
        if ((secondToken != null && secondToken.charAt(0) == '-') ||
                firstToken.charAt(firstToken.length() - 1) == '-') {
            // A lone dash between tokens is folded into the first token when a third token exists,
            // so 12 - 5 becomes 12-5. With only two tokens nothing is joined.
            if (secondToken != null && secondToken.charAt(0) == '-' &&
                    secondToken.length() == 1) {
                StringBuffer sb = new StringBuffer(firstToken);
                int sz = toks.size();
                if (sz > 2) {
                    sb.append(secondToken);
                    sb.append(toks.getToken(2));

                    toks.setToken(0, sb.toString());
                    toks.remove(1);
                    toks.remove(1);
                }
            } else if (secondToken != null && secondToken.length() > 1 &&
                    secondToken.charAt(secondToken.length() - 1) != '-') {
                StringBuffer sb = new StringBuffer(firstToken);
                sb.append(secondToken);

                toks.setToken(0, sb.toString());
                toks.remove(1);
            }

            firstToken = toks.getFirstToken();
        }

        if (USA_AddressUtils.isPRHouseNumber(firstToken)) {
            // A purely numeric first token is refused when it belongs to a street name. That is
            // the case when a companion word follows, possibly after DE. It is also the case for a
            // numeric street type ending the line, or a numeric street type followed by a
            // building, an indicator, or a unit with a numbered value.
            if (StringUtilities.isNumeric(firstToken)) {
                int sz = toks.size();
                if (sz > 1) {
                    String secToken = toks.getToken(1);
                    if (sz > 2 && secToken.equalsIgnoreCase("DE")) {
                        secToken = toks.getToken(2);
                    }
                    if (m_numericCompanions.contains(secToken)) {
                        return false;
                    }
                    USA_ThoroughfareTypes.KeyInfo tkInfo = USA_AddressUtils.getStreetType(toks.getToken(1), true);
                    if (tkInfo != null) {
                        String subs = tkInfo.getPreferredTypeName();
                        if (isNumericStreetType(subs)) {
                            if (sz == 2) {
                                return false;
                            }

                            String third = toks.getToken(2);
                            if (isBLQ(third) ||
                                    isAddressNumberIndicator(third) ||
                                    m_blqNumIndicators.contains(third)) {
                                return false;
                            } else if (sz > 3 && USA_UnitTypes.getUnitType(third) != null &&
                                    StringUtilities.hasNumeric(toks.getToken(3))) {
                                return false;
                            }
                        }
                    }
                }
            }

            toks.removeFirst();

            if (!toks.isEmpty()) {
                String nextToken = toks.getFirstToken();
                // An indicator after the number pulls in the token after it, when that token has a
                // digit or is a short non-type word, placed in front. So 5 CASA 12 becomes 12-5.
                // Otherwise only the indicator is dropped.
                if (isAddressNumberIndicator(nextToken)) {
                    if (toks.size() > 1) {
                        String secsNum = toks.getToken(1);
                        if (!StringUtilities.isEmpty(secsNum) &&
                                (StringUtilities.hasNumeric(secsNum) ||
                                        (secsNum.length() < 3 && USA_AddressUtils.getStreetType(secsNum, true) == null))) {
                            toks.removeFirst();
                            toks.removeFirst();

                            StringBuffer combinedNumber = new StringBuffer(secsNum);
                            combinedNumber.append('-');
                            combinedNumber.append(firstToken);
                            addr.setAddressNumber(formatHouseNumber(combinedNumber));
                        } else {
                            addr.setAddressNumber(formatHouseNumber(firstToken));
                            toks.removeFirst();
                        }
                        return true;
                    }
                } else if (Character.isDigit(nextToken.charAt(0))) {
                    // A following fraction is kept with a space, so 12 1/2 stays 12 1/2.
                    if (nextToken.length() > 2 && nextToken.charAt(1) == '/') {
                        StringBuffer combinedNumber = new StringBuffer(firstToken);
                        combinedNumber.append(' ');
                        combinedNumber.append(nextToken);

                        toks.removeFirst();
                        addr.setAddressNumber(formatHouseNumber(combinedNumber.toString()));
                        return true;
                    } else if (toks.size() > 2) {
                        String secsNum = toks.getToken(1);
                        String thirdNum = toks.getToken(2);

                        USA_ThoroughfareTypes.KeyInfo tkInfo = USA_AddressUtils.getStreetType(secsNum, true);
                        if (tkInfo != null && tkInfo.canStart() && !isBLQ(thirdNum) &&
                                !(isAddressNumberIndicator(thirdNum) || m_blqNumIndicators.contains(thirdNum))) {
                            boolean skip = false;

                            if (USA_UnitTypes.getUnitType(thirdNum) != null) {
                                if (toks.size() == 3 || !StringUtilities.hasNumeric(toks.getToken(3))) {

                                    skip = true;
                                }
                            } else {
                                skip = true;
                            }

                            if (skip) {
                                StringBuffer combinedNumber = new StringBuffer(firstToken);
                                combinedNumber.append(' ');
                                combinedNumber.append(nextToken);

                                toks.removeFirst();
                                addr.setAddressNumber(formatHouseNumber(combinedNumber.toString()));

                                return true;
                            }
                        }
                    }
                }
            }
            addr.setAddressNumber(formatHouseNumber(firstToken));
            return true;
        } else if (isAddressNumberIndicator(firstToken) && secondToken != null &&
                USA_AddressUtils.isPRHouseNumber(secondToken)) {
            addr.setAddressNumber(secondToken);
            toks.removeFirst();
            toks.removeFirst();

            return true;
        } else if (firstToken.length() < 5 && toks.size() > 1) {
            String secToken = toks.getToken(1);

            if (secToken.length() < 3 || StringUtilities.hasNumeric(secToken)) {
                StringBuffer mixedHouse = new StringBuffer(firstToken);
                mixedHouse.append(" ");
                mixedHouse.append(secToken);

                if (USA_AddressUtils.isPRHouseNumber(mixedHouse.toString())) {
                    toks.removeFirst();
                    toks.removeFirst();

                    if (!toks.isEmpty() && isAddressNumberIndicator(toks.getFirstToken()) && toks.size() > 1) {
                        String finalTok = toks.getToken(1);
                        if (!StringUtilities.isEmpty(finalTok) &&
                                (StringUtilities.hasNumeric(finalTok) ||
                                        (finalTok.length() < 3 && USA_AddressUtils.getStreetType(finalTok, true) == null))) {
                            toks.removeFirst();
                            toks.removeFirst();

                            mixedHouse.insert(0, '-');
                            mixedHouse.insert(0, finalTok);
                        } else {
                            toks.removeFirst();
                        }
                    }

                    addr.setAddressNumber(formatHouseNumber(mixedHouse));
                    return true;
                }
            }

        }
        return false;
    }


    /**
     * Requires a non-empty token list. allowSingleToken decides whether a line that is only a
     * number may lose it. postThoroughfareType, when given, makes a type token before the number
     * block the split only in a two-token line or next to BOX.
     */
    boolean parseAddressNumberFromEnd(
            StringWithTokens toks, boolean allowSingleToken,
            Address paddr, USA_ThoroughfareType postThoroughfareType) {
        String closeToken;
        String tk1;
        int numToks;
        boolean found = false;

        closeToken = toks.getLastToken();
        if (USA_AddressUtils.isPRHouseNumber(closeToken)) {
            numToks = toks.size();
            if (numToks == 1) {
                if (allowSingleToken) {
                    paddr.setAddressNumber(formatHouseNumber(closeToken));
                    toks.removeLast();
                    return true;
                } else {
                    return false;
                }
            }
            tk1 = toks.getToken(numToks - 2);

            USA_ThoroughfareTypes.KeyInfo tkInfo = USA_AddressUtils.getStreetType(tk1, true);
            // Without a known type, a preceding type that cannot end a street keeps the number in
            // the street name.
            if (postThoroughfareType == null) {
                if (tkInfo != null && !tkInfo.canEnd()) {
                    return false;
                }
            } else {
                if (tkInfo != null) {
                    if (toks.size() == 2 || ("BOX".equals(tk1)) || "BOX.".equals(tk1)) {
                        return false;
                    }
                }
            }
            // building, number indicator and number: building number and house number are merged
            if (m_blqNumIndicators.contains(tk1) && numToks > 3 && isBLQ(toks.getToken(numToks - 4))) {
                // BLQ 3 CASA 12 becomes house number 3-12, and all four tokens are removed.
                StringBuffer mergeToken = new StringBuffer(toks.getToken(numToks - 3));
                mergeToken.append('-');
                mergeToken.append(closeToken);

                toks.removeLast();
                toks.removeLast();
                toks.removeLast();
                toks.removeLast();

                paddr.setAddressNumber(formatHouseNumber(mergeToken));
                return true;
            }

            if (isAddressNumberIndicator(tk1)) {
                toks.removeLast();
                toks.removeLast();

                // After a building word, an existing unit whose type is also an address number
                // indicator is folded in as number-unitValue, and the unit fields are cleared.
                if (isBLQ(tk1)) {
                    String actUnit = paddr.getUnitType();
                    if (actUnit != null && isAddressNumberIndicator(actUnit)) {
                        String plotUnit = paddr.getUnitValue();

                        paddr.setUnitType(null);
                        paddr.setUnitValue(null);

                        StringBuffer sb = new StringBuffer(closeToken);
                        sb.append('-');
                        sb.append(plotUnit);

                        paddr.setAddressNumber(formatHouseNumber(sb));
                        return true;
                    } else {
                        paddr.setAddressNumber(formatHouseNumber(closeToken));
                        return true;
                    }
                }
                else {
                    paddr.setAddressNumber(formatHouseNumber(closeToken));
                    found = true;
                }

                // For other indicators, a further trailing indicator pair is merged first. If
                // there is none, the number is put back temporarily so that
                // combineNumberWithPrecedingToken can try it with the token before. If that
                // declines, the number is removed again.
                found = combineAddressNumberIndicatorFromEndWhenAddressNumberExists(toks, paddr, false);

                if (!found) {

                    if (toks.size() > 1) {
                        String old2 = toks.getLastToken();
                        toks.insert(toks.size(), closeToken);

                        if (!combineNumberWithPrecedingToken(toks, postThoroughfareType, paddr, old2, closeToken)) {
                            toks.removeLast();
                        }
                    }
                    found = true;

                }
            } else if (!m_nonHouseNumberIndicators.contains(tk1) && closeToken.indexOf('-') == -1) {
                numToks = toks.size();
                if (!allowSingleToken) {
                    // In a two-token line, the number is taken unless the first token is a type
                    // that can start a street.
                    if (numToks == 2) {
                        if (tkInfo != null && tkInfo.canStart()) {
                            return false;
                        }

                        paddr.setAddressNumber(formatHouseNumber(closeToken));
                        toks.removeLast();
                        return true;
                    } else if (numToks == 3) {
                        String firstToken = toks.getFirstToken();
                        if (m_streetConnectors.contains(firstToken)) {
                            paddr.setAddressNumber(formatHouseNumber(closeToken));
                            toks.removeLast();

                            return true;
                        } else if (USA_AddressUtils.getStreetType(firstToken, true) != null) {
                            paddr.setAddressNumber(formatHouseNumber(closeToken));
                            toks.removeLast();

                            return true;
                        }
                    } else {
                        String thirdLast = toks.getToken(numToks - 3);

                        if (m_streetConnectors.contains(thirdLast)) {
                            paddr.setAddressNumber(formatHouseNumber(closeToken));
                            toks.removeLast();

                            return true;
                        }
                    }
                }

                // With no type context, a preceding type that passed the earlier canEnd check
                // leaves the number as a separate house number.
                if (postThoroughfareType == null && tkInfo != null) {
                    paddr.setAddressNumber(formatHouseNumber(closeToken));
                    toks.removeLast();
                    return true;
                }

                if (combineNumberWithPrecedingToken(toks, postThoroughfareType, paddr, tk1, closeToken)) {
                    found = true;
                } else {

                    toks.removeLast();
                    paddr.setAddressNumber(formatHouseNumber(closeToken));
                    found = true;
                }
            } else {
                paddr.setAddressNumber(formatHouseNumber(closeToken));
                toks.removeLast();
                return true;
            }
        }

        return found;
    }

    /**
     * Expects closeToken to be the last token and secToken the one before it. Returns true after
     * storing the number, alone or joined with secToken, and removing the tokens used. It declines
     * for three tokens with a known type, or for a preceding type that can end a street when no
     * type is known.
     */
    private boolean combineNumberWithPrecedingToken(StringWithTokens toks, USA_ThoroughfareType parsedtyType, Address paddr, String secToken, String closeToken) {


        if (closeToken != null &&
                secToken != null &&
                paddr != null &&
                toks != null) {
            if (toks.size() == 3 && parsedtyType != null) {
                return false;
            }

            USA_ThoroughfareTypes.KeyInfo tkInfo = USA_AddressUtils.getStreetType(secToken, true);
            if (parsedtyType == null && tkInfo != null && tkInfo.canEnd()) {
                return false;
            }

            int preLen = secToken.length();
            // Only applies when both tokens are shorter than four characters. A three-character
            // preceding token not ending in a dash, or two purely numeric tokens, leave the
            // preceding token in the street. So 123 45 yields house number 45.
            if (closeToken.length() < 4 && preLen < 4)
            {
                if (preLen == 3 && !secToken.endsWith("-")) {
                    paddr.setAddressNumber(formatHouseNumber(closeToken));
                    toks.removeLast();

                    return true;
                } else if (StringUtilities.isNumeric(closeToken) && StringUtilities.isNumeric(secToken)) {
                    paddr.setAddressNumber(formatHouseNumber(closeToken));
                    toks.removeLast();

                    return true;
                } else {
                    // Otherwise the pair is tested as one house number separated by a space. On
                    // success, both tokens are removed, plus a preceding indicator, and the result
                    // is formatted, so A 5 becomes A5.
                    StringBuffer sb = new StringBuffer(secToken);
                    sb.append(' ');
                    sb.append(closeToken);
                    if (USA_AddressUtils.isPRHouseNumber(sb.toString())) {
                        toks.removeLast();
                        toks.removeLast();
                        if (!toks.isEmpty() && isAddressNumberIndicator(toks.getLastToken())) {
                            toks.removeLast();
                        }

                        paddr.setAddressNumber(formatHouseNumber(sb));
                        return true;
                    }
                }
            }
        }
        return false;
    }


    void setMainAddressAndUrbanization(Address addr, StringWithTokens toks) {
        String smallDir;
        boolean urbFound = false;

        StringWithTokens.TokenIterator iter = toks.iterator();
        // Snapshot taken before abbreviation expansion. It is restored as the main address if an
        // urbanization match consumes every token.
        String dirty = toks.toStringWithSep(' ');
        String subStr;
        int i = 0;
        // expand known abbreviations
        while (iter.hasNext()) {
            smallDir = iter.next();
            if ((subStr = (String) m_abbreviationsMap.get(smallDir)) != null) {
                toks.setToken(i, subStr);
            }
            i++;
        }

        // The postal code lookup runs only with a postal code, no urbanization set yet, and at
        // least two tokens.
        String scode = addr.getPostCode1();
        if (scode != null &&
                addr.getAreaName4() == null &&
                toks.size() > 1) {
            List sa = UrbInfoHandler.findUrbanizationsForZipCode(scode);

            if (sa != null) {
                String str = toks.toString();
                String pType = addr.getPostThoroughfareType();
                String cmpString = null;
                String fullStrType = null;
                int numAdded = 0;
                int dir = 0;

                // With a post type, its expanded name is appended for comparison. numAdded records
                // how many tokens it adds, so they are not removed twice.
                if (pType != null && pType.length() > 0) {
                    StringBuffer sb = new StringBuffer(str);
                    sb.append(' ');
                    USA_ThoroughfareTypes.KeyInfo kinfo = USA_AddressUtils.getStreetType(pType, true);

                    if (kinfo != null) {
                        fullStrType = kinfo.getExpandedTypeName();
                        sb.append(fullStrType);
                    }

                    cmpString = sb.toString();
                    numAdded = new StringWithTokens(fullStrType).size();
                } else {
                    // A post directional is appended as the Spanish word for its first letter. N
                    // gives NORTE, S gives SUD, E gives ESTE and anything else gives OESTE, always
                    // one token.
                    pType = addr.getPostDirectional();

                    if (pType != null && pType.length() > 0) {
                        StringBuffer sb = new StringBuffer(str);

                        switch (pType.charAt(0)) {
                            case 'N':
                                sb.append(" NORTE");

                                break;
                            case 'S':
                                sb.append(" SUD");

                                break;
                            case 'E':
                                sb.append(" ESTE");

                                break;
                            default:
                                sb.append(" OESTE");
                        }

                        cmpString = sb.toString();
                        numAdded = 1;
                        dir = 1;
                    }
                }
                // True only when a suffix was appended and the compare string differs from the
                // line.
                boolean cmpDifferent = cmpString != null && !cmpString.equalsIgnoreCase(str);

                int num = sa.size();

                for (int j = 0; j < num; j++) {
                    UrbInfo ui = (UrbInfo) sa.get(j);
                    int uiToks = ui.getNumTokens();

                    // Skips a candidate that would take the whole line: the same token count with
                    // nothing appended, or one token more with an official name equal to the line.
                    if ((toks.size() != uiToks ||
                            cmpDifferent) &&
                            ((toks.size() != uiToks - 1) ||
                                    !str.equals(ui.getOfficialName()))) {
                        // Matches when the line ends with the candidate's name, or the line plus
                        // suffix ends with its official name. The first match wins. Its token
                        // count is removed from the end, less the appended tokens if those were
                        // matched.
                        boolean fullComp = cmpDifferent &&
                                cmpString.endsWith(ui.getOfficialName());

                        if (str.endsWith(ui.getName()) ||
                                fullComp) {
                            addr.setAreaName4(ui.getOfficialName());
                            urbFound = true;

                            int remove = ui.getNumTokens();
                            if (fullComp) {
                                if (dir != 0) {
                                    addr.setPostDirectional(null);
                                } else {
                                    addr.setPostThoroughfareType(null);
                                }

                                if (remove > numAdded) {
                                    remove -= numAdded;
                                }
                            }

                            for (int k = 0; k < remove; k++) {
                                toks.removeLast();
                            }

                            // After the urbanization is removed, a trailing directional is stored
                            // as written, without abbreviation, if no post directional exists.
                            if (toks.size() > 1 && addr.getPostDirectional() == null) {
                                String lastToken = toks.getLastToken();

                                if (USA_Directionals.isDirectional(lastToken)) {
                                    addr.setPostDirectional(lastToken);
                                    toks.removeLast();
                                }
                            }

                            // A trailing type is only taken when no type is set yet and it is not
                            // the whole remaining line.
                            if (toks.size() > 1 && addr.getPostThoroughfareType() == null && addr.getPreThoroughfareType() == null) {
                                USA_ThoroughfareType uptt = m_tfareTypes.findStreetType(toks, false);
                                if (uptt != null && toks.size() > uptt.getNumTokens()) {
                                    for (int k = 0; k < uptt.getNumTokens(); k++) {
                                        toks.removeLast();
                                    }

                                    addr.setPostThoroughfareType(uptt.getPreferredTypeName());
                                }
                            }

                            if (toks.size() > 1 && addr.getUnitType() == null) {
                                parseUnitInfoFromEnd(addr, toks);
                            }

                            break;
                        }
                    }
                }
            }
        }

        // Without a lookup match, an urbanization indicator between the first and last tokens cuts
        // the line. The last such indicator wins, and everything from it to the end is moved from
        // the main address to area name 4.
        int numTempToks = toks.size();
        int urbStart = -1;
        // Needs three or more tokens and no urbanization yet. For A URB B C, the area name becomes
        // URB B C and the main address becomes A.
        if (numTempToks > 2 && addr.getAreaName4() == null) {
            StringBuffer sb = new StringBuffer();
            for (int l = 1; l < numTempToks - 1; l++) {
                String tks = toks.getToken(l);

                if (m_commonUrbIndicators.contains(tks)) {
                    urbStart = l;
                }

                if (urbStart > 0) {
                    sb.append(tks);
                    sb.append(' ');
                }
            }

            if (urbStart > 0) {
                sb.append(toks.getLastToken());
                addr.setAreaName4(sb.toString());
                numTempToks = toks.size();
                for (int l = urbStart; l < numTempToks; l++) {
                    toks.removeLast();
                }

            }
        }

        // If the urbanization consumed every token and no main address exists, the urbanization is
        // reset to empty and the whole unexpanded line is kept as the main address.
        if (toks.size() == 0 && StringUtilities.isEmpty(addr.getMainAddress()) && urbFound) {
            addr.setAreaName4("");
            addr.setMainAddress(dirty);
        } else {
            addr.setMainAddress(toks.toString());
        }
    }


    /**
     * Returns true only after fully handling the address. That requires special case 5 with type
     * name RTE or RT, three or more tokens, and a BOX at index 2 or later with a token after it.
     * Only the first token is removed as the type. For RTE 5 BOX 12, the main address is 5, marked
     * as a numbered road, the house number is 12 and the pre type is RR.
     */
    private boolean handleRTE_BOX(USA_ParsedAddress info, StringWithTokens toks,
                                  USA_ThoroughfareType ttype) {

        if (ttype != null && ttype.getSpecialCase() == 5) {
            if (toks.size() < 3) {
                return false;
            }

            if ("RTE".equals(ttype.getTypeName()) || "RT".equals(ttype.getTypeName())) {
                boolean found = false;
                for (int i = 2; i < toks.size() - 1; i++) {
                    if ("BOX".equals(toks.getToken(i))) {
                        if (i != toks.size() - 1) {
                            found = true;

                            break;
                        }
                    }
                }
                if (!found) {
                    return false;
                }

                toks.removeFirst();

                StringBuffer mainAddressName = new StringBuffer(20);
                StringBuffer boxNumber = new StringBuffer(10);
                String curTok;
                while (toks.size() != 0) {
                    curTok = toks.getFirstToken();
                    toks.removeFirst();

                    if ("BOX".equals(curTok)) {
                        break;
                    }

                    if (mainAddressName.length() != 0) {
                        mainAddressName.append(' ');
                    }

                    mainAddressName.append(curTok);
                }

                while (toks.size() != 0) {
                    curTok = toks.getFirstToken();

                    if (boxNumber.length() != 0) {
                        boxNumber.append(' ');
                    }

                    boxNumber.append(curTok);
                    toks.removeFirst();
                }

                info.setMainAddress(mainAddressName.toString());

                if (!info.isMilitary() && StringUtilities.isNumeric(info.getMainAddress())) {
                    info.setIsNumberedRoad(true);
                }

                info.setPreThoroughfareType("RR");
                info.setIsPR(true);

                // The box number becomes the house number only when isValidHouseNumber accepts it.
                // Otherwise it is discarded.
                if (isValidHouseNumber(boxNumber.toString())) {
                    info.setAddressNumber(formatHouseNumber(boxNumber));
                }
            } else {
                return false;
            }
        } else {

            return false;
        }

        return true;
    }

    /**
     * Expects the type tokens to be already removed. Special case 1 sets the RR flag and pre type,
     * and 2 sets HC. Tokens up to BOX or BUZON, compared case-insensitively, form the route name.
     * Everything after that word, joined with spaces and not formatted, is the box number. For RR
     * 3 BOX 45, the main address is 3 and the number is 45.
     */
    private void handleRR_HC(USA_ParsedAddress addr,
                             StringWithTokens toks,
                             USA_ThoroughfareType ttype) {
        String curTok;
        StringBuffer mainAddressName = new StringBuffer();
        StringBuffer boxNumber = new StringBuffer();
        int specialCase = ttype.getSpecialCase();

        if (specialCase == 1) {
            addr.setIsRR(true);
            addr.setPreThoroughfareType("RR");
        } else if (specialCase == 2) {
            addr.setIsHC(true);
            addr.setPreThoroughfareType("HC");
        }

        if (toks.size() == 0) {
            curTok = null;
        } else {
            curTok = toks.getFirstToken();
        }

        while (curTok != null &&
                !curTok.equalsIgnoreCase("BOX") &&
                !curTok.equalsIgnoreCase("BUZON")) {
            if (mainAddressName.length() != 0) {
                mainAddressName.append(" ");
            }

            mainAddressName.append(curTok);
            toks.removeFirst();

            if (toks.size() != 0) {
                curTok = toks.getFirstToken();
            } else {
                curTok = null;
            }
        }

        addr.setMainAddress(mainAddressName.toString());

        // A route name made only of digits marks the address as a numbered road, unless it is
        // military.
        if (mainAddressName.length() != 0) {
            addr.setMainAddress(mainAddressName.toString());

            if (!addr.isMilitary() && StringUtilities.isNumeric(addr.getMainAddress())) {
                addr.setIsNumberedRoad(true);
            }

            if (curTok != null) {
                toks.removeFirst();

                while (toks.size() != 0) {
                    curTok = toks.getFirstToken();

                    if (boxNumber.length() != 0) {
                        boxNumber.append(" ");
                    }

                    boxNumber.append(curTok);
                    toks.removeFirst();
                }

                addr.setAddressNumber(boxNumber.toString());
            }
        } else {
            // With no route name, the type itself becomes the main address and the pre type is set
            // to an empty string. Any box tokens are then left unread.
            addr.setMainAddress(addr.getPreThoroughfareType());
            addr.setPreThoroughfareType("");
        }

        return;
    }

    /**
     * False for null or empty input, or a first character that is neither letter nor digit. Longer
     * strings must contain a digit. A single character is rejected only if it is a directional. So
     * 12A and B pass, while #5 and AB fail.
     */
    public static boolean isValidHouseNumber(String str) {
        boolean retVal = true;

        if (str == null || str.length() == 0) {
            retVal = false;
        } else if (!Character.isLetterOrDigit(str.charAt(0))) {
            retVal = false;
        } else if (str.length() > 1) {
            if (!StringUtilities.hasNumeric(str)) {
                retVal = false;
            }
        }
        else if (str.length() == 1 && USA_Directionals.isDirectional(str)) {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Needs three tokens, or two in secondary mode for the second line. Returns true after storing
     * a unit and removing its tokens.
     */
    private boolean parseUnitInfoFromStart(Address addr,
                                           StringWithTokens toks, boolean secondary) {
        String firstToken;
        String secondToken;
        USA_UnitType uType;

        if ((toks.size() < 3) && !secondary) {
            return false;
        } else if ((toks.size() < 2) && secondary) {
            return false;
        }

        firstToken = toks.getFirstToken();
        secondToken = toks.getToken(1);

        uType = USA_UnitTypes.getUnitType(firstToken);
        if (uType != null) {
            // A type that needs a value takes the next token as its value. In a three-token line
            // whose third token is a valid house number, it declines and leaves those tokens for
            // number parsing.
            if (uType.mustHaveUnitValue()) {
                if (toks.size() == 3) {
                    if (isValidHouseNumber(toks.getToken(2))) {
                        return false;
                    }
                }

                addr.setUnitType(uType.getAbbreviation());
                addr.setUnitValue(secondToken);

                toks.removeFirst();
                toks.removeFirst();
                return true;
            }
        }

        else if (parseUnitFromSingleString(firstToken, true, addr)) {
            toks.removeFirst();
            return true;
        }

        return false;
    }

    /**
     * Needs at least two tokens. Checks, in order, a unit type before the last token, a token
     * starting with #, a lone unit type that needs no value, and a combined type and value token.
     */
    private boolean parseUnitInfoFromEnd(Address addr, StringWithTokens toks) {
        String lastToken;
        String secondLastToken;
        USA_UnitType uType;

        if (toks.size() < 2) {
            return false;
        }

        lastToken = toks.getLastToken();
        secondLastToken = toks.getToken(toks.size() - 2);
        uType = USA_UnitTypes.getUnitType(secondLastToken);
        if (uType != null) {
            boolean skip = false;

            // ALTO after PALO or PRADO is left in the name. ALTO before a street type is removed
            // and no unit is set.
            if (secondLastToken.equals("ALTO")) {
                String tmp = toks.size() > 2 ? toks.getToken(toks.size() - 3) : null;
                if ("PALO".equals(tmp) || "PRADO".equals(tmp)) {
                    skip = true;
                } else {
                    USA_ThoroughfareTypes.KeyInfo tkInfo = USA_AddressUtils.getStreetType(lastToken, true);

                    if (tkInfo != null && tkInfo.getPreferredTypeName() != null) {
                        skip = true;
                        toks.remove(toks.size() - 2);
                    }
                }
            }

            // Unit # with a building four tokens from the end, as in BLQ 3 # 12, is left for
            // parseAddressNumberFromEnd to merge into 3-12.
            if (toks.size() > 4 && "#".equals(uType.getAbbreviation()) &&
                    isBLQ(toks.getToken(toks.size() - 4))) {
                skip = true;
            }

            if (!skip) {
                addr.setUnitType(uType.getAbbreviation());
                addr.setUnitValue(lastToken);

                toks.removeLast();
                toks.removeLast();

                return true;
            }
        }
        else {
            // A token such as #12 after a building is split into # and 12 and false is returned,
            // so the building merge can use it. Elsewhere it becomes unit # with value 12, and a
            // lone # gives an empty value.
            if (lastToken.charAt(0) == '#') {
                // after a building the "#number" is split and left for the house number
                if (toks.size() > 3 && isBLQ(toks.getToken(toks.size() - 3))) {
                    toks.removeLast();
                    toks.insert(toks.size(), "#");
                    toks.insert(toks.size(), lastToken.substring(1));

                    return false;
                } else {
                    addr.setUnitType("#");
                    addr.setUnitValue(lastToken.substring(1));

                    toks.removeLast();

                    return true;
                }
            }

            // A unit type that needs no value may end the line on its own, except ALTO after PALO
            // or PRADO.
            uType = USA_UnitTypes.getUnitType(lastToken);
            if (uType != null) {
                if (!uType.mustHaveUnitValue()) {
                    boolean skip = false;
                    if (lastToken.equals("ALTO")) {
                        if (secondLastToken.equals("PALO") || secondLastToken.equals("PRADO")) {
                            skip = true;
                        }
                    }

                    if (!skip) {
                        addr.setUnitType(uType.getAbbreviation());

                        toks.removeLast();
                        return true;
                    }
                }
            }
            else if (parseUnitFromSingleString(lastToken, false, addr)) {
                toks.removeLast();
                return true;
            }
        }

        return false;
    }

    /**
     * Finds the first period, or failing that the first #, at index 1 or later. The text before it
     * must be a known unit type. A token TYPE#4 yields value 4. A separator at the end yields no
     * value, which is accepted only if the type and the caller both allow that.
     */
    private boolean parseUnitFromSingleString(String str, boolean valueRequired,
                                              Address addr) {
        USA_UnitType uType;
        int typeLen;
        boolean retVal = false;

        typeLen = str.indexOf('.', 1);

        if (typeLen < 0) {
            typeLen = str.indexOf('#', 1);
        }

        if (typeLen > 0) {
            uType = USA_UnitTypes.getUnitType(str.substring(0, typeLen));
            if (uType != null) {
                String uVal = null;

                if (typeLen + 1 < str.length()) {
                    uVal = str.substring(typeLen + 1, str.length());
                }

                if (uVal != null || (uVal == null && !uType.mustHaveUnitValue() && !valueRequired)) {
                    addr.setUnitType(uType.getAbbreviation());
                    addr.setUnitValue(uVal);

                    retVal = true;
                }
            }
        }

        return retVal;
    }

    private void adjustTokens(StringWithTokens toks) {
        String curTok;

        // split "C/xxx" into "C/" and "xxx"
        for (int i = 0; i < toks.size(); i++) {
            curTok = toks.getToken(i);

            // Handles tokens longer than two characters that begin with C/. The counter skips the
            // inserted remainder, so C/SOL becomes C/ and SOL and is examined only once.
            if (curTok.length() > 2 && curTok.charAt(1) == '/' && curTok.charAt(0) == 'C') {
                toks.remove(i);
                toks.insert(i, "C/");
                toks.insert(i + 1, curTok.substring(2, curTok.length()));
                i++;
            }
        }
        return;
    }

    /**
     * False for null or empty input. Accepts a token with one trailing period, such as NUM. or
     * BLQ..
     */
    private static boolean isAddressNumberIndicator(String token) {
        boolean isIt;

        if (StringUtilities.isEmpty(token)) {
            return false;
        }

        isIt = m_addrNumIndicators.contains(token);

        if (!isIt && token.charAt(token.length() - 1) == '.') {
            isIt = m_addrNumIndicators.contains(token.substring(0, token.length() - 1));
        }

        return isIt;
    }


    /**
     * Needs at least three tokens and a parsed number, with an indicator other than # second from
     * the end. Usually the last token is placed in front of the current number. A dash is added
     * between them only when the number has a separator other than a dash.
     */
    private boolean combineAddressNumberIndicatorFromEndWhenAddressNumberExists(StringWithTokens tempStr,
                                                                                Address addressTmp, boolean startNum) {
        boolean fixNum = false;
        ParsedNumber prsNum = addressTmp.getParsedAddressNumber();

        if (tempStr.size() > 2 && prsNum != null) {
            String indi = tempStr.getToken(tempStr.size() - 2);

            if (isAddressNumberIndicator(indi) && !"#".equals(indi)) {
                boolean modify = false;

                // With a number from the start, exactly three tokens, no type set, and a first
                // token that can end a street, the roles swap. Tokens T NUM 8 with number 5 become
                // tokens 5 T and house number 8.
                if (startNum && tempStr.size() == 3 &&
                        addressTmp.getPreThoroughfareType() == null &&
                        addressTmp.getPostThoroughfareType() == null &&
                        USA_AddressUtils.getStreetType(tempStr.getFirstToken(), true) != null &&
                        USA_AddressUtils.getStreetType(tempStr.getFirstToken(), true).canEnd()) {
                    modify = true;
                }

                StringBuffer addrNum = new StringBuffer(tempStr.getLastToken());
                tempStr.removeLast();
                tempStr.removeLast();

                if (modify) {
                    tempStr.insert(0, addressTmp.getAddressNumber());
                } else {
                    if (prsNum.getNumberSeparator() != null && !"-".equals(prsNum.getNumberSeparator())) {
                        addrNum.append('-');
                    }
                    addrNum.append(addressTmp.getAddressNumber());
                }

                addressTmp.setAddressNumber(formatHouseNumber(addrNum.toString()));

                fixNum = true;
            }
        }

        return fixNum;
    }


    /**
     * False for null or empty input. Accepts building words with one trailing period, such as
     * BLQ..
     */
    private boolean isBLQ(String str) {
        boolean isIt = false;

        if (StringUtilities.isEmpty(str)) {
            return isIt;
        }

        isIt = m_blqOnlySet.contains(str);

        if (!isIt && str.charAt(str.length() - 1) == '.') {
            isIt = m_blqOnlySet.contains(str.substring(0, str.length() - 1));
        }

        return isIt;
    }

    /**
     * The preferred type names for which a number before them can be the street name itself rather
     * than a house number.
     */
    private boolean isNumericStreetType(String type) {
        if (StringUtilities.isEmpty(type)) {
            return false;
        }
        return type.equals("ST") ||
                type.equals("AVE") ||
                type.equals("BLVD") ||
                type.equals("BYP");
    }
}
