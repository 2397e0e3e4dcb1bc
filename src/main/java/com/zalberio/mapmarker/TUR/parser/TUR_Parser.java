/*
 * Extends the base parser with postcode recovery and street-name cleanup. After the base parse, if
 * the first parsed address has neither a postcode nor probable postcodes, a four-digit run is
 * taken from the post-address input field. When none is found there, large probable house numbers
 * in the latter half of the street become probable postcodes. Street-name text passed through
 * splitIntoWeightedWords first has thoroughfare-type words that are followed by a "." word
 * removed.
 */
package com.zalberio.mapmarker.TUR.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TUR_Parser extends CGGEParser1 {

    /**
     * The pattern has no word boundaries, so find() also matches the first four digits of a longer
     * run, for example "3471" in "34710".
     */
    private static final String PARTIAL_POSTALCODE_FORMAT = "\\d{4}";
    private static final Pattern PARTIAL_POSTALCODE = Pattern.compile(PARTIAL_POSTALCODE_FORMAT, Pattern.CASE_INSENSITIVE);

    /**
     * Takes a postcode from the post address, or else treats large house numbers in the
     * second half of the street as probable postcodes, when no postcode was parsed.
     */
    @Override
    public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {

        final ParsedAddress[] addresses = super.parse(inputAddress, scorer);

        boolean pcNotFound = true;

        if (addresses != null && addresses.length > 0) {
            // Only the first parsed address is examined or changed.
            final ParsedAddress parsedAddress = addresses[0];

            List<PostCode> probablePostCode = parsedAddress.getProbablePostcodes();
            if ((probablePostCode == null || probablePostCode.isEmpty())
                    && parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE) == null) {
                if (inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE) != null) {
                    String postAddress = inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    if (!MMUtils.isEmpty(postAddress)) {
                        Matcher matcher = PARTIAL_POSTALCODE.matcher(postAddress);
                        if (matcher.find()) {
                            parsedAddress.setField(FieldType.POST_CODE_FIELD_TYPE,
                                    splitIntoWeightedWords(matcher.group(0), FieldType.POST_CODE_FIELD_TYPE));
                            pcNotFound = false;
                        }
                    }
                }
                if (pcNotFound) {
                    List<AddressNumber> probableAddressNumbers = parsedAddress.getProbableAddressNumbers();
                    if (probableAddressNumbers != null && probableAddressNumbers.size() > 0) {
                        Iterator<AddressNumber> itr = probableAddressNumbers.iterator();
                        while (itr.hasNext()) {
                            AddressNumber addrNum = itr.next();
                            // A probable number qualifies if it has at least four digits and
                            // starts beyond half the street word count; with six street words, a
                            // number at position 4 qualifies and one at position 3 does not.
                            if (addrNum.getHnrNumber1() > 999
                                    && addrNum.getPositionInInputStreet()[0] > (parsedAddress
                                            .getField(FieldType.STREET_NAME_FIELD_TYPE).length / 2)) {
                                // The words are split as street-name text, so cleanInputString
                                // also runs on the number's text.
                                PostCode pc = new PostCode(
                                        splitIntoWeightedWords(Integer.toString(addrNum.getHnrNumber1()),
                                                FieldType.STREET_NAME_FIELD_TYPE),
                                        addrNum.getPositionInInputStreet());
                                if (probablePostCode == null) probablePostCode = new ArrayList<PostCode>();
                                probablePostCode.add(pc);
                            }
                        }
                    }
                }
                // This runs even when nothing was added, so the list may be written back as null
                // or empty.
                parsedAddress.setProbablePostcodes(probablePostCode);
            }
        }

        return addresses;
    }

    /**
     * In Turkey Street need not contain Thoroughfare, Here we make sure to eliminate the Thoroughfare
     * only in the End of the String to avoid the miss match.
     */
    @Override
    public AddressWord[] splitIntoWeightedWords(String str, FieldType type) {
        // Only street-name text is cleaned; every other field type goes straight to the base
        // parser.
        if (type != null && FieldType.STREET_NAME_FIELD_TYPE == type) {
            str = cleanInputString(str);
        }
        return super.splitIntoWeightedWords(str, type);
    }

    private String cleanInputString(String str) {
        String[] words = MMUtils.splitString(str, getParserTerms().getDelimiters(), true);
        String[] modifiedWords = null;
        String prevWord = "";

        if (words != null && words.length > 0) {
            // The scan goes from the last word down to index 1 while prevWord holds the word after
            // words[i], so the first word is never tested.
            for (int i = words.length - 1; i > 0; i--) {
                if (!StringUtilities.isEmpty(prevWord) && prevWord.equals(".")
                        && getThoroughfareTypeHandler().isThoroughfareType(words[i])) {
                    // When a thoroughfare type is directly followed by a "." word, that
                    // thoroughfare type word is dropped.
                    modifiedWords = Arrays.copyOf(words, (words.length - 1));
                    // The copy drops words[i] by shifting the following words left; for example,
                    // "A", "Cad", "." would become "A", "." if "Cad" is a thoroughfare type. Each
                    // match rebuilds the copy from the full array, so the result shows only the
                    // lowest-index match.
                    System.arraycopy(words, i + 1, modifiedWords, i, words.length - i - 1);
                }
                prevWord = words[i];
            }
        }
        // With no match the input string is returned unchanged.
        return (modifiedWords != null ? concatenateStringFromArray(modifiedWords) : str);
    }

    private String concatenateStringFromArray(String[] modifiedWords) {
        StringBuilder stBuilder = new StringBuilder();
        if (modifiedWords != null && modifiedWords.length > 0) {

            for (String string : modifiedWords) {
                // Words are joined with no separator added, so the result keeps only the
                // delimiters that splitString returned as words.
                stBuilder.append(string);
            }
        }
        return stBuilder.toString();
    }

}
