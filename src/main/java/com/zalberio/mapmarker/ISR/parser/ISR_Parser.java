/*
 * Wraps the base parser so that a full-length postcode also yields the
 * ISR_Utils.getInitialFiveDigitPC value as words in GENERIC_FIELD_4, which ISR_Matcher reads when
 * scoring postcodes. Only the first parsed address is adjusted. Its postcode field is used when
 * present; otherwise each probable postcode is tried, and a resulting GENERIC_FIELD_4 value is
 * appended as one more probable postcode. Street names have braces removed and one trailing dot
 * trimmed before the base word splitting runs.
 */
package com.zalberio.mapmarker.ISR.parser;

import com.zalberio.mapmarker.ISR.util.ISR_Utils;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.List;

public class ISR_Parser extends CGGEParser1 {

    private static final String STARTING_BRACKET = "{";
    private static final String ENDING_BRACKET = "}";

    private static final String EMPTY_STRING = "";
    private static final String DOT = ".";

    /**
     * Only input postcodes of exactly this length produce a GENERIC_FIELD_4 value.
     */
    private static final int FULL_POSTALCODE_LENGTH = 7;

    @Override
    public AddressWord[] splitIntoWeightedWords(String str, FieldType type) {

        // for the street name, remove opening and closing brackets and a trailing dot
        if (FieldType.STREET_NAME_FIELD_TYPE == type) {
            str = cleanInputString(str);
        }

        return super.splitIntoWeightedWords(str, type);
    }

    @Override
    public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer candidateScorer) {
        ParsedAddress[] parsedAddresses = super.parse(inputAddress, candidateScorer);

        if ((parsedAddresses != null) && (parsedAddresses.length > 0)) {
            ParsedAddress parsedAddr = parsedAddresses[0];

            // A parsed postcode field takes priority; probable postcodes are consulted only when
            // it is null.
            if (parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE) != null) {
                populatePartialPostCodeToGenericField(parsedAddr, parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE));
            } else {
                List<PostCode> pcProbables = parsedAddr.getProbablePostcodes();

                if (pcProbables != null) {
                    // Each full-length probable postcode overwrites GENERIC_FIELD_4, so the last
                    // one in list order wins.
                    for (PostCode pc : pcProbables) {
                        populatePartialPostCodeToGenericField(parsedAddr, pc.getWords());
                    }

                    if (parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE) != null) {
                        // The derived value reuses the first probable postcode's position in the
                        // input street.
                        parsedAddr.getProbablePostcodes().
                            add(new PostCode(parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE),
                                             parsedAddr.getProbablePostcodes().get(0).getPositionInInputStreet()));
                    }
                }
            }
        }

        return parsedAddresses;
    }

    private void populatePartialPostCodeToGenericField(ParsedAddress parsedAddr, AddressWord[] pcWords) {
        String inputPC = ISR_Utils.getStringFromAddressWordArray(pcWords);

        // Any other length leaves GENERIC_FIELD_4 untouched; for example, a six-character input
        // sets nothing.
        if ((!MMUtils.isEmpty(inputPC)) && (inputPC.length() == FULL_POSTALCODE_LENGTH)) {
            parsedAddr.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE,
                                getAddressWords(ISR_Utils.getInitialFiveDigitPC(pcWords)));
        }
    }

    /**
     * Starting bracket and ending bracket are removed from inputString, and the '.' dot at the end of the inputString
     * is also removed.
     *
     * @param inputString
     * @return String after cleaning those chars.
     */
    private String cleanInputString(String inputString) {

        // remove opening and closing brackets
        inputString = (StringUtilities.isEmpty(inputString)) ? inputString 
                                                             : inputString.replace(STARTING_BRACKET, EMPTY_STRING).
                                                                   replace(ENDING_BRACKET, EMPTY_STRING);

        // remove a trailing dot
        if (!StringUtilities.isEmpty(inputString)) {
            if (inputString.endsWith(DOT)) {
                inputString = inputString.substring(0, (inputString.length() - 1));
            }
        }
        // Example: "{Main St.}" becomes "Main St." and then "Main St"; "A.." only loses one dot,
        // and null or empty input is returned as is.
        return inputString;
    }

}
