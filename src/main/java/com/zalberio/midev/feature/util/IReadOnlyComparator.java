package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;

/**
 * Interface to specify the rules for comparing two IFeature objects in respect of their read-only property.
 */

public interface IReadOnlyComparator {
    /**
     * Determine if the two IFeature objects are to be considered equal.
     *
     * @param one    one of the features.
     * @param other  the other.
     * @return true if they are equal.
     */
    public boolean equals(IFeature one, IFeature other);
}
