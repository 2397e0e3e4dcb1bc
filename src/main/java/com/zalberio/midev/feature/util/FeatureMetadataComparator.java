/*
 * Judges two feature metadata objects equal when the attribute definition comparator accepts their
 * definitions and the primary key comparator accepts their primary key metadata. Both comparators
 * are passed in, so a caller can relax either part, and STRICT uses the STRICT instance of each.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Compares feature metadata by their attribute definitions and their primary key metadata.
 */
public final class FeatureMetadataComparator implements IFeatureMetadataComparator {

    /**
     * Must be declared above STRICT, because static fields initialise in order and the constructor
     * rejects null.
     */
    private static final IAttributeDefinitionCollectionComparator ATTRIBUTE_DEFINITION_COLLECTION_COMPARATOR =
            AttributeDefinitionCollectionComparator.STRICT;

    /**
     * The STRICT initializer reads this field too, so it must also stay above STRICT.
     */
    private static final IPrimaryKeyMetadataComparator PRIMARY_KEY_METADATA_COMPARATOR =
            PrimaryKeyMetadataComparator.STRICT;

    /**
     * Compares the attribute definitions and the primary keys with their STRICT comparators.
     */
    public static final FeatureMetadataComparator STRICT = new FeatureMetadataComparator(
            ATTRIBUTE_DEFINITION_COLLECTION_COMPARATOR, PRIMARY_KEY_METADATA_COMPARATOR);

    private final IAttributeDefinitionCollectionComparator m_attributeDefinitionCollectionComparator;

    private final IPrimaryKeyMetadataComparator m_primaryKeyMetadataComparator;

    /**
     * Both comparators are required, and a null is rejected here rather than at the first equals
     * call.
     */
    public FeatureMetadataComparator(IAttributeDefinitionCollectionComparator attributeDefinitionCollectionComparator,
            IPrimaryKeyMetadataComparator primaryKeyMetadataComparator) {
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollectionComparator",
                attributeDefinitionCollectionComparator);
        ArgumentValidator.assertNotNullReference("primaryKeyMetadataComparator", primaryKeyMetadataComparator);
        m_attributeDefinitionCollectionComparator = attributeDefinitionCollectionComparator;
        m_primaryKeyMetadataComparator = primaryKeyMetadataComparator;
    }

    @Override
    public boolean equals(IFeatureMetadata one, IFeatureMetadata other) {
        // A single reference passed as both arguments is equal without its definitions being read.
        if (ComparatorSupport.isSame(one, other)) {
            return true;
        }
        if (!ComparatorSupport.bothAreNotNull(one, other)) {
            return false;
        }
        // The && skips the primary key comparison when the attribute definitions already differ.
        return m_attributeDefinitionCollectionComparator.equals(one.getAttributeDefinitions(),
                other.getAttributeDefinitions())
                && m_primaryKeyMetadataComparator.equals(one.getPrimaryKeyMetadata(), other.getPrimaryKeyMetadata());
    }
}
