package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeatureMetadata;

/**
 * Interface which describes the contract for rules which can test IFeatureMetadata objects for
 * equality or not.
 */
public interface IFeatureMetadataComparator {
    /**
     * Returns true when both metadata objects match under this implementation's rules.
     */
    public boolean equals(IFeatureMetadata one, IFeatureMetadata other);
}
