package com.zalberio.mapmarker.PRT.converter;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;

public class PRTCandidateConvertor extends CGGECandidateConvertor {

    /**
     * new precision code indicating a postalcode level match
     */
    private static final String  EXTENDED_POSTALCODE_PRECISIONCODE = "Z3";
    private static final String  PARTIAL_POSTCODE_PRECISIONCODE = "Z1";
    private static final int EXTENDED_POSTALCODE_LENGTH = 8;
    
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor#convertCandidate(com.zalberio.mapmarker.cgge.address.InternalScoringAddress, com.zalberio.mapmarker.cgge.dp.IDataManager, com.zalberio.mapmarker.cgge.convertor.CGGEFormatter, com.zalberio.mapmarker.IConstraints)
     */
    @Override
    public CandidateAddress convertCandidate(InternalScoringAddress scoringAddress, IDataManager dataManager, CGGEFormatter formatter, IConstraints constraints) throws Exception {
        // this will convert the entire record to a candidate address
        CandidateAddress candidateAddress = super.convertCandidate(scoringAddress, dataManager, formatter, constraints);
        // this will check to see if the precision of the result needs to be adjusted
        return checkForZ3Precision(scoringAddress, candidateAddress);
    }
    
    /**
     * If the precision code was equal to "Z1" and if the postal code was a full postal
     * code then set the "RESULT_CODE" additional field to "Z3"
     * 
     * @param scoringAddress
     * @param candidateAddress
     * @return the candidate address
     */
    private CandidateAddress checkForZ3Precision(InternalScoringAddress scoringAddress, CandidateAddress candidateAddress) {
    	// Only a "Z1" result, compared case-insensitively, can be promoted. Any other precision
    	// code is returned untouched.
    	String precisionCode = candidateAddress.getPrecisionCode();
    	// is the default precision code "Z1"?
        if (PARTIAL_POSTCODE_PRECISIONCODE.equalsIgnoreCase(precisionCode)) {
            InternalFieldValue ifv = scoringAddress.getFields().get(FieldType.POST_CODE_FIELD_TYPE);
            if (ifv != null) {
                AddressWord[] addressWords = ifv.getFieldValue();
                if (addressWords != null && addressWords.length > 0) {
                    // Only the first postcode word is checked. It counts as a full postcode only
                    // when it is exactly 8 characters long, so shorter or longer values keep the
                    // Z1 result.
                    String value = addressWords[0].getWord();
                    // does the postal code represent a full postal code?
                    if (!StringUtilities.isEmpty(value) && value.length() == EXTENDED_POSTALCODE_LENGTH) {
                        HashMap addFields = candidateAddress.getAdditionalFields();
                        // The precision code itself stays Z1. The promotion is reported only
                        // through the RESULT_CODE additional field, which overwrites any value
                        // already stored under that key.
                        addFields.put("RESULT_CODE", EXTENDED_POSTALCODE_PRECISIONCODE);
                    }
                }
            }
        }
        // The same instance is returned, changed in place when it was promoted.
        return candidateAddress;
    }
}
