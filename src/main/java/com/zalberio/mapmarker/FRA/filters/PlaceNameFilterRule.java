/*
 * Decides whether the other candidate is demoted because the best one matches the input place name
 * better while tying or beating it on every other score. It reads only the first input address,
 * casts both candidates to the FRA candidate type, and returns false whenever that input has no
 * place name. Area name 4 scores join the comparison only when either candidate scored area name 3
 * against area name 4 or the input carries an area name 4.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Demote any candidates where a better scoring Place Name is not used.
 */
public class PlaceNameFilterRule
        implements ICloseMatchFilterRule
{
    /** Constructor - default. */
    public PlaceNameFilterRule()
    {
        // empty
    }

    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate )
    {
        final FRA_InternalCandidateAddress best = (FRA_InternalCandidateAddress) bestCandidate;
        final FRA_InternalCandidateAddress other = (FRA_InternalCandidateAddress) otherCandidate;
        final String inputPlaceName = inputAddresses[0].getPlaceName();

        // Without an input place name the place name scores cannot separate the candidates, so no
        // demotion is made.
        if ( StringUtilities.isEmpty(inputPlaceName)) {
            return false;
        }

        final boolean scoredAN3againstAN4 =
                    (best.isScoredAN3againstAN4() || other.isScoredAN3againstAN4() ||
                    ! StringUtilities.isEmpty(inputAddresses[0].getAreaName4()));

        // Main address, address number and postcode 1 may favour best by any margin, area names
        // must tie exactly, and the type and directional strings must be equal; only then does a
        // strictly higher place name score demote other, e.g. place name scores 100 and 90 with
        // all else tied give true, while 100 and 100 give false.
        if (best.getMainAddressScore() >= other.getMainAddressScore() 
                && best.getAddressNumberScore() >= other.getAddressNumberScore()
                && best.getAreaName1Score() == other.getAreaName1Score() 
                && best.getAreaName2Score() == other.getAreaName2Score()
                && best.getAreaName3Score() == other.getAreaName3Score()
                && (! scoredAN3againstAN4 || best.getAreaName4Score() == other.getAreaName4Score())
                && best.getPostCode1Score() >= other.getPostCode1Score()
                && StringUtilities.equalStrings(best.getPreThoroughfareType(),other.getPreThoroughfareType())
                && StringUtilities.equalStrings(best.getPostThoroughfareType(),other.getPostThoroughfareType())
                && StringUtilities.equalStrings(best.getPostDirectional(),other.getPostDirectional())
                && best.getPlaceNameScore() > other.getPlaceNameScore() ) 
        {
            return true;
        }

        return false;
    }
}
