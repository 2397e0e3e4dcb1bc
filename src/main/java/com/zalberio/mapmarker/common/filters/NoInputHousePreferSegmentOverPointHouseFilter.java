package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

/**
 * When the input has no house number, a candidate on a street segment demotes one on a house
 * point segment, since no house was asked for.
 */
public class NoInputHousePreferSegmentOverPointHouseFilter implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(final Address[] inputAddresses,
            final ICandidate candidate1, final ICandidate candidate2) {
        String inputHouse = inputAddresses[0].getAddressNumber();
        if (inputHouse != null && inputHouse.trim().length() > 0) {
            return false;
        }
        InternalCandidateAddress ica1 = (InternalCandidateAddress)candidate1;
        InternalCandidateAddress ica2 = (InternalCandidateAddress)candidate2;
        return ica1.getSegment() != null && ica2.getSegment() != null
            && !ica1.getSegment().isHouseSegment() && ica2.getSegment().isHouseSegment();
    }

}
