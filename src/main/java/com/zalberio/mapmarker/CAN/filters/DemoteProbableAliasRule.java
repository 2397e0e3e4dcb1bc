package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * A rule to demote a candidate address if it differs from the best only
 * with respect to the street type. In this situation it is likely that the
 * best candidate is an alias for the other candidate.
 * 
 * I.e. King Street is an alias for King Road. 
 */
public class DemoteProbableAliasRule implements ICloseMatchFilterRule 
{

    /**
     * If the best and the other candidate are on the same segment and score
     * equally, and the best's street types exactly match the input while
     * the other's do not, then demote the other.
     * 
     * @param inputAddresses user input
     * @param bestCandidate The top ranked candidate.
     * @param otherCandidate The candidate under consideration.
     * @return true if 'other' should be demoted.
     */
    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate ) 
	{

        // With no input address there is no street type to match, so other is kept.
        if(inputAddresses==null || inputAddresses.length<1) 
            return false;

        InternalCandidateAddress best = (InternalCandidateAddress)bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress)otherCandidate;

        //--- The candidates must be on the same segment.
        if( !StringUtilities.equalStrings( best.getSegment().getSegmentId(), other.getSegment().getSegmentId() ) ) 
        {
            return false;
        }

        //--- Both candidates must otherwise match the input for the given fields.
        if(best.getMainAddressScore() != other.getMainAddressScore()         ||
            best.getPreDirectionalScore() != other.getPreDirectionalScore()  ||
            best.getPostDirectionalScore() != other.getPostDirectionalScore()||
            best.getAddressNumberScore() != other.getAddressNumberScore()    ||
            best.getCombinedAddressScore() != other.getCombinedAddressScore()||
            best.getCombinedAdditionalFieldScore() != other.getCombinedAdditionalFieldScore() ) 
        {
            return false;
        }

        String inputPreType = inputAddresses[0].getPreThoroughfareType();
        String inputPostType = inputAddresses[0].getPostThoroughfareType();
        
		// If the input has no street type, best cannot match one exactly, so other is kept.
		if( StringUtilities.isEmpty(inputPostType) && StringUtilities.isEmpty(inputPreType) ) 
            return false;
            
        String bestPreType = best.getPreThoroughfareType();
		String bestPostType = best.getPostThoroughfareType();
		String otherPreType = other.getPreThoroughfareType();
        String otherPostType = other.getPostThoroughfareType();

        //--- If the best and other have the same postThoroughfareType and preThoroughfareTypes
        //--- then they do not differ by street type.
		if( StringUtilities.equalStrings(bestPreType, otherPreType) && StringUtilities.equalStrings(bestPostType, otherPostType) )
            return false;
        
        //--- If the best has exactly matching postThoroughfareType and preThoroughfareType
        //--- and the other matches neither of those given in the input then demote other.
        if(     StringUtilities.equalStrings(inputPreType, bestPreType) 
            &&  StringUtilities.equalStrings(inputPostType, bestPostType) ) 
        {
            if( ( StringUtilities.isEmpty(inputPreType) || ! StringUtilities.equalStrings(inputPreType, otherPreType) )
                && ( StringUtilities.isEmpty(inputPostType) || ! StringUtilities.equalStrings(inputPostType, otherPostType) ) )
                    return true;        
        }
        return false;
    }
}
