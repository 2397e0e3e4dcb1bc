package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Matches a PO box address to the post offices found for it: each is scored on the postcode,
 * state and locality of the address, and the close matches come first, the best scored first.
 */
public class AUS_POBoxMatcher
{
    private AUS_POBoxMatcher()
    {
    }

    public static void matchPOBox(List candidates, Address parsedAddress, IConstraints constraints)
    {
        ScoringAddress scoringAddress = new ScoringAddress(parsedAddress);
        for (Object candidate : candidates)
        {
            ((AUS_InternalPostOfficeCandidateAddress) candidate).score(scoringAddress, constraints);
        }
        Collections.sort(candidates, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                AUS_InternalPostOfficeCandidateAddress c1 = (AUS_InternalPostOfficeCandidateAddress) o1;
                AUS_InternalPostOfficeCandidateAddress c2 = (AUS_InternalPostOfficeCandidateAddress) o2;
                if (c1.isCloseMatch() != c2.isCloseMatch())
                    return c1.isCloseMatch() ? -1 : 1;
                return Double.compare(score(c2), score(c1));
            }
        });
    }

    private static double score(AUS_InternalPostOfficeCandidateAddress candidate)
    {
        return candidate.getPostCodeScore() + candidate.getAreaName1Score() + candidate.getAreaName3Score();
    }
}
