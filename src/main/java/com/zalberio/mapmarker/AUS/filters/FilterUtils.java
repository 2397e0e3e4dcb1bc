package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_CandidateConstants;
import com.zalberio.mapmarker.AUS.AUS_GNAFInfoData;
import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Comparisons shared by the Australian close match filter rules. Each method tells whether the
 * other candidate should be demoted because of the candidate.
 */
class FilterUtils {

    private FilterUtils() {
    }

    /**
     * The candidate whose unit value is the input's demotes the other whose unit value is not;
     * with bCompareLevel the level number is compared with the input level first in the same way.
     */
    static boolean demoteOtherBasedOnLevelAndUnit(Address input, AUS_InternalCandidateAddress cand,
            AUS_InternalCandidateAddress other, boolean bCompareLevel) {
        if (bCompareLevel && input instanceof AUS_ParsedAddress) {
            ParsedNumber inputLevel = ((AUS_ParsedAddress) input).getLevelValue();
            if (inputLevel != null && !inputLevel.isEmpty()) {
                String level = inputLevel.getCombinedAddressNumber();
                boolean candMatches = StringUtilities.equalStrings(level, cand.getLevelNumber());
                boolean otherMatches = StringUtilities.equalStrings(level, other.getLevelNumber());
                if (candMatches != otherMatches) {
                    return candMatches;
                }
            }
        }
        String unitValue = input.getUnitValue();
        if (!StringUtilities.isEmpty(unitValue)) {
            return StringUtilities.equalStringsIgnoreCase(unitValue, cand.getUnitValue())
                    && !StringUtilities.equalStringsIgnoreCase(unitValue, other.getUnitValue());
        }
        return false;
    }

    /**
     * The candidate demotes the other when it scores better on the unit number, or equal on the
     * unit number and better on the unit type.
     */
    static boolean demoteOtherBasedOnLooseUnitComparison(AUS_InternalCandidateAddress cand, AUS_InternalCandidateAddress other) {
        if (cand.getUnitNumberScore() != other.getUnitNumberScore()) {
            return cand.getUnitNumberScore() > other.getUnitNumberScore();
        }
        return cand.getUnitTypeScore() > other.getUnitTypeScore();
    }

    /**
     * @return true when the street name, its types and directionals all scored perfectly
     */
    static boolean isPerfectStreetPortion(AUS_InternalCandidateAddress cand) {
        return cand.getMainAddressScore() == 1.0
                && cand.getPreThoroughfareTypeScore() == 1.0
                && cand.getPostThoroughfareTypeScore() == 1.0
                && cand.getPreDirectionalScore() == 1.0
                && cand.getPostDirectionalScore() == 1.0;
    }

    /**
     * Without an input number, the candidate demotes the other when it has a valid and better
     * (lower) GNAF reliability, or the same reliability and a higher confidence.
     */
    static boolean demoteOtherBasedOnGNAFDataWithEmptyInputNumber(AUS_GNAFInfoData candInfo,
            AUS_GNAFInfoData otherInfo, ParsedNumber inputNumber) {
        if (inputNumber != null && !inputNumber.isEmpty()) {
            return false;
        }
        if (candInfo.getReliability() != otherInfo.getReliability()) {
            return candInfo.getReliability() < otherInfo.getReliability();
        }
        return candInfo.getConfidence() > otherInfo.getConfidence();
    }

    /**
     * The candidate with a valid GNAF confidence and reliability demotes the other whose GNAF
     * data is missing or invalid.
     */
    static boolean demoteOtherBasedOnInvalidGNAFConfidenceAndReliability(AUS_GNAFInfoData candInfo,
            AUS_GNAFInfoData otherInfo, ParsedNumber inputNumber) {
        if (!isValid(candInfo)) {
            return false;
        }
        return !isValid(otherInfo);
    }

    /**
     * Of two candidates with GNAF data, a higher confidence demotes the other, then a better
     * (lower) reliability.
     */
    static boolean demoteOtherBasedOnGNAFConfidenceAndReliability(AUS_InternalCandidateAddress cand,
            AUS_InternalCandidateAddress other, ParsedNumber inputNumber) {
        AUS_GNAFInfoData candInfo = cand.getGNAFInfoData();
        AUS_GNAFInfoData otherInfo = other.getGNAFInfoData();
        if (!isValid(candInfo) || !isValid(otherInfo)) {
            return false;
        }
        if (candInfo.getConfidence() != otherInfo.getConfidence()) {
            return candInfo.getConfidence() > otherInfo.getConfidence();
        }
        return candInfo.getReliability() < otherInfo.getReliability();
    }

    private static boolean isValid(AUS_GNAFInfoData info) {
        return info != null && info.getConfidence() != AUS_CandidateConstants.INVALID_CONFIDENCE
                && info.getReliability() != AUS_CandidateConstants.INVALID_RELIABILITY;
    }
}
