package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Picks between perfect address number and street matches.
 */
public class PickBetweenPerfectMatchFilterRule
    implements ICloseMatchFilterRule {
    /**
     * Decide whether the other candidate should be demoted because of this candidate.
     *
     * @param inputAddress The input address the method is trying to match that produced the candidates.
     * @param candAddress  The potential candidate to demote other because of.
     * @param otherAddress The potential candidate to demote because of this candidate.
     * @return true if this candidate address should be demote other because of as a possible match, false otherwise.
     */
    public boolean demoteOther(final Address[] inputAddress,
                               final ICandidate candAddress,
                               final ICandidate otherAddress) {
        boolean demoteOther = false;

        AUS_InternalCandidateAddress candAddr = (AUS_InternalCandidateAddress) candAddress;
        AUS_InternalCandidateAddress otherAddr = (AUS_InternalCandidateAddress) otherAddress;

        // Applies only when both candidates are perfect matches; otherwise nothing is demoted.
        if (candAddr.isPerfectMatch() && otherAddr.isPerfectMatch()) {
            /*
             * Same street address
             */
            String candstr = candAddr.getFormattedStreetAddress();
            String otherstr = otherAddr.getFormattedStreetAddress();

            if (candstr.equals(otherstr)) { //It is an exact street address match so compare on the location.
                String candLocation = candAddr.getFormattedLocationAddress();
                String otherLocation = otherAddr.getFormattedLocationAddress();
                // Same street and location: the lower or equal user dictionary priority value
                // demotes other. Equal priorities return true in both directions.
                if (candLocation.equals(otherLocation)) {
                    //according to user dictionary priority
                    return candAddr.getUserDictionaryPriority() <= otherAddr.getUserDictionaryPriority();
                }
            }

            // The level and unit helper runs with false here, before the input level is compared.
            if (FilterUtils.demoteOtherBasedOnLevelAndUnit(inputAddress[0], candAddr, otherAddr, false)) {
                return true;
            }
            // The input must be an AUS_ParsedAddress, otherwise ClassCastException.
            AUS_ParsedAddress inputAusAddr = (AUS_ParsedAddress) inputAddress[0];
            //try to match the level from input to candidates
            ParsedNumber inputLevelNumber = inputAusAddr.getLevelValue();
            if (inputLevelNumber != null && !inputLevelNumber.isEmpty()) {
                String candLevel = candAddr.getLevelNumber();
                String otherLevel = otherAddr.getLevelNumber();
                // Levels are compared as ParsedNumber values, not as raw strings.
                boolean candMatches = candLevel != null && inputAusAddr.getLevelValue().equals(new ParsedNumber(candLevel));
                boolean otherMatches = otherLevel != null && inputAusAddr.getLevelValue().equals(new ParsedNumber(otherLevel));
                // Keeps other only when it alone matches the input level. When only cand matches,
                // the later rules decide.
                if (!candMatches && otherMatches) {
                    return false;
                }
            }
            // A city match on area name 3 is checked before the house number.
            if (demoteOtherBasedOnInputCityName(inputAddress[0], candAddr, otherAddr)) {
                return true;
            }
            // if one matches the house number and the other doesn't, pick the one matching
            ParsedNumber inputNumber = inputAddress[0].getParsedAddressNumber();
            if (inputNumber != null && !inputNumber.isEmpty()) {
                // A non-GNAF cand that matches the house number demotes other only when other is
                // also non-GNAF.
                if (inputNumber.equals(candAddr.getParsedAddressNumber()) &&
                    !inputNumber.equals(otherAddr.getParsedAddressNumber())) {
                    //If candidate from gnaf then pick it else other not.
                    return candAddr.fromGNAFDictionary() || (!candAddr.fromGNAFDictionary() && !otherAddr.fromGNAFDictionary());
                }
            }
            // matching flags: 8 = missing suffix, 4 = swapped direction
            boolean candHasMissingDirection = candAddr.isMatchingFlagSet(8);
            boolean candHasSwappedDirection = candAddr.isMatchingFlagSet(4);
            boolean otherHasMissingDirection = otherAddr.isMatchingFlagSet(8);
            boolean otherHasSwappedDirection = otherAddr.isMatchingFlagSet(4);

            // Cand with both flags never demotes. Cand with neither demotes other having either
            // flag. Swapped-only demotes other with a missing direction. Missing-only demotes
            // other only when other has both.
            if ((candHasMissingDirection != otherHasMissingDirection) ||
                (candHasSwappedDirection != otherHasSwappedDirection)) {
                // if one has a missing or swapped direction and the other doesn't
                if (candHasMissingDirection && candHasSwappedDirection) {
                    demoteOther = false;
                } else if (!candHasMissingDirection && !candHasSwappedDirection) {
                    demoteOther = otherHasMissingDirection || otherHasSwappedDirection;
                } else if (candHasSwappedDirection) {
                    demoteOther = otherHasMissingDirection;
                } else { //candHasMissingDirection
                    demoteOther = otherHasMissingDirection && otherHasSwappedDirection;
                }
            } else {
                // With identical flags, the loose unit comparison decides.
                return FilterUtils.demoteOtherBasedOnLooseUnitComparison(candAddr, otherAddr);
            }
        }

        return demoteOther;
    }

    /**
     * Returns false whenever any of the three city names is "CITY".
     */
    protected boolean demoteOtherBasedOnInputCityName(final Address inputAddress,
                                                          final Address candAddr,
                                                          final Address otherAddr) {
        String inputCityName = inputAddress.getAreaName3();
        String candCityName = candAddr.getAreaName3();
        String otherCityName = otherAddr.getAreaName3();
        if ("CITY".equals(inputCityName) || "CITY".equals(candCityName) ||
            "CITY".equals(otherCityName)) {
            return false;
        }
        // Demotes only when the input city is non-empty, equals cand's city and differs from
        // other's.
        if (!StringUtilities.isEmpty(inputCityName) && StringUtilities.equalStrings(inputCityName, candCityName) && !StringUtilities.equalStrings(inputCityName, otherCityName)) {
           return true;
        }
        return false;
    }
}
