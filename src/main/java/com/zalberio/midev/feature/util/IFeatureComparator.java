package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;

/**
 * Interface for test equality of {@link IFeature} objects.
 */
public interface IFeatureComparator {
    /**
     * Compare if two features are equal.
     *
     * @param one    one of the objects.
     * @param other  the other.
     * @return true if they are to be considered equal.
     */
    public boolean equals(IFeature one, IFeature other);
}
