package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;

/**
 * A basic ITransientComparator which implements the ITransientComparator interface by treating every pair of
 * features as equal.
 */

public final class IgnoreTransientComparator implements ITransientComparator {
    /**
     * Always true, so transient differences never make two features unequal.
     */
    public boolean equals(IFeature one, IFeature other) {
        return true;
    }
}
