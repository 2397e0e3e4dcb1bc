package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeatureCollectionMetadata;

/**
 * Rule set for testing equality of {@link IFeatureCollectionMetadata} objects.
 */

public interface IFeatureCollectionMetadataComparator {
    /**
     * Determine if two feature collection metadatas are equal.
     *
     * @param one   one of the metadata to compare
     * @param other the other.
     * @return true if they are considered to be equal.
     */
    public boolean equals(IFeatureCollectionMetadata one, IFeatureCollectionMetadata other);
}
