package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This class demotes candidates that duplicate another candidate <br>
 * <ul>
 * <li>if the scores, the formatted location address and the formatted street address are identical</li>
 * <li>or if the formatted street addresses are identical once the street original name is ignored</li>
 * </ul>
 */
public class RemoveDuplicatesCloseMatchFilterRule implements ICloseMatchFilterRule
{

    public boolean demoteOther(Address[] inputAddresses, ICandidate candAA, ICandidate candAB)
    {
        USA_InternalCandidateAddress candA = (USA_InternalCandidateAddress)candAA;
        USA_InternalCandidateAddress candB = (USA_InternalCandidateAddress)candAB;
        
        // Duplicates are never removed in CASS mode or when B has multiple best ranges.
        if (candA.isCassMode())
        {
            return false;
        }

        if (candB.isBestRangeMultiple())
        {
            return false;
        }

        // Scores are compared with exact equality, so candidates that differ by any amount are not
        // duplicates.
        if (candA.getCombinedAddressScore() == candB.getCombinedAddressScore()
                && candA.getCombinedAdditionalFieldScore() == candB.getCombinedAdditionalFieldScore()
                && candA.getAdditionalParserFieldsScore() == candB.getAdditionalParserFieldsScore())
        {
           
            if (!candA.getFormattedLocationAddress().equals(candB.getFormattedLocationAddress()))
            {
                // addresses have different parsed location
                return false;
            }

            // if the street matches format string exactly we can dump out of here
            if (candA.getFormattedStreetAddress().equals(candB.getFormattedStreetAddress()))
            {
                // demote B
                return true;
            }

            // check again in case the street original name is the only difference
            if ((candA.getStreetOriginalName() != null && candA.getStreetOriginalName().length() != 0)
                    || (candB.getStreetOriginalName() != null && candB.getStreetOriginalName().length() != 0))
            {
                // The original names are cleared so the formatted street addresses are built
                // without them. Both names must be restored before any return so the candidates
                // keep their own values.
                String aorig = candA.getStreetOriginalName();
                candA.setStreetOriginalName(null);
                String borig = candB.getStreetOriginalName();
                candB.setStreetOriginalName(null);
                
                String astr = candA.getFormattedStreetAddress();
                String bstr = candB.getFormattedStreetAddress();
                candA.setStreetOriginalName(aorig);
                candB.setStreetOriginalName(borig);
                if (astr.equals(bstr))
                {
                    // demote B
                    return true;
                }
            }

            return false;   
            
        }
        
        return false;
    }

}
