/*
 * Decides whether the other candidate is demoted below the best one by comparing combined address
 * scores, combined additional-field scores, range-match flags and post code scores. Three branches
 * are tried in order, and the first whose score test passes sets the result. When none applies,
 * false is returned.
 */
package com.zalberio.mapmarker.DEU.matcher;

import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class DEU_CloseCandidateFilter implements ICloseMatchFilterRule 
{
	
    public boolean demoteOther(Address[] addresses, ICandidate bestCandidate,
        ICandidate otherCandidate)
    {
        DEU_InternalCandidateAddress best = (DEU_InternalCandidateAddress)bestCandidate;
        DEU_InternalCandidateAddress other = (DEU_InternalCandidateAddress)otherCandidate;
        boolean result = false;


        // Best is strictly ahead on address score and not behind on additional fields. Demotion
        // follows unless additional fields tie and only other matched a range; then other is
        // demoted only when its parser-field score equals 0.01 and best's equals 1.
        if ((best.getCombinedAddressScore() > other.getCombinedAddressScore())
        		&& (best.getCombinedAdditionalFieldScore() >= other.getCombinedAdditionalFieldScore()))
        {
        	if((best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore())&&
					(best.getRangeMatchedFlag()==false &&other.getRangeMatchedFlag()==true))
        	{
        		if(other.getAdditionalParserFieldsScore() == 0.01 && best.getAdditionalParserFieldsScore()== 1)
        			result = true;
        		else 
        				result = false;
        	}
        				else
        					result=true;
        }
        else
        	if ((best.getCombinedAddressScore() >= other.getCombinedAddressScore())
            		&& (best.getCombinedAdditionalFieldScore() > other.getCombinedAdditionalFieldScore()))
        	{
        		// This branch is reached when best is strictly ahead only on additional fields. If
        		// address scores tie and neither post code 1 score is 1.0, a range match held only
        		// by other blocks demotion; any other case demotes.
        		if (best.getCombinedAddressScore() == other.getCombinedAddressScore())
        		{
        			if ((best.getPostCode1Score() != 1.0) && 
        					(other.getPostCode1Score() != 1.0))
        			{
        				if (best.getRangeMatchedFlag()==false && other.getRangeMatchedFlag()==true)
        					result = false;
        				else
        					result = true;
        			}
        			else
        				result = true;
        		}
        		else
        			result=true;
        	}
        	else
        		if ((best.getCombinedAddressScore() == other.getCombinedAddressScore())
    				&& (best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore())
    				&& (best.getRangeMatchedFlag()==true && other.getRangeMatchedFlag()==false))
        		{
        			// On a full tie of both scores, only a range match held by best alone demotes
        			// other.
        			result=true;
        		}

        return result;
    }
}
