package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.generic.Generic_InternalCandidateAddress;

/**
 * New Zealand street candidate. Besides the standard area name scores it scores the input town
 * against the candidate's suburb and the input suburb against its town, since New Zealand inputs
 * often swap the two.
 */
public class NZL_InternalCandidateAddress extends Generic_InternalCandidateAddress
{
    private double m_swappedAreaName3Score;
    private double m_swappedAreaName4Score;
    private double m_fullStreetScore;
    private boolean m_usingSwappedArea34Score;

    public NZL_InternalCandidateAddress()
    {
    }

    /**
     * A candidate of a street found in a New Zealand dictionary.
     */
    public NZL_InternalCandidateAddress(Address street)
    {
        super(street);
    }

    @Override
    public void scoreAreaNames(ScoringAddress address)
    {
        super.scoreAreaNames(address);
        m_swappedAreaName3Score = address.scoreAreaName3(getAreaName4());
        m_swappedAreaName4Score = address.scoreAreaName4(getAreaName3());
    }

    /**
     * @return the score of the input town (area name 3) against the candidate's suburb
     */
    public double getSwappedAreaName3Score()
    {
        return m_swappedAreaName3Score;
    }

    /**
     * @return the score of the input suburb (area name 4) against the candidate's town
     */
    public double getSwappedAreaName4Score()
    {
        return m_swappedAreaName4Score;
    }

    /**
     * The street score before the house number is added.
     */
    public void setFullStreetScore(double score)
    {
        m_fullStreetScore = score;
    }

    /**
     * Whether the location score was taken with town and suburb swapped.
     */
    public void setUsingSwappedArea34Score(boolean bSwapped)
    {
        m_usingSwappedArea34Score = bSwapped;
    }

    /**
     * True when the matched range holds a single address, i.e. the candidate is an address point
     * rather than a street range.
     */
    public boolean isNZLAddressPoint()
    {
        if (!hasMatchingRange())
            return false;
        Range range = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
        return range != null && range.computeAddressesInRange() == 1;
    }
}
