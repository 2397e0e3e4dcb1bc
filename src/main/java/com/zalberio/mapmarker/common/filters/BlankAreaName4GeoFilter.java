package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;

/**
 * An {@link ICloseMatchFilterRule} that, when the input has no areaName4,
 * prefers a candidate without an areaName4 over one that has an areaName4.
 */
public class BlankAreaName4GeoFilter implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(final Address[] inputAddresses,
            final ICandidate candidate1, final ICandidate candidate2) {
        // Only the first input address is consulted; an empty array throws
        // ArrayIndexOutOfBoundsException.
        Address postalInputAddress = inputAddresses[0];
        // Any non-null areaName4 on the input turns this rule off, whatever the candidates hold.
        if(postalInputAddress.getAreaName4() != null) {
            return false;
        }
        if(((InternalGeographicCandidate)candidate1).getAreaName4() == null && ((InternalGeographicCandidate)candidate2).getAreaName4() != null) {
            return true;
        }
        return false;
    }

}
