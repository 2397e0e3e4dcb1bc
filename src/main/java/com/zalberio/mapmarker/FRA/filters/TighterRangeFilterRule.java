/*
 * Demotes the other candidate when both were matched through an address range on the same street
 * and area, and the best candidate's range covers fewer addresses. It compares the candidates'
 * actual field strings rather than scores: main address, thoroughfare types, directional, place
 * name, area names 1 to 3 and postcode 1. Area name 4 joins only when either candidate scored area
 * name 3 against area name 4 or the input has an area name 4. Each range is taken from the
 * candidate's segment, looked up by its matched range number and segment side.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Demote any candidates where another candidate has a tighter address ranges with
 * all other values the same.
 */
public class TighterRangeFilterRule
        implements ICloseMatchFilterRule
{
    /** Constructor - default. */
    public TighterRangeFilterRule()
    {
        // empty
    }

    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate )
    {
        final FRA_InternalCandidateAddress best = (FRA_InternalCandidateAddress) bestCandidate;
        final FRA_InternalCandidateAddress other = (FRA_InternalCandidateAddress) otherCandidate;
        final boolean scoredAN3againstAN4 =
                (best.isScoredAN3againstAN4() || other.isScoredAN3againstAN4() ||
                ! StringUtilities.isEmpty(inputAddresses[0].getAreaName4()));
        final ParsedNumber inputPN = inputAddresses[0].getParsedAddressNumber();

        // Both candidates must carry a matching range, because the lookup below relies on each
        // matched range number; the input number is only tested for null and is not used further.
        if (inputPN == null || ! best.hasMatchingRange() || ! other.hasMatchingRange()) {
            return false;
        }

        if ( StringUtilities.equalStrings(best.getMainAddress(),other.getMainAddress()) 
                && StringUtilities.equalStrings(best.getPreThoroughfareType(),other.getPreThoroughfareType())
                && StringUtilities.equalStrings(best.getPostThoroughfareType(),other.getPostThoroughfareType())
                && StringUtilities.equalStrings(best.getPostDirectional(),other.getPostDirectional())
                && StringUtilities.equalStrings(best.getPlaceName(),other.getPlaceName())
                && StringUtilities.equalStrings(best.getAreaName1(),other.getAreaName1())
                && StringUtilities.equalStrings(best.getAreaName2(),other.getAreaName2())
                && StringUtilities.equalStrings(best.getAreaName3(),other.getAreaName3())
                && (! scoredAN3againstAN4 || StringUtilities.equalStrings(best.getAreaName4(),other.getAreaName4()))
                && StringUtilities.equalStrings(best.getPostCode1(),other.getPostCode1()) ) 
        {
            final Range bestRange = best.getSegment().getRangeAt(best.getMatchedRangeNumber(), best.getSegmentSide());
            final Range otherRange = other.getSegment().getRangeAt(other.getMatchedRangeNumber(), other.getSegmentSide());

            // A missing range on either side stops the comparison; equal counts give false, so
            // only a strictly narrower best range demotes, e.g. 10 addresses against 20.
            if (bestRange != null && otherRange != null) {
                final long bestCount = bestRange.computeAddressesInRange();
                final long otherCount = otherRange.computeAddressesInRange();
    
                if ( bestCount < otherCount ) {
                    return true;
                }
            }
        }
        return false;
    }
}
