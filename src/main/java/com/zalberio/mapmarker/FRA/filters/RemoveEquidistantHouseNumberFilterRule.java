/*
 * Demotes the other candidate when it ties the best one on place name, area names, thoroughfare
 * types and directional, is no better on main address or postcode 1, and its house number lies no
 * closer to the input number than the best one's. Distances come from
 * ParsedNumber.computeDifference with a second argument of 1, measured from the main input number
 * and, when present, from its suffix number as well. A candidate matched through a range, or an
 * input with no number, always leads to no demotion.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Demote any candidates whose house number is not closer to the input house number
 * than that of the best candidate, with all other scores the same.
 */
public class RemoveEquidistantHouseNumberFilterRule
        implements ICloseMatchFilterRule
{
    /** Constructor - default. */
    public RemoveEquidistantHouseNumberFilterRule()
    {
        // empty
    }

    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate )
    {
        final FRA_InternalCandidateAddress best = (FRA_InternalCandidateAddress) bestCandidate;
        final FRA_InternalCandidateAddress other = (FRA_InternalCandidateAddress) otherCandidate;
        final ParsedNumber inputPN = inputAddresses[0].getParsedAddressNumber();

        // Area name 4 scores must tie only when either candidate scored area name 3 against area
        // name 4 or the input has an area name 4; otherwise they are ignored.
        final boolean scoredAN3againstAN4 =
                    (best.isScoredAN3againstAN4() || other.isScoredAN3againstAN4() ||
                    ! StringUtilities.isEmpty(inputAddresses[0].getAreaName4()));

        if ( best.getMainAddressScore() >= other.getMainAddressScore() 
                && best.getPlaceNameScore() == other.getPlaceNameScore()
                && best.getAreaName1Score() == other.getAreaName1Score() 
                && best.getAreaName2Score() == other.getAreaName2Score()
                && best.getAreaName3Score() == other.getAreaName3Score()
                && (! scoredAN3againstAN4 || best.getAreaName4Score() == other.getAreaName4Score())
                && best.getPostCode1Score() >= other.getPostCode1Score()
                && StringUtilities.equalStrings(best.getPreThoroughfareType(),other.getPreThoroughfareType())
                && StringUtilities.equalStrings(best.getPostThoroughfareType(),other.getPostThoroughfareType())
                && StringUtilities.equalStrings(best.getPostDirectional(),other.getPostDirectional()) ) 
        {
            // A candidate matched through a range, or a null or empty input number, ends the check
            // with no demotion.
            if (inputPN == null || best.hasMatchingRange() || other.hasMatchingRange() ) {
                return false;
            } else if ( inputPN.isEmpty() ) {
                return false;
            }
            // check house numbers
            final ParsedNumber bestPN = best.getParsedAddressNumber();
            // Without a number on the best candidate there is nothing to compare the other one
            // against.
            if ( bestPN == null || bestPN.isEmpty() ) {
                return false;
            }
            final ParsedNumber otherPN = other.getParsedAddressNumber();
            // A best candidate that has a number always wins over another candidate that lacks
            // one.
            if ( otherPN == null || otherPN.isEmpty() ) {
                return true;
            }
            final long bestDist1 = inputPN.computeDifference( bestPN, 1 );
            final long otherDist1 = inputPN.computeDifference(otherPN , 1);
            
            // Suffix distances stay 0 when the input has no suffix number, so the bestDist2 <=
            // otherDist2 test then passes for every pair.
            long bestDist2 = 0l;
            long otherDist2 = 0l;
            if ( inputPN.getSuffixNumberExists() ) {
                // input house number has a suffix number, so compare distances to it as well
                final ParsedNumber inputSuffixPN = new ParsedNumber( inputPN.getSuffixNumber() );
                bestDist2 = inputSuffixPN.computeDifference( bestPN, 1 );
                otherDist2 = inputSuffixPN.computeDifference( otherPN, 1 );
            }
            // Equal distances count in best's favour, which is how equidistant numbers get
            // demoted, e.g. bestDist1 3 and otherDist1 3 give true while 3 and 2 give false;
            // postcode 2 is checked here although the outer test skips it.
            if ( bestDist1 <= otherDist1 
                    && best.getPostCode1Score() >= other.getPostCode1Score()
                    && best.getPostCode2Score() >= other.getPostCode2Score()
                    && bestDist2 <= otherDist2 ) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }
}
