package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;

/**
 * Of two close geographic candidates, the one with the higher combined score demotes the other.
 */
public class GeoBetterCandidateFilter implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(final Address[] inputAddresses,
            final ICandidate candidate1, final ICandidate candidate2) {
        return ((InternalGeographicCandidate)candidate1).getCombinedScore()
            > ((InternalGeographicCandidate)candidate2).getCombinedScore();
    }

}
