package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.common.InternalCandidateAddress;

import java.util.Comparator;

/**
 * Orders the candidates of one street by their scores, higher scores sorting later: postcode,
 * town (area name 3), suburb (area name 4), place name, then house number.
 */
public class NZL_StreetMultipleSegmentComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        InternalCandidateAddress candidate1 = (InternalCandidateAddress) o1;
        InternalCandidateAddress candidate2 = (InternalCandidateAddress) o2;

        int result = Double.compare(candidate1.getPostCode1Score(), candidate2.getPostCode1Score());
        if (result == 0)
            result = Double.compare(candidate1.getAreaName3Score(), candidate2.getAreaName3Score());
        if (result == 0)
            result = Double.compare(candidate1.getAreaName4Score(), candidate2.getAreaName4Score());
        if (result == 0)
            result = Double.compare(candidate1.getPlaceNameScore(), candidate2.getPlaceNameScore());
        if (result == 0)
            result = Double.compare(candidate1.getAddressNumberScore(), candidate2.getAddressNumberScore());
        return result;
    }
}
