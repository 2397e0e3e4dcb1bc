/*
 * Decides whether two feature collections are equal by checking, in order, identity and nulls,
 * metadata, the read-only and transient flags, the feature count, and then each feature pair in
 * iteration order. Metadata and features are judged by the comparators passed to the constructor,
 * and STRICT uses the strict version of each. Each collection is iterated twice: once to match
 * lengths and once to compare pairs. The iterators are disposed explicitly between the passes and
 * again in a finally block.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * An IFeatureCollection Comparator built from a metadata comparator and a feature comparator
 *
 */
public class FeatureCollectionComparator implements IFeatureCollectionComparator {
    /**
     * These defaults must be declared above STRICT, because static fields initialise in textual
     * order; placed below it, they would still be null when STRICT's constructor validates them.
     */
    private static final IFeatureCollectionMetadataComparator FEATURE_COLLECTION_METADATA_COMPARATOR = FeatureCollectionMetadataComparator.STRICT;

    private static final IFeatureComparator FEATURE_COMPARATOR = FeatureComparator.STRICT;

    public static final FeatureCollectionComparator STRICT = new FeatureCollectionComparator(
            FEATURE_COLLECTION_METADATA_COMPARATOR, FEATURE_COMPARATOR);

    private final IFeatureCollectionMetadataComparator m_featureCollectionMetadataComparator;

    private final IFeatureComparator m_featureComparator;

    public FeatureCollectionComparator(
            IFeatureCollectionMetadataComparator featureCollectionMetadataComparator,
            IFeatureComparator featureComparator) {
        ArgumentValidator.assertNotNullReference("featureCollectionMetadataComparator",
                featureCollectionMetadataComparator);
        ArgumentValidator.assertNotNullReference("featureComparator", featureComparator);
        m_featureCollectionMetadataComparator = featureCollectionMetadataComparator;
        m_featureComparator = featureComparator;
    }

    /*
     * (non-Javadoc)
     * @see com.zalberio.midev.feature.util.IFeatureCollectionComparator#equals(com.zalberio.midev.feature.IFeatureCollection,
     * com.zalberio.midev.feature.IFeatureCollection)
     */
    @Override
    public boolean equals(IFeatureCollection expected, IFeatureCollection actual) {
        // Cheap checks go before any iterator is opened; once past the null check, both
        // collections can be read.
        if (ComparatorSupport.isSame(expected, actual)) {
            return true;
        }
        if (!ComparatorSupport.bothAreNotNull(expected, actual)) {
            return false;
        }
        if (!m_featureCollectionMetadataComparator.equals(expected.getMetadata(), actual.getMetadata())) {
            return false;
        }
        if (expected.isReadOnly() != actual.isReadOnly()) {
            return false;
        }
        if (expected.isTransient() != actual.isTransient()) {
            return false;
        }

        IFeatureIterator it1 = expected.iterator();
        IFeatureIterator it2 = actual.iterator();

        try {
            // move through the list feature by feature
            while (it2.hasNext() && it1.hasNext()) {
                it2.next();
                it1.next();
            }

            // check if there are more objects in one but not the other
            if (it2.hasNext() != it1.hasNext()) {
                return false;
            }

            // An iterator cannot be rewound, so the first pair is disposed and a fresh pair is
            // opened to walk the features again from the start.
            it2.dispose();
            it1.dispose();
            it2 = actual.iterator();
            it1 = expected.iterator();

            // check each feature pair one by one
            for (; it2.hasNext();) {
                // The result is ignored: the length check above proved both iterators yield the
                // same number of features, so it1 has an element whenever it2 does.
                it1.hasNext();
                // Features are paired strictly by position, so two collections with the same
                // features in a different order compare as unequal; the first mismatch returns at
                // once and the finally block still disposes both iterators.
                if (!(m_featureComparator.equals(it1.next(), it2.next()))) {
                    return false;
                }
            }

            // passed all tests - return true
            return true;
        } finally {
            // clean up iterators
            it2.dispose();
            it1.dispose();
        }
    }
}
