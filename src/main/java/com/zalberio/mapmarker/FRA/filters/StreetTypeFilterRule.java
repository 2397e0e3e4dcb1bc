/*
 * Demotes the other candidate when it ties the best one on area names and post directional, is no
 * better on main address, postcode 1 and place name, and differs in a thoroughfare type where only
 * the best one agrees with the input. It casts to the common InternalCandidateAddress and always
 * compares area name 4 scores. The pre type is checked before the post type, and either one alone
 * is enough to return true.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Demote any candidates when the street type doesn't match but another candidate does.
 */
public class StreetTypeFilterRule
        implements ICloseMatchFilterRule
{
    /** Constructor - default. */
    public StreetTypeFilterRule()
    {
        // empty
    }

    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate )
    {
        final InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
        final InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

        if ( best.getMainAddressScore() >= other.getMainAddressScore()
                && best.getAreaName1Score() == other.getAreaName1Score()
                && best.getAreaName2Score() == other.getAreaName2Score()
                && best.getAreaName3Score() == other.getAreaName3Score()
                && best.getAreaName4Score() == other.getAreaName4Score()  // final areaname must be checked
                && best.getPostCode1Score() >= other.getPostCode1Score()
                && best.getPlaceNameScore() >= other.getPlaceNameScore()
                && StringUtilities.equalStrings(best.getPostDirectional(),other.getPostDirectional()) ) 
        {
            // A differing type counts only when best's type equals the input's; e.g. best "Rue",
            // other "Avenue" and input "Rue" give true, while an input of "Avenue" falls through
            // to the post type check.
            if (! StringUtilities.equalStrings(best.getPreThoroughfareType(),other.getPreThoroughfareType()) ) {
                if ( StringUtilities.equalStrings(best.getPreThoroughfareType(),inputAddresses[0].getPreThoroughfareType() )) {
                    return true;
                }
            }
            if (! StringUtilities.equalStrings(best.getPostThoroughfareType(),other.getPostThoroughfareType()) ) {
                if ( StringUtilities.equalStrings(best.getPostThoroughfareType(),inputAddresses[0].getPostThoroughfareType() )) {
                    return true;
                }
            }
        }

        return false;
    }
}
