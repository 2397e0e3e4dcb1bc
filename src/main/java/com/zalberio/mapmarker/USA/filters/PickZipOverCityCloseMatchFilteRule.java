package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This class allows a zip code match to be preferred over a city match.
 * <ul>
 * <li>outside CASS mode, when preferring zip over city and both candidates come from the same source,
 * pick the one with an exact zip match.</li>
 * </ul>
 * 
 */
public class PickZipOverCityCloseMatchFilteRule implements ICloseMatchFilterRule
{

    public boolean demoteOther(Address[] inputAddresses, ICandidate candAA, ICandidate candAB)
    {
        USA_InternalCandidateAddress candA = (USA_InternalCandidateAddress)candAA;
        USA_InternalCandidateAddress candB = (USA_InternalCandidateAddress)candAB;
        
        // In CASS mode this rule never demotes. Only A's CASS mode and zip-over-city setting are
        // read; B's are not consulted.
        if (candA.isCassMode())
        {
            return false;
        }

        if (!candA.isCassMode())
        {
            if (candA.getPreferZipMatchOverCity())
            {
                // both from the user dictionary or both not: prefer the exact zip match
                if (candA.fromUserDictionary() == candB.fromUserDictionary())
                {
                    // An exact match means a postcode score of exactly 1.0, and B loses only when
                    // it falls short of that.
                    if (candA.getPostCode1Score() == 1.0 && candB.getPostCode1Score() != 1.0)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
        
    }

}
