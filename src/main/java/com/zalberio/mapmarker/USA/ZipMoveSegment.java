package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Segment in a zipmove file. This is a single data line in the file
 *
 */
public class ZipMoveSegment
{
    /**
     * These replacement values are handed out through ZipMoveCandidate when this segment matches.
     * They stay null until set.
     */
    private String m_newZipCode;   /* New zipcode             */
    private String m_newLastLineName; /* Name to use in lastline */
  
    private List m_ranges;

    /**
     * Constructor
     * @param rangeCount holds the expected number of ranges
     */
    public ZipMoveSegment(int rangeCount)
    {
        m_newZipCode = null;
        m_newLastLineName = null;
        
        // The capacity is only a sizing hint. Ranges arrive through addRange.
        m_ranges = new ArrayList(rangeCount);
    }

    /**
     * Set the zip code
     * @param zipCode
     */
    public void setNewZipCode(String zipCode)
    {
        m_newZipCode = zipCode;
    }

    /**
     * return the new zipCode
     * @return the new zipcode
     */
    public String getNewZipCode()
    {
        return m_newZipCode;
    }
    
    /**
     * set the new last line name
     * @param lastLineName new last line name
     */
    public void setNewLastLineName(String lastLineName)
    {
        m_newLastLineName = lastLineName;
    }
    
    
    /**
     * return the last line name
     * @return last line name
     */
    public String getNewLastLineName()
    {
        return m_newLastLineName;
    }
    
    
    /**
     * add a range to this segment
     * @param range
     */
    public void addRange(ZipMoveRange range)
    {
        m_ranges.add(range);
    }

    /**
     * Does the segment match the address
     * @param addr
     * @return true if it does
     */
    public boolean doesSegmentMatch(Address addr)
    {
        // A segment matches if any of its ranges matches. A segment with no ranges never matches.
        int numRanges = m_ranges.size();
        
        for (int i = 0; i < numRanges; i++)
        {
            ZipMoveRange range = (ZipMoveRange) m_ranges.get(i);
            
            // Returns at the first range that matches, so the remaining ranges are not evaluated.
            if (range.doesRangeMatch(addr))
                return true;
        }
        
        return false;
    }
    
}
