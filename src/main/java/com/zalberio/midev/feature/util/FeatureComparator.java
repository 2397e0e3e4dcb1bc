/*
 * Decides feature equality in two stages: the metadata comparator must accept the metadata of both
 * features, and then the attribute value comparator must accept every index. STRICT combines the
 * STRICT comparators of both stages, while other instances take any pair.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Compares two features: equal metadata, then equal values at every index.
 */
public final class FeatureComparator implements IFeatureComparator {

    /**
     * Must be declared above STRICT, because static fields initialise in order and the constructor
     * rejects null.
     */
    private static final IFeatureMetadataComparator FEATURE_METADATA_COMPARATOR = FeatureMetadataComparator.STRICT;

    private static final IAttributeValueComparator ATTRIBUTE_VALUE_COMPARATOR = AttributeValueComparator.STRICT;

    public static final FeatureComparator STRICT = new FeatureComparator(FEATURE_METADATA_COMPARATOR,
            ATTRIBUTE_VALUE_COMPARATOR);

    private final IFeatureMetadataComparator m_featureMetadataComparator;

    private final IAttributeValueComparator m_attributeValueComparator;

    public FeatureComparator(IFeatureMetadataComparator featureMetadataComparator,
            IAttributeValueComparator attributeValueComparator) {
        ArgumentValidator.assertNotNullReference("featureMetadataComparator", featureMetadataComparator);
        ArgumentValidator.assertNotNullReference("attributeValueComparator", attributeValueComparator);
        m_featureMetadataComparator = featureMetadataComparator;
        m_attributeValueComparator = attributeValueComparator;
    }

    @Override
    public boolean equals(IFeature one, IFeature other) {
        // Identical references return true before any metadata is read.
        if (ComparatorSupport.isSame(one, other)) {
            return true;
        }
        if (!ComparatorSupport.bothAreNotNull(one, other)) {
            return false;
        }
        // Metadata is checked first, so the value loop, whose count comes from one feature only,
        // runs only after the metadata comparator has accepted both.
        if (!m_featureMetadataComparator.equals(one.getMetadata(), other.getMetadata())) {
            return false;
        }
        final int count = one.getMetadata().getAttributeDefinitions().size();
        for (int i = 0; i < count; i++) {
            // The comparator receives both features and the index, and the first index it rejects
            // ends the walk.
            if (!m_attributeValueComparator.equals(one, other, i)) {
                return false;
            }
        }
        return true;
    }
}
