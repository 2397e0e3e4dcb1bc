package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for zip move candidates
 *
 */
public class ZipMoveCandidate
{
    /**
     * Sentinel for "no segment matched". Any real list index is zero or more, so -1 cannot be
     * mistaken for one.
     */
    private static final int NO_MATCH = -1;

    private List m_segments;
    /**
     * Index into m_segments of the matching segment, or NO_MATCH. Both getters below read the
     * segment at this index.
     */
    private int m_matchingSegmentNumber;

    /** holds the flag with a value of true if the ZipMoveCandidate does not have any associated segment */
    private boolean m_invalid;

    /**
     * Constructor
     * @param numSegments The number of segments to be added...
     */
    public ZipMoveCandidate(int numSegments)
    {
        // an invalid ZipMoveCandidate has not been initialized properly and
        // there is no segment associated with it
        if (numSegments == 0)
        {
            m_invalid = true;
        }
        else
        {
            // The capacity is only a sizing hint. The list starts empty and is filled through
            // addSegment.
            m_segments = new ArrayList(numSegments);
        }

        // of course there has been no match for this segment!
        m_matchingSegmentNumber = NO_MATCH;
    }

    /**
     * @return true if the ZipMoveCandidate is invalid, i.e. it does not have any segment associated with it
     */
    public boolean isInvalid()
    {
        return m_invalid;
    }

    /**
     * Add a segment to the ZipMoveCandidate
     * @param segment The segment to be added
     */
    public void addSegment(ZipMoveSegment segment)
    {
        m_segments.add(segment);
    }

    /**
    * Find if there is a match
    */
    public void findMatch(Address addr)
    {
        ZipMoveSegment segment;

        int num_segments = m_segments.size();
        boolean found_match = false;
        m_matchingSegmentNumber = NO_MATCH;
        
        // The loop stops at the first segment that matches, so when several match, the earliest
        // added one wins.
        for (int i = 0; i < num_segments && ! found_match; i++)
        {
            segment = (ZipMoveSegment) m_segments.get(i);
            
            if (segment.doesSegmentMatch(addr))
            {
                found_match = true;
                // This field is reset at the start of each findMatch call, so a later call that
                // finds nothing clears an earlier match.
                m_matchingSegmentNumber = i;
            }
        }        
    }
    
    /**
    * Has there been a match?
    */
    public boolean hasMatch()
    {
        return m_matchingSegmentNumber != NO_MATCH;
    }
        
    /**
     * Get the new zip code for the match segment
     */
    public String getNewZipCode()
    {
        // Returns null when there is no match, so callers can test the result instead of calling
        // hasMatch first.
        if (m_matchingSegmentNumber != NO_MATCH)
        {
            return ((ZipMoveSegment) m_segments.get(m_matchingSegmentNumber)).
                getNewZipCode();
        }
        else
        {
            return null;
        }
    }

    /**
    * Get the new community name line for the match segment if there is one,
    * returns null if not.
    */
    public String getNewLastLineName()
    {
        if (m_matchingSegmentNumber != NO_MATCH)
        {
            return ((ZipMoveSegment) m_segments.get(m_matchingSegmentNumber)).
                getNewLastLineName();
        }
        else
        {
            return null;
        }
    }
}
