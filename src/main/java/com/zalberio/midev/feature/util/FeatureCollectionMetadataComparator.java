/*
 * Compares collection-level metadata by requiring matching count-known, add-support and
 * remove-support flags and equal counts. It then rebuilds each side as a plain FeatureMetadata
 * from its attribute definitions and primary key metadata, and passes both to a feature metadata
 * comparator; STRICT uses FeatureMetadataComparator.STRICT.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * An IFeatureCollectionMetadata Comparator built from a feature metadata comparator
 *
 */
public class FeatureCollectionMetadataComparator implements IFeatureCollectionMetadataComparator {
    /**
     * Declared before STRICT so it is already set when STRICT is built; static fields initialise
     * in textual order.
     */
    private static final IFeatureMetadataComparator FEATURE_METADATA_COMPARATOR = FeatureMetadataComparator.STRICT;

    public static final FeatureCollectionMetadataComparator STRICT = new FeatureCollectionMetadataComparator(
            FEATURE_METADATA_COMPARATOR);

    private final IFeatureMetadataComparator m_featureMetadataComparator;

    public FeatureCollectionMetadataComparator(IFeatureMetadataComparator featureMetadataComparator) {
        ArgumentValidator.assertNotNullReference("featureMetadataComparator", featureMetadataComparator);
        m_featureMetadataComparator = featureMetadataComparator;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zalberio.midev.feature.util.IFeatureCollectionMetadataComparator#equals(com.zalberio.midev.feature.IFeatureCollectionMetadata
     * , com.zalberio.midev.feature.IFeatureCollectionMetadata)
     */
    @Override
    public boolean equals(IFeatureCollectionMetadata expected, IFeatureCollectionMetadata actual) {
        if (ComparatorSupport.isSame(expected, actual)) {
            return true;
        }
        if (!ComparatorSupport.bothAreNotNull(expected, actual)) {
            return false;
        }

        // Scalar flags are checked first, because they cost less than building and comparing two
        // FeatureMetadata objects.
        if (expected.isCountKnown() != actual.isCountKnown()) {
            return false;
        }
        if (expected.supportsAdd() != actual.supportsAdd()) {
            return false;
        }
        if (expected.supportsRemove() != actual.supportsRemove()) {
            return false;
        }
        // Counts are compared whatever isCountKnown reports; both sides already agree on that flag
        // at this point, so two collections without known counts must still report equal getCount
        // values.
        if (expected.getCount() != actual.getCount()) {
            return false;
        }

        // compare both as plain FeatureMetadata instances
        return m_featureMetadataComparator.equals(
                new FeatureMetadata(expected.getAttributeDefinitions(), expected
                        .getPrimaryKeyMetadata()), new FeatureMetadata(actual.getAttributeDefinitions(), actual
                        .getPrimaryKeyMetadata()));
    }
}
