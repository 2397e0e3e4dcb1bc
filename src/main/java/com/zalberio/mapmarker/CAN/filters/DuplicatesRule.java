package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/** Some Segments have <i>left</i> and <i>right</i> copies of themselves, which must be 
 * removed from the results, so they don't
 * appear twice. Right now, if both the streets for the two candidates are the same, or the
 * estimated location of the match is the same, then these segments should be grouped together.
 */
public class DuplicatesRule implements ICloseMatchFilterRule 
{
	/**
     * If the FormattedLocationAddress are equal for the two segments, and the
     * street name is the same, then we remove one of these street names from 
     * the list of potential matches. 
     *
     * @param inputAddresses user input
     * @param bestCandidate The top ranked candidate.
     * @param otherCandidate The candidate under consideration.
     * @return true if 'other' should be demoted.
     */
    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate ) 
	{
		CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress)bestCandidate;
        CAN_InternalCandidateAddress other = (CAN_InternalCandidateAddress)otherCandidate;

        //--- Both candidates must match the input for the given matched fields.
        if(best.getCombinedAddressScore()!=other.getCombinedAddressScore()||
            best.getCombinedAdditionalFieldScore()!=other.getCombinedAdditionalFieldScore()||
            best.getAdditionalParserFieldsScore()!=other.getAdditionalParserFieldsScore()) 
        {
            return false;
        }

		// Different location addresses mean different places, so both candidates are kept.
		if(!best.getFormattedLocationAddress().equals(other.getFormattedLocationAddress())) 
			return false;
		else if(best.getFormattedStreetAddress().equals(other.getFormattedStreetAddress())) 
		{
	        //--- Demote other if an address number was input or either
			//--- candidate has an address number.
			ParsedNumber inputNumber = inputAddresses[0].getParsedAddressNumber();
			// If the input or either candidate has an address number, matching street and location
			// addresses are enough to demote other.
			if( (inputNumber!=null && !inputNumber.isEmpty()) ||
				(best.getAddressNumber()!=null &&
					(best.getAddressNumber() == null || !best.getAddressNumber().isEmpty() ) ) ||
				(other.getAddressNumber()!=null &&
					(other.getAddressNumber() == null || !other.getAddressNumber().isEmpty())) )
				return true;
			//--- Keep other if only other has segment points.
			if (other.getSegment().getSegmentPointCount() > 0 && 
					best.getSegment().getSegmentPointCount() <= 0) {
				
				return false;
			}
			else 
				return true;
		}
		else {
            // neither has an original name, so don't demote
            if(best.getOriginalName()==null && other.getOriginalName()==null)
                return false;
            // demote only if the streets are the same when ignoring the original name
			String bestNoOriginalFormattedStreet = best.getFormattedStreetIgnoreOriginalName();
			String otherNoOriginalFormattedStreet = other.getFormattedStreetIgnoreOriginalName();
			// Demote other when the two streets match once the original name is left out.
			if (bestNoOriginalFormattedStreet.equals(otherNoOriginalFormattedStreet))
				return true;
			else
				return false;
		}
    }
}
