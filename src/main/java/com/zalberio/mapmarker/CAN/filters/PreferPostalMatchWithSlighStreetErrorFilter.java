package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * When the best candidate matches the full input postal code (FSA and LDU)
 * and its street name has only a slight error, demote a candidate that does
 * not match the postal code.
 */
public class PreferPostalMatchWithSlighStreetErrorFilter implements ICloseMatchFilterRule 
{
    /**
     * the lowest main address score still counted as a slight street error.
     */
    private static final double SLIGHT_STREET_ERROR_THRESHOLD = 0.85;

    /**
     * @param inputAddresses user input
     * @param bestCandidate The top ranked candidate.
     * @param otherCandidate The candidate under consideration.
     * @return true if 'other' should be demoted.
     */
    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate ) 
	{
        CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress)bestCandidate;
        CAN_InternalCandidateAddress other = (CAN_InternalCandidateAddress)otherCandidate;

        boolean bestPostal = best.getPostCode1Score() == 1.0 && best.getPostCode2Score() == 1.0;
        boolean otherPostal = other.getPostCode1Score() == 1.0 && other.getPostCode2Score() == 1.0;

        return bestPostal && !otherPostal && best.getMainAddressScore() >= SLIGHT_STREET_ERROR_THRESHOLD;
    }
}
