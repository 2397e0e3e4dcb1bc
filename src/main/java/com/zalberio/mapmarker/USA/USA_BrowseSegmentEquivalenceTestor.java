/*
 * Extends the base segment equivalence test with USA checks: two segments count as equivalent only
 * when the base test passes and their left and their right census block strings both match through
 * equalStrings.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.BrowseSegmentEquivalenceTestor;
import com.zalberio.mapmarker.common.Segment;

public class USA_BrowseSegmentEquivalenceTestor extends BrowseSegmentEquivalenceTestor
{

    public boolean equivalent(Segment s1, Segment s2)
    {    
        if (!super.equivalent(s1, s2)) 
        {
            return false;
        }
        
        // Both segments are cast to USASegment once the base test passes, so a different Segment
        // subtype reaching here throws ClassCastException.
        USASegment us1 = (USASegment)s1;
        USASegment us2 = (USASegment)s2;
        
        // test for same left side census block data
        
        if (!equalStrings(us1.getLeftCensusBlock(), us2.getLeftCensusBlock())) {
            return(false);
        }
        
        // test for right side census block data
        
        if (!equalStrings(us1.getRightCensusBlock(), us2.getRightCensusBlock())) {
            return(false);
        }    
        
        return(true);
    }
    
}
