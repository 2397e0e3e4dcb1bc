package com.zalberio.tab;

import com.zalberio.tab.geom.AbstractGeometry2;
import com.zalberio.util.IntRect;

/**
 * Interface for a spatial test.
 */
interface SpatialTest {
    
    /**
     * Performs the test to see if the two rectangles have the required relationship.
     * @param searchRect the rectangle being searched for.
     * @param geomRect the rectangle being searched against.
     * @return true if the condition succeeded.
     */
    boolean test(IntRect searchRect, IntRect geomRect);
    
    /**
     * Performs the test to see if the rectangle has the required relationship
     * with the geometry.
     * @param searchRect the rectangle being searched for.
     * @param geometry the geometry being searched against.
     * @return true if the condition succeeded.
     */
    boolean test(IntRect searchRect, AbstractGeometry2 geometry);
}
