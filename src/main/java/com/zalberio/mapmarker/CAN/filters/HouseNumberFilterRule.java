package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.CAN.CAN_Range;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Given two candidates which are exact matches except that they do not
 * have the same range, eliminate the one that is worse.
 *
 * Candidates are compared by the number of matched address number fields,
 * the parity of their matched ranges, whether they have a matching range,
 * their post code scores, and the distance of their address numbers from
 * the input number.
 */
public class HouseNumberFilterRule implements ICloseMatchFilterRule 
{
    /**
	 * Decide whether the other candidate's house number or range is worse
	 * than the best's.
	 * 
     * @return true if 'other' should be demoted.
     */
    public boolean demoteOther( Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate ) 
	{
        CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress)bestCandidate;
        CAN_InternalCandidateAddress other = (CAN_InternalCandidateAddress)otherCandidate;
        
		//--- No address number was input.
		ParsedNumber inputNumber = inputAddresses[0].getParsedAddressNumber();
		// inputAddresses[0] is read without a length check. Without an input number, only whether
		// each candidate has an address number decides.
		if( inputNumber == null || inputNumber.isEmpty() )
		{
			//--- Demote other only if it has an address number and best does not.
			if(best.getAddressNumber()!=null && (best.getAddressNumber()==null || !best.getAddressNumber().isEmpty()) ||
				other.getAddressNumber()==null || other.getAddressNumber().isEmpty() )
				return false;
			return true;
		}
		//---By the time we are here the input has an address number.
		
        //--- If best has valid ranges for the input  and other does not, then promote best.
        if(best.hasMatchingRange()&&other.hasMatchingRange()) 
		{
            //--- if both have ranges then the one matching more fields it better.
            if(best.getCntAddressNumberFieldsMatched() > other.getCntAddressNumberFieldsMatched()) 
            {
            	//-- if the one who matched fewer fields has better zips don't demote
            	if(other.getPostCode1Score()==1.0 && other.getPostCode2Score()==1.0 &&
            		(best.getPostCode1Score()!=1.0 || best.getPostCode2Score()!=1.0 ) ) 
            	{
            		return false;
            	}
                return true;
            }
            
			//--- Otherwise compare the parity of the matched ranges.
			else
			{
                // Each range is looked up by the candidate's own matched range number and side. If
                // either range is null, other is kept.
                CAN_Range bestRange = (CAN_Range)best.getSegment().getRangeAt( best.getMatchedRangeNumber(), best.getSegmentSide() );
                CAN_Range otherRange = (CAN_Range)other.getSegment().getRangeAt( other.getMatchedRangeNumber(), other.getSegmentSide() );
                if((bestRange!=null&&otherRange!=null))
				{
                        // Other is demoted when its parity differs from both best's and the
                        // input's, as long as best's parity equals the input's or is 0. A parity
                        // of 0 on other never leads to demotion.
                        int inputParity = inputNumber.isRangeOddEvenBoth();
                        int parityForBest = bestRange.getOddEven();
                        int parityForOther = otherRange.getOddEven();
                        // other's parity differs from the input while best's fits, so demote other
                        if((parityForBest!=parityForOther)&&(inputParity!=parityForOther)&&(parityForOther!=0)&&
                            ((parityForBest==inputParity)||(parityForBest==0)))
                            return true;
                    }
					// don't demote
					return false;
			}
		}
        else if(best.hasMatchingRange()&&!other.hasMatchingRange())
        {
            // Demote other unless it has a perfect first post code
            // and a better second post code than best.
            if((other.getPostCode1Score() < 1.0)||(best.getPostCode2Score()>=other.getPostCode2Score()))
	            return true;
            return false;
        }
		else
        {
    		//--- Compare the numbers in candidates.  
            ParsedNumber bestNumber = best.getParsedAddressNumber();
            // This branch runs when best has no matching range, whether or not other has one. If
            // best has no parsed number, other is never demoted.
            if(bestNumber==null||bestNumber.isEmpty())
                return false;
            ParsedNumber otherNumber = other.getParsedAddressNumber();
            if(otherNumber==null||otherNumber.isEmpty()) 
                return true;        
            // A smaller offset from the input number wins only if best's post code scores are no
            // lower than other's.
            long bestOffset = inputNumber.computeDifference(bestNumber,1);
            long otherOffset = inputNumber.computeDifference(otherNumber,1);
            if(bestOffset<otherOffset&&
                    best.getPostCode1Score()>=other.getPostCode1Score()&&
                    best.getPostCode2Score()>=other.getPostCode2Score())
                return true;
			return false;
        }
    }
}
