package com.zalberio.midev.feature.util;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.SpatialInfo;

/**
 * A helper class for comparing two SpatialInfo objects for equality.
 */
public final class SpatialInfoComparator implements ISpatialInfoComparator
{
    /**
     * The strict comparator instance.
     */
    public static SpatialInfoComparator STRICT = new SpatialInfoComparator();


    private SpatialInfoComparator()
    {
    }


    /**
     * Tests for equality between two SpatialInfo objects by comparing their coordinate systems and Z units.
     * 
     * @see com.zalberio.midev.feature.util.ISpatialInfoComparator#equals(com.zalberio.midev.geometry.SpatialInfo,
     * com.zalberio.midev.geometry.SpatialInfo)
     */
    @Override
    public boolean equals(final SpatialInfo o1, final SpatialInfo o2)
    {
        if (ComparatorSupport.isSame(o1, o2))
        {
            return true;
        }

        if (!ComparatorSupport.bothAreNotNull(o1, o2))
        {
            return false;
        }

        final CoordSys cs1 = o1.getCoordSys();
        final CoordSys cs2 = o2.getCoordSys();

        // Coordinate systems are matched with equivalent(), not equals(); Z units are compared
        // with ==.
        return cs2.equivalent(cs1) && o2.getZUnit() == o1.getZUnit();
    }

}
