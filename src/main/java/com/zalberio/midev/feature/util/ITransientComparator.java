package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;

/**
 * Interface for implementations to describe the contract for comparing two IFeature objects.
 */
public interface ITransientComparator {

    /**
     * Determine if the two IFeature objects are considered to be equal according to a specified rule
     * set.
     *
     * @param one    one of the IFeature objects.
     * @param other  the other object.
     * @return true if they are considered to be equal.
     */
    public boolean equals(IFeature one, IFeature other);
}
