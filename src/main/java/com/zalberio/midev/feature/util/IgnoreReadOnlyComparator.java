package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;

/**
 * A basic IReadOnlyComparator which implements the IReadOnlyComparator interface by treating every pair of
 * features as equal.
 */

public final class IgnoreReadOnlyComparator implements IReadOnlyComparator {
    /**
     * Always true, so read-only differences never make two features unequal.
     */
    public boolean equals(IFeature one, IFeature other) {
        return true;
    }
}
