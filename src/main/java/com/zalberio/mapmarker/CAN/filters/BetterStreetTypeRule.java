package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Given two candidates which are exact matches except that they do not
 * have the same streetType type, promote best if it has correct Type.
 */
public class BetterStreetTypeRule implements ICloseMatchFilterRule 
{

    /**
     * If both candidates otherwise score equally, demote the other when
     * the best matches the input street type better.
     * 
     * @param inputAddresses user input
     * @param bestCandidate The top ranked candidate.
     * @param otherCandidate The candidate under consideration.
     * @return true if 'other' should be demoted.
     */
    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate ) 
	{

        // With no input address there is no street type to compare against, so other is kept.
        if(inputAddresses==null || inputAddresses.length<1) 
            return false;

        InternalCandidateAddress best = (InternalCandidateAddress)bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress)otherCandidate;

        //--- Both candidates must otherwise match the input.
        if(best.getMainAddressScore() != other.getMainAddressScore() ||
               best.getPreDirectionalScore() != other.getPreDirectionalScore() ||
                   best.getPostDirectionalScore() != other.getPostDirectionalScore() ||
                   best.getAddressNumberScore() != other.getAddressNumberScore() ||
                   best.getCombinedAdditionalFieldScore() != other.getCombinedAdditionalFieldScore() ) 
        {
            return false;
        }
        // Case 1: input street type is null -> if best has no type and other has one, demote other
        String inputPreType = inputAddresses[0].getPreThoroughfareType();
        String inputPostType = inputAddresses[0].getPostThoroughfareType();
        // When the input has no street type, a candidate without one beats a candidate that has a
        // pre-type or a post-type.
        if ((inputPreType == null)&&(inputPostType == null)) {
            if ((best.getPreThoroughfareType() == null)&&(best.getPostThoroughfareType() == null)&&
                ((other.getPreThoroughfareType() != null)||(other.getPostThoroughfareType() != null))) {
                return true;
            } else {
                return false;
            }
        } 
        // Case 2: input has post-type but not pre-type
        else if (inputPreType == null) {
            // Only a score of exactly 1.0 counts as a match. If both or neither candidates match,
            // control falls through and other is kept.
            if ( best.getPostThoroughfareTypeScore() == 1.0 && other.getPostThoroughfareTypeScore() !=1.0) return true;
            else if ( best.getPostThoroughfareTypeScore() !=1.0 && other.getPostThoroughfareTypeScore() ==1.0) return false;
        } 
        // Case 3: input has a pre-type
        else {
            // Whenever the input has a pre-type, only pre-type scores are compared, even if the
            // input also has a post-type.
            if ( best.getPreThoroughfareTypeScore() == 1.0 && other.getPreThoroughfareTypeScore() != 1.0) return true;
            else if ( best.getPreThoroughfareTypeScore() != 1.0 && other.getPreThoroughfareTypeScore() == 1.0) return false;
        }        
        return false;
    }
}
