/*
 * Breaks exact ties between two address candidates, at least one of which comes from the GNAF
 * dictionary, by answering whether the other candidate should be demoted. It acts only when both
 * candidates have equal combined address, additional-field and parser-field scores and the same
 * formatted location, and the input is not a bare place name. Without address numbers, it decides
 * by LOT range-unit matches and then by GNAF reliability and confidence. With address numbers, it
 * decides by unit, level and FilterUtils GNAF helpers, and finally by whether each range's house
 * number comes from a lot number. False only means this candidate gives no reason to demote the
 * other.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_GNAFInfoData;
import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_Range;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Looks at the confidence and reliability of the match from the GNAF data to determine the ranking of the GNAF candidates.
 */
public class ExamineGNAFInfoFilterRule implements ICloseMatchFilterRule {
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
        // Both casts assume only internal candidate addresses reach this filter; any other
        // ICandidate throws ClassCastException.
        AUS_InternalCandidateAddress candAddr = (AUS_InternalCandidateAddress) candAddress;
        AUS_InternalCandidateAddress otherAddr = (AUS_InternalCandidateAddress) otherAddress;
        if (!candAddr.fromGNAFDictionary() && !otherAddr.fromGNAFDictionary()) {
            return false;
        }
        // An input with a place name but no main address is left to other rules; only element 0 of
        // the input array is ever read.
        if (StringUtilities.isEmpty(inputAddress[0].getMainAddress()) && !StringUtilities.isEmpty(inputAddress[0].getPlaceName())) {
            return false;
        }
        // Any difference in these three scores means the candidates are not tied, so this rule
        // stays neutral.
        if (candAddr.getCombinedAddressScore() != otherAddr.getCombinedAddressScore()
            || candAddr.getCombinedAdditionalFieldScore() != otherAddr.getCombinedAdditionalFieldScore()
            || candAddr.getAdditionalParserFieldsScore() != otherAddr.getAdditionalParserFieldsScore()) {
            return false;
        }
        if (!candAddr.getFormattedLocationAddress().equals(otherAddr.getFormattedLocationAddress()))
            return false;
        String formattedStreet = AUS_AddressUtils.getFormattedStreetPortion(candAddr, null, false);
        String otherStreet = AUS_AddressUtils.getFormattedStreetPortion(otherAddr, null, false);
        String addressNumber = candAddr.getAddressNumber();
        String otherAddressNumber = otherAddr.getAddressNumber();
        // The input counts as a lot address when generic field 4 is exactly LOT, or else when the
        // unit type is LOT and the unit value is null; for example, unit type LOT with no unit
        // value gives true.
        boolean bDenotesLot = StringUtilities.equalStrings("LOT", inputAddress[0].getGenericField4());
        if (!bDenotesLot) {
            bDenotesLot = (inputAddress[0].getUnitValue() == null && StringUtilities.equalStrings("LOT", inputAddress[0].getUnitType()));
        }
        // Neither candidate has an address number, so the decision rests on range units for lot
        // input and then on GNAF data.
        if (addressNumber == null && otherAddressNumber == null) {
            AUS_Range bestRange;
            AUS_Range otherRange;
            if (bDenotesLot) {
                //at this point it is already matched to the same address locator geocode so we want to pick the best range match
                if (candAddr.hasMatchingRange() != otherAddr.hasMatchingRange()) {
                    // When only one candidate has a matching range, that candidate wins: true if
                    // it is candAddr, false if it is otherAddr.
                    return candAddr.hasMatchingRange();
                } else if (candAddr.hasMatchingRange()) {
                    // The ranges are looked up by matched range number and segment side, which is
                    // valid here because both candidates have a matching range.
                    bestRange = (AUS_Range) candAddr.getSegment().getRangeAt(candAddr.getMatchedRangeNumber(), candAddr.getSegmentSide());
                    otherRange = (AUS_Range) otherAddr.getSegment().getRangeAt(otherAddr.getMatchedRangeNumber(), otherAddr.getSegmentSide());
                    // Only a disagreement on range-unit matching decides here; if both ranges
                    // agree, control falls through to the GNAF comparison.
                    if (bestRange.hasMatchingRangeUnit() != otherRange.hasMatchingRangeUnit()) {

                        String value = inputAddress[0].getUnitValue();
                        String type = inputAddress[0].getUnitType();
                        boolean denotesLot = StringUtilities.equalStrings("LOT", type);
                        if (denotesLot || (StringUtilities.isEmpty(value) && StringUtilities.isEmpty(type))) {
                            String parsedLotNumber = inputAddress[0].getGenericField4();
                            // An empty generic field 4, or one beginning with LOT, prefers the
                            // range without a unit match; any other lot number, or a non-lot unit
                            // type, prefers the range with one.
                            if (StringUtilities.isEmpty(parsedLotNumber) || parsedLotNumber.startsWith("LOT")) {
                                return !bestRange.hasMatchingRangeUnit();
                            }
                            return bestRange.hasMatchingRangeUnit();
                        } else {
                            return bestRange.hasMatchingRangeUnit();
                        }
                    }
                }
            }
            if (candAddr.fromGNAFDictionary() && otherAddr.fromGNAFDictionary()) {
                if (candAddr.fromGNAFDictionary()) {
                    AUS_GNAFInfoData candGnafInfoData = candAddr.getGNAFInfoData();
                    AUS_GNAFInfoData otherGnafInfoData = otherAddr.getGNAFInfoData();
                    // Missing GNAF info on otherAddr demotes it, even when candAddr's own info is
                    // also null.
                    if (otherGnafInfoData == null)
                        return true;
                    if (candGnafInfoData != null) {
                        // Reliability 127 decides only when exactly one side has it: cand 127 with
                        // other 2 gives false, and cand 2 with other 127 gives true; if both or
                        // neither have it, the checks continue.
                        if (candGnafInfoData.getReliability() == 127) {
                            if (otherGnafInfoData.getReliability() != 127) {
                                return false;
                            }
                        } else if (otherGnafInfoData.getReliability() == 127) {
                            return true;
                        }
                        // With an empty input number, the FilterUtils helper can only force a
                        // demotion; if it answers false, the block ends in false.
                        if (candAddr.getInputNumber() == null || candAddr.getInputNumber().isEmpty()) {
                            if (FilterUtils.demoteOtherBasedOnGNAFDataWithEmptyInputNumber(
                                    candGnafInfoData, otherGnafInfoData, candAddr.getInputNumber())) {
                                return true;
                            }
                        } else {
                            // A non-negative confidence beats a negative one: cand 0 with other -1
                            // returns true, and cand -1 with other 0 returns false; values on the
                            // same side fall through to false.
                            if (candGnafInfoData.getConfidence() > -1 && otherGnafInfoData.getConfidence() < 0) {
                                return true;
                            } else if (candGnafInfoData.getConfidence() < 0 && otherGnafInfoData.getConfidence() > -1) {
                                return false;
                            }
                        }
                    }
                }
                return false;
            } else if (candAddr.fromGNAFDictionary()) {
                // Only candAddr is from GNAF here, so the non-GNAF other is not demoted.
                return false;
            } else {
                // Only otherAddr is from GNAF here, because the case with neither from GNAF
                // returned earlier.
                return true;
            }
        } else {
            boolean bFoundNeedToDemoteOther = false;
            // True only when candAddr has a number and both numbers are equal strings; a null
            // number on candAddr makes it false.
            boolean bScoresAreEqual = addressNumber != null && addressNumber.equals(otherAddressNumber);
            // The unit, level and GNAF checks run only for the same number on the same street
            // portion; otherwise control goes straight to the range comparison.
            if (bScoresAreEqual && formattedStreet.equals(otherStreet)) {
                //if there is a unit number match then we automatically pick that one
                if (candAddr.getUnitNumberScore() > otherAddr.getUnitNumberScore()) {
                    // A higher unit number score wins outright; on equal unit number scores, a
                    // higher unit type score wins.
                    return true;
                } else if (candAddr.getUnitNumberScore() == otherAddr.getUnitNumberScore() && candAddr.getUnitTypeScore() > otherAddr.getUnitTypeScore()) {
                    return true;
                }
                //then check level
                ParsedNumber inputLevel = candAddr.getInputLevelNumber();
                String levelNumber = candAddr.getLevelNumber();
                String otherLevelNumber = otherAddr.getLevelNumber();

                // Stays null when the input has no level, which turns off the first level
                // preference below.
                String inputLevelNumberStr = null;
                if (inputLevel != null)
                    inputLevelNumberStr = inputLevel.getCombinedAddressNumber();

                //first choice is to pick matches with the same level number as the input
                if (inputLevelNumberStr != null && !StringUtilities.equalStrings(candAddr.getLevelNumber(), otherAddr.getLevelNumber())) {
                    // When the candidates' levels differ, the one equal to the input level wins;
                    // if neither equals it, this check makes no decision.
                    if (StringUtilities.equalStrings(candAddr.getLevelNumber(), inputLevel.getCombinedAddressNumber())) {
                        return true;
                    } else if (StringUtilities.equalStrings(otherAddr.getLevelNumber(), inputLevel.getCombinedAddressNumber())) {
                        return false;
                    }
                }

                //if one has a matching unit value and the other does not then pick the matching one
                if (!StringUtilities.equalStrings(candAddr.getUnitValue(), otherAddr.getUnitValue())) {
                    String unitValue = inputAddress[0].getUnitValue();
                    // Unit values follow the same pattern, compared against the input's unit
                    // value.
                    if (StringUtilities.equalStrings(candAddr.getUnitValue(), unitValue)) {
                        return true;
                    } else if (StringUtilities.equalStrings(otherAddr.getUnitValue(), unitValue)) {
                        return false;
                    }
                }

                AUS_GNAFInfoData candGnafInfoData = candAddr.getGNAFInfoData();
                AUS_GNAFInfoData otherGnafInfoData = otherAddr.getGNAFInfoData();

                // Two FilterUtils GNAF checks follow, first on invalid confidence and reliability
                // and then on the values themselves; either can only force true.
                if (FilterUtils.demoteOtherBasedOnInvalidGNAFConfidenceAndReliability(candGnafInfoData, otherGnafInfoData, candAddr.getInputNumber()))
                    return true;

                if (FilterUtils.demoteOtherBasedOnGNAFConfidenceAndReliability(candAddr, otherAddr, candAddr.getInputNumber())) {
                    return true;
                }
                // With GNAF info on both sides and differing levels, a level equal to the input's
                // decides, and otherAddr's level is checked first.
                if (candGnafInfoData != null && otherGnafInfoData != null && !StringUtilities.equalStrings(levelNumber, otherLevelNumber)) {
                    if (StringUtilities.equalStrings(inputLevelNumberStr, otherLevelNumber)) {
                        return false;
                    } else if (StringUtilities.equalStrings(inputLevelNumberStr, levelNumber)) {
                        return true;
                    }
                }
                // If this last unit-and-level helper does not demote, control continues to the
                // range comparison.
                if (FilterUtils.demoteOtherBasedOnLevelAndUnit(inputAddress[0], candAddr, otherAddr, true))
                    return true;
            }

            //the level and unit is most important and that has been followed by the LOT handling
            if (!StringUtilities.isEmpty(inputAddress[0].getAddressNumber())) {
                // The range comparison applies only when the input has an address number; without
                // one, the result is false.
                AUS_Range bestRange = null;
                AUS_Range otherRange = null;

                // Matched ranges are preferred over closest ranges, and a pair is compared only
                // when both candidates have ranges of the same kind.
                if (candAddr.hasMatchingRange() && otherAddr.hasMatchingRange()) {
                    bestRange = (AUS_Range) candAddr.getSegment().getRangeAt(candAddr.getMatchedRangeNumber(), candAddr.getSegmentSide());
                    otherRange = (AUS_Range) otherAddr.getSegment().getRangeAt(otherAddr.getMatchedRangeNumber(), otherAddr.getSegmentSide());
                }
                //in this case pick the best matching range if any
                else if (candAddr.hasClosestRange() && otherAddr.hasClosestRange()) {
                    bestRange = (AUS_Range) candAddr.getSegment().getRangeAt(candAddr.getClosestRangeNumber(), candAddr.getClosestSegmentSide());
                    otherRange = (AUS_Range) otherAddr.getSegment().getRangeAt(otherAddr.getClosestRangeNumber(), otherAddr.getClosestSegmentSide());
                } else if (candAddr.hasMatchingRange() && !otherAddr.hasMatchingRange()) {
                    // When only one candidate has a matching range, that candidate wins.
                    return true;
                } else if (otherAddr.hasMatchingRange() && !candAddr.hasMatchingRange()) {
                    return false;
                } else if (otherRange == null && bestRange == null) {
                    // This branch is reached only when neither range was assigned, so past this
                    // chain both ranges are set.
                    return false;
                }
                //at this point it is already matched to the same address locator geocode so we want to pick the best range match

                if (bDenotesLot) {
                    // For lot input, the range whose house number comes from a lot number is
                    // preferred; otherwise, the range whose house number does not.
                    if (bestRange.isHouseFromLotNumber() && !otherRange.isHouseFromLotNumber()) {
                        bFoundNeedToDemoteOther = true;
                    }
                } else if (!bestRange.isHouseFromLotNumber() && otherRange.isHouseFromLotNumber()) {
                    bFoundNeedToDemoteOther = true;
                }
            }

            // False also covers a tie in which both ranges agree on the lot flag.
            return bFoundNeedToDemoteOther;
        }
    }
}
