package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USARange;
import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This class implements criteria for determining depending on the house or range numbers of the candidate addresses. <br>
 * <ul>
 * <li>prefer an S4 candidate over a non S4 alias, or over a non S4 high-rise candidate for PR input</li>
 * <li>if both have a matching range, prefer the range whose odd or even numbering fits the
 * input number, then the more specific range</li>
 * <li>if only one candidate has a matching range then pick that one</li>
 * <li>if neither has a matching range, pick on the lower house number difference</li>
 * </ul>
 */
public class PickByHouseNumberFilterRule implements ICloseMatchFilterRule
{

    /**
     * Returns true to demote B. Reads the parsed number of the first input address, which must be
     * a USA_ParsedAddress whenever the S4 test reaches its casts.
     */
    public boolean demoteOther(Address[] inputAddresses, ICandidate candAA, ICandidate candAB)
    {
        USA_InternalCandidateAddress candA = (USA_InternalCandidateAddress)candAA;
        USA_InternalCandidateAddress candB = (USA_InternalCandidateAddress)candAB;
        
        ParsedNumber parsedNumber = inputAddresses[0].getParsedAddressNumber();

        // never demote an S4 candidate in favour of a non S4 one
        if (!candA.isS4() && candB.isS4())
        {
            return false;
        }
        
        // For PR input, B loses only if it is a high-rise address. For other input, B loses only
        // if it is an alias.
        if (candA.isS4() && !candB.isS4() && 
                ((candB.isAlias() &&
                        !((USA_ParsedAddress)inputAddresses[0]).getIsPR()) ||
                        (((USA_ParsedAddress)inputAddresses[0]).getIsPR() && candB.isPRHighriseAddress())))
        {
            return true;
        }

        // if both addresses have a matching range, compare the ranges
        if (parsedNumber != null && candA.hasMatchingRange() && candB.hasMatchingRange())
        {
            USARange rangeA = (USARange)candA.getSegment().getRangeAt(candA.getMatchedRangeNumber(), candA.getSegmentSide());
            USARange rangeB = (USARange)candB.getSegment().getRangeAt(candB.getMatchedRangeNumber(), candB.getSegmentSide());

            // The odd/even check runs only for non-numeric or hyphenated numbers, and only when
            // both ranges report an odd/even value of 0.
            if (rangeA != null && rangeB != null && 
                    (!parsedNumber.isPureNumeric() 
                            || parsedNumber.isHyphenatedNumber() || rangeB.getMatchedRangeNumber().isHyphenatedNumber() || rangeA.getMatchedRangeNumber().isHyphenatedNumber()) &&
                    rangeB.getOddEven() == 0 && rangeA.getOddEven() == 0)
            {
                int p = parsedNumber.isRangeOddEvenBoth();
                int rafnum = rangeA.getParsedFrom().isRangeOddEvenBoth();
                int ratnum = rangeA.getParsedTo().isRangeOddEvenBoth();

                int rbfnum = rangeB.getParsedFrom().isRangeOddEvenBoth();
                int rbtnum = rangeB.getParsedTo().isRangeOddEvenBoth();

                // each range has a single odd/even kind at both ends but the kinds differ:
                // keep A when it fits the input number and B has the other kind
                if (rafnum == ratnum && rbfnum == rbtnum && rafnum != rbfnum && p != 0)
                {
                    switch (p)
                    {
                        // Kinds 1 and 2 are opposites. A range of kind 0 fits either input kind,
                        // but B must be of the opposite kind to lose.
                        case 1:
                            if (rafnum == p || rafnum == 0)
                            {
                                if (rbfnum == 2)
                                    return true;
                            }
                            break;
                            
                        case 2:
                            if (rafnum == p || rafnum == 0)
                            {
                                if (rbfnum == 1)
                                    return true;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
            
            // This is the same number as parsedNumber, so it is non-null in this branch.
            int ancentre = inputAddresses[0].getParsedAddressNumber().getNumFields();
            
            // if a match for the same matchable increments was provided then pick it over one that doesn't
            if (candA.hasMatchingRange() && candB.hasMatchingRange())
            {
                // B matched more number fields, so A cannot win on range specificity, and no later
                // rule in this method runs.
                if (candA.getCntAddressNumberFieldsMatched() < candB.getCntAddressNumberFieldsMatched())
                {
                    return false;
                }
                if (rangeA != null && rangeB != null && rangeA.getParsedFrom() != null && rangeB.getParsedFrom() != null)
                {
                    int rangeaferrcentre = rangeA.getParsedFrom().getNumFields();
                    int rangeberrcentre = rangeB.getParsedFrom().getNumFields();

                    // A's from-number has as many fields as the input and B's has a different
                    // count. For example, input and A have 2 fields and B has 1.
                    if (rangeaferrcentre == ancentre && rangeaferrcentre != rangeberrcentre)
                    {
                        return true;
                    }

                    // Now pick the more specific range
                    if (rangeA.getNumberFieldsMatched() > rangeB.getNumberFieldsMatched())
                    {
                        // demote B
                        return true;
                    }
                }
            }
            
        }
        else if (parsedNumber != null && candA.hasMatchingRange()
                && !candB.hasMatchingRange())
        {
            // demote B
            return true;
        }
        // pick on lower input address number difference
        else if (parsedNumber != null && !candA.isMustMatchHouse() &&
                !candA.hasMatchingRange() && !candB.hasMatchingRange())
        {
            // Both address numbers are reparsed to measure their difference from the input. An
            // empty A number never wins, even against an empty B.
            ParsedNumber pnA = new ParsedNumber(candA.getAddressNumber());
            ParsedNumber pnB = new ParsedNumber(candB.getAddressNumber());
            // candidate A must have an address number to be preferred
            if (!pnA.isEmpty() &&
                    parsedNumber.computeDifference(pnA,
                            1) < parsedNumber.computeDifference(pnB,
                            1))
            {
                // demote B
                return true;
            }
            
        }
        
        return false;
    }

}
