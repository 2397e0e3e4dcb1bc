package com.zalberio.mapmarker.ARG.converter;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;

/**
 * Converts candidates and marks 8-digit post code matches with result code Z3.
 */
public class ARGCandidateConvertor  extends CGGECandidateConvertor {

   private static final String EXTENDED_POST_CODE = "Z3";

   private static final String POST_CODE_PRE_VALUE = "Z1";

   private static final int EIGHT_DIGIT_LENGTH = 8;

    /**
     * Convert an internal scoring address into a candidate address
     * @throws Exception Internal Java exception
     * @param scoringAddress Internal scoring address
     * @param dataManager Data manager
     * @param options Geocoding options
     * @return CandidateAddress CandidatAddress object
     */
    public CandidateAddress covertCandidate(InternalScoringAddress scoringAddress,
                                            IDataManager dataManager,
                                            GeocodeOptions options) throws Exception {

        // The superclass builds the whole candidate. This method only adds a result code on top of
        // it.
        CandidateAddress candidateAddress = super.covertCandidate(scoringAddress, dataManager, options);

        // A null or empty precision code leaves the candidate unchanged.
        String precisionCode = candidateAddress.getPrecisionCode();
        if (!StringUtilities.isEmpty(precisionCode)) {
            // update the precision field to Z3
            if (precisionCode.equalsIgnoreCase(POST_CODE_PRE_VALUE)) {

                // find out whether it's a 8-digit Post Code
                InternalFieldValue ifv = scoringAddress
                    .getFields().get(FieldType.POST_CODE_FIELD_TYPE);
                if (ifv != null) {

                    AddressWord[] addressWords = ifv.getFieldValue();
                    if (addressWords!= null && addressWords.length > 0) {
                        // Only the first word of the post code field is examined.
                        String value = addressWords[0].getWord();

                        // Only the length is checked, not the characters. Any 8-character word
                        // qualifies, for example "12345678".
                        if (!StringUtilities.isEmpty(value) &&
                            value.length() == EIGHT_DIGIT_LENGTH) {

                            // The Z1 precision code is kept, and RESULT_CODE Z3 is added alongside
                            // it in the additional fields.
                            HashMap addFields = candidateAddress.getAdditionalFields();
                            addFields.put("RESULT_CODE", EXTENDED_POST_CODE);
                        }
                    }
                }
            }
        }

        return candidateAddress;
    }

}
