package com.zalberio.midev.feature.util;

import com.zalberio.midev.geometry.SpatialInfo;

/**
 * This interface describes the contract for implementations which can test to determine if two SpatialInfo
 * objects are equal according to a rule set.
 */

public interface ISpatialInfoComparator {
    /**
     * Determine if two objects are considered to be equal.
     *
     * @param one    one of the objects.
     * @param other  the other object.
     * @return true if the objects are equal.
     */
    public boolean equals(SpatialInfo one, SpatialInfo other);
}
