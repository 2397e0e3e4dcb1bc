/*
 * The first candidate demotes the second only when it matches the input's areaName4, ignoring
 * case, and the second does not.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;

/**
 * When the input names an areaName4, a geographic candidate with that areaName4 demotes one
 * without it.
 */
public class GeoAreaName4Filter implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(final Address[] inputAddresses,
            final ICandidate candidate1, final ICandidate candidate2) {
        String inputAreaName4 = inputAddresses[0].getAreaName4();
        if (inputAreaName4 == null) {
            return false;
        }
        // equalsIgnoreCase returns false for a null candidate areaName4, so a candidate lacking
        // one counts as not matching.
        return inputAreaName4.equalsIgnoreCase(((InternalGeographicCandidate)candidate1).getAreaName4())
            && !inputAreaName4.equalsIgnoreCase(((InternalGeographicCandidate)candidate2).getAreaName4());
    }

}
