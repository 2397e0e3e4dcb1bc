package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Geographic centroids: when the input names an area name 4 (a locality or an arrondissement),
 * demote a centroid of the same town whose area name 4 scores worse than the best one's.
 */
public class FRA_GeoAreaName4ScoreFilter implements ICloseMatchFilterRule {

    public boolean demoteOther(final Address[] inputAddresses,
            final ICandidate candidate1, final ICandidate candidate2) {
        if (StringUtilities.isEmpty(inputAddresses[0].getAreaName4())) {
            return false;
        }
        final InternalGeographicCandidate best = (InternalGeographicCandidate) candidate1;
        final InternalGeographicCandidate other = (InternalGeographicCandidate) candidate2;
        return best.getAreaName3Score() >= other.getAreaName3Score()
            && best.getAreaName4Score() > other.getAreaName4Score();
    }
}
