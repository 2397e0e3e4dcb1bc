package com.zalberio.mapmarker.NLD.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.NLD.address.NLD_ParsedAddress;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * NLD Candidate addressConvertor
 */
public class NLDCandidateConvertor extends CGGECandidateConvertor {
    /** Key of additional field to hold extended postcode. */
    private static final String EXTENDED_POST_CODE = "EXTENDED_POST_CODE";

    /**
     * overridden method to add extended postcode in additional fields, and to
     * return null in exact match mode when the input extended postcode differs
     * from the candidate postcode.
     */
    @Override
    public CandidateAddress covertCandidate(final InternalScoringAddress scoringAddress, final IDataManager dataManager,
            final GeocodeOptions options) throws Exception {
        CandidateAddress candidate = super.covertCandidate(scoringAddress, dataManager, options);

        String extended_pc_input = ((NLD_ParsedAddress) scoringAddress.getParsedAddress()).getExtended_pc_input();
        // Whitespace is stripped so that input "1234 AB" compares as "1234AB" against the
        // candidate postcode.
        extended_pc_input = extended_pc_input == null ? extended_pc_input : extended_pc_input.replaceAll("\\s", "");
        addExtendedPostCodeInAdditionalField(candidate, scoringAddress.getField(FieldType.POST_CODE_FIELD_TYPE),
                extended_pc_input);

        // used for Exact mode where input has an extended postcode
        if ("ExactMode".equals(options.getGeocodeConstraints().getMatchMode())
                && extended_pc_input != null
                && !extended_pc_input.equalsIgnoreCase(candidate.getPostCode1())) {
            // In exact mode, an input extended postcode that differs from the candidate postcode
            // (ignoring case) drops the candidate. The caller gets null.
            return null;
        }

        return candidate;
    }

    @Override
    public ReverseGeocodeCandidateAddress convertToReverseGeocodeCandidateAddress(InternalStreetAddress streetAddress,
            IDataManager dataManager, GeocodeOptions options, IReverseGeocodeConstraints constraints) {
        ReverseGeocodeCandidateAddress candidate = super.convertToReverseGeocodeCandidateAddress(streetAddress,
                dataManager, options, constraints);
        // Reverse geocoding has no input postcode, so the candidate postcode and formatted address
        // are never rewritten here.
        addExtendedPostCodeInAdditionalField(candidate, streetAddress.getField(FieldType.POST_CODE_FIELD_TYPE), null);
        return candidate;
    }

    /**
     * Method to add extended postcode in additional fields for attribute and any
     * suffix present in input.
     */
    private void addExtendedPostCodeInAdditionalField(final AddressImpl candidate,
            final InternalFieldValue postcodeFieldVal, final String extended_pc_input) {
        if (postcodeFieldVal != null) {
            AddressWord[][] extendedPostWords = postcodeFieldVal.getAlternateValues();
            List<String> extendedPCList = new ArrayList<String>();
            if (extendedPostWords != null) {
                for (AddressWord[] addWords : extendedPostWords) {
                    for (AddressWord addWord : addWords) {
                        extendedPCList.add(addWord.getWord());
                    }
                }
            }

            if (!extendedPCList.isEmpty()) {
                // Postcode "1234" with alternates "AB" and "CD" gives "1234AB/1234CD".
                String candidateFourDigitPC = postcodeFieldVal.toString().replaceAll("\\s", "");
                StringBuilder extendedPCValue = new StringBuilder();
                for (String extendedPC : extendedPCList) {
                    extendedPCValue.append(candidateFourDigitPC + extendedPC + '/');
                }
                // Drops the trailing '/'. The list is non-empty here, so there is always one to
                // remove.
                extendedPCValue.setLength(extendedPCValue.length() - 1);
                candidate.getAdditionalFields().put(EXTENDED_POST_CODE, extendedPCValue.toString());

                // update the postcode and FLA only when input has
                // postcode with suffix.
                if (extended_pc_input != null && extendedPostWords != null) {
                    updatePostcodeAndFLA(candidate, extended_pc_input, extendedPCList, candidateFourDigitPC);
                }
            }
        }
    }

    /**
     * method to update the Postcode and FLA for input postcode with suffix
     * along with attribute.
     */
    private void updatePostcodeAndFLA(final AddressImpl candidate, final String extended_pc_input,
            final List<String> extendedPCList, final String candidateFourDigitPC) {

        // The old postcode is captured before setPostalCode changes it, so it can still be found
        // and replaced in the formatted address.
        String postCode = candidate.getPostCode1();
        setPostalCode(candidate, extended_pc_input, extendedPCList, candidateFourDigitPC);

        // if user input has postcode with attribute and reference,
        // then postcode in formatted location address also
        // needs to be replaced as its formed using all postcodes
        // for the corresponding area.
        if (postCode != null && extended_pc_input.length() == 6) {
            String formattedLocation = ((CandidateAddress) candidate).getFormattedLocationAddress();
            ((CandidateAddress) candidate).setFormattedLocationAddress(StringUtilities
                    .replaceFirstOccurenceWith(formattedLocation, postCode, candidate.getPostCode1()));
        }
    }

    /**
     * Method to set the postalcode of candidate for postcode with attribute
     * alone.
     */
    private void setPostalCode(final AddressImpl candidate, final String extended_pc_input,
            final List<String> extendedPCList, final String candidateFourDigitPC) {
        // if user input has postcode with attribute,
        // then set postcode in candidate also to its corresponding
        // reference given in input
        if (candidate.getPostCode1().equalsIgnoreCase(extended_pc_input)) {
            return;
        }
        // The input must have at least four characters. The suffix is everything after them, e.g.
        // "AB" from "1234AB".
        String extendedPCChars = extended_pc_input.substring(4);
        // The candidate postcode changes only when the input suffix is one of the candidate's own
        // alternates.
        for (String extendedPC : extendedPCList) {
            if (extendedPC.equalsIgnoreCase(extendedPCChars)) {
                candidate.setPostCode1(candidateFourDigitPC + extendedPC);
                break;
            }
        }
    }

}
