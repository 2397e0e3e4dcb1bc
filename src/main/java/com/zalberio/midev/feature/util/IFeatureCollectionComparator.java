package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeatureCollection;

/**
 * This can test the equality of two {@link IFeatureCollection} objects according
 * to a specified rule set.
 */

public interface IFeatureCollectionComparator {

    /**
     * Determine if the two IFeatureCollections have equal values or not.
     *
     * @param one    one feature collection.
     * @param other  the other feature collection.
     * @return true if the two collections match according to a rule set.
     */
    public boolean equals(IFeatureCollection one, IFeatureCollection other);
}
