package com.zalberio.mapmarker.JPN;

import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

import java.util.Map;

/**
 * Candidate filter that clears close-match flags so fewer candidates stay close matches.
 */
public class JPNCandidateFilter extends CGGECandidateFilter {
    
    @Override
    public void filterMultipleCloseCandidates(InternalCandidateList internalCandList, ParsedAddress addr,
            GeocodeOptions options) throws CGGERuntimeException, CGGEInternalException {
        // perform standard filter first
        super.filterMultipleCloseCandidates(internalCandList, addr, options);
        
        // A null list counts as having no close matches.
        int closeMatches = (internalCandList == null) ? 0 : internalCandList.getNumberOfCloseMatches();
        
        if (closeMatches > 1) {
            InternalScoringAddress cand = internalCandList.getIndexedCandidate(0);
            
            // When the top candidate has address type 2, it stays the only close match.
            if (cand.getAddressType() == 2) {
                // remove the close match flag for any other matches
                for (int i = 1; i < closeMatches; i++) {
                    // Starts at 1 so the top candidate keeps its flag, matching the count of 1 set
                    // below.
                    internalCandList.getIndexedCandidate(i).setCloseMatch(false);
                }
                internalCandList.setNumberOfCloseMatches(1);
            }
            
        }
    }
    
    @Override
    public void filterCandidates(InternalCandidateList candList, ParsedAddress parsedAddr, GeocodeOptions options) 
            throws CGGERuntimeException, CGGEInternalException {
        // The base filter runs first, so the close candidates checked next are the ones it left.
        super.filterCandidates(candList, parsedAddr, options);
        filterFalseLngCandidate(candList, parsedAddr, options);
    }
    
    /**
     * Filters false close candidates when the geocode type is 1, there are close candidates and the input and the
     * first close candidate are not both Latin. Close candidates are degraded from the first one that has no
     * non-numeric field match.
     * @param candList candidate list.
     * @param parsedAddr Parsed address.
     * @param options geocoding options.
     */
    void filterFalseLngCandidate(InternalCandidateList candList, ParsedAddress parsedAddr, GeocodeOptions options) {
        // Filtering is skipped only for Latin input against an English data set, judged on the top
        // candidate.
        if ((options.getGeocodeType() == 1) && candList.hasCloseCandidates()
                && !isLatinInputAndCandidate(candList.getIndexedCandidate(0), parsedAddr)) {
            filterNonAreaMatchingCandidates(candList, parsedAddr, options);
        }
    }
    
    /**
     * This method checks if the candidate data set language is English and the input area names use Latin
     * characters. Otherwise return false.
     * @param cand A candidate. Not null.
     * @param parsedAddr Parsed address.
     * @return if the criteria are met, true. Otherwise false.
     */
    private boolean isLatinInputAndCandidate(InternalScoringAddress cand, ParsedAddress parsedAddr) {
        boolean isLatinLng = false;
        
        // Any language other than "en", in any case, returns false without looking at the input.
        if ("en".equalsIgnoreCase(cand.getDataSetInfo().getLanguage())) {
            isLatinLng = hasLatinAreaNameInput(parsedAddr);
        }
        
        return isLatinLng;
    }
    
    private boolean hasLatinAreaNameInput(ParsedAddress parsedAddr) {
        // Stops at the first of these fields that has a Latin word.
        return hasLatinCharacters(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE))
                || hasLatinCharacters(parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE))
                || hasLatinCharacters(parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE))
                || hasLatinCharacters(parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE))
                || hasLatinCharacters(parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE));
    }
    
    private boolean hasLatinCharacters(AddressWord[] addrWords) {
        if (addrWords != null) {
            for (AddressWord addrWord : addrWords) {
                if (hasLatinCharacters(addrWord.getWordChars())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * This method checks if the word uses uppercase Latin characters or not.
     * @param wordChars a word in char array. Not null.
     * @return if the word uses uppercase Latin characters, true. Otherwise false.
     */
    private boolean hasLatinCharacters(char[] wordChars) {
        for (char ch : wordChars) {
            // Only uppercase ASCII A to Z counts: "Tokyo" is Latin, "tokyo" is not.
            if (ch >= 'A' && ch <= 'Z') {
                return true;
            }
        }
        return false;
    }
    
    private void filterNonAreaMatchingCandidates(InternalCandidateList candList, ParsedAddress addr,
            GeocodeOptions options) {
        // Without any area input, no candidate is degraded.
        if (hasSeperateAreaInput(addr)) {
            int closeCount = candList.getNumberOfCloseMatches();
            
            // find the first close candidate without a non-numeric field match
            int checkedCandNdx = 0;
            
            // Relies on the close candidates occupying indexes 0 to closeCount - 1.
            for (; checkedCandNdx < closeCount; checkedCandNdx++) {
                InternalScoringAddress cand = candList.getIndexedCandidate(checkedCandNdx);
                
                if (!hasNonNumericFieldMatch(cand)) {
                    break;
                }
            }
            
            // degrade the close candidates from that index on
            if (checkedCandNdx < closeCount) {
                degradeCloseMatches(candList, checkedCandNdx);
            }
        }
    }
    
    /**
     * A field counts as input whenever it is not null, even if it holds no words.
     */
    private boolean hasSeperateAreaInput(ParsedAddress addr) {
        return !isEmptyField(addr, FieldType.POST_ADDRESS_FIELD_TYPE)
                || !isEmptyField(addr, FieldType.AREA_NAME_1_FIELD_TYPE)
                || !isEmptyField(addr, FieldType.AREA_NAME_2_FIELD_TYPE)
                || !isEmptyField(addr, FieldType.AREA_NAME_3_FIELD_TYPE)
                || !isEmptyField(addr, FieldType.AREA_NAME_4_FIELD_TYPE);
    }
    
    /**
     * Clears the close match flag of the close candidates from the given index on and sets the close match count
     * to that index.
     * @param candList Candidate list that may contain close match candidates.
     * @param from index position of the candidate list must be degraded from.
     */
    private void degradeCloseMatches(InternalCandidateList candList, int from) {
        int closeCount = candList.getNumberOfCloseMatches();
        
        // downgrade all close candidates from the given index on
        for (int checkedCandNdx = from; checkedCandNdx < closeCount; checkedCandNdx++) {
            candList.getIndexedCandidate(checkedCandNdx).setCloseMatch(false);
        }
        // A start index of 0 leaves no close matches.
        candList.setNumberOfCloseMatches(from);
    }
    
    private boolean hasNonNumericFieldMatch(InternalScoringAddress cand) {
        Map<FieldType, FieldScore> scores = cand.getFieldScores();
        
        if (scores != null) {
            for (Map.Entry<FieldType, FieldScore> scoreEn : scores.entrySet()) {
                FieldType type = scoreEn.getKey();
                
                // Postcode, street name and address number scores are ignored. Any other field
                // must score above 0.3; exactly 0.3 does not count. A null score map gives false.
                if (type != FieldType.POST_CODE_FIELD_TYPE && type != FieldType.STREET_NAME_FIELD_TYPE
                        && type != FieldType.ADDRESS_NUMBER_FIELD_TYPE) {
                    FieldScore score = scoreEn.getValue();
                    
                    if (score != null && score.m_value > 0.3) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    private boolean isEmptyField(ParsedAddress addr, FieldType type) {
        return addr.getField(type) == null;
    }
}
