package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.IMultiFeatureCollectionMetadata;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.MultiFeatureCollection;

/**
 * Deep copies of features and feature collections into the in-memory implementations.
 */
public final class FeatureCopyUtilities {

    private FeatureCopyUtilities() {
    }

    /**
     * @return a new Feature with the metadata and key of feature and deep copies of its values.
     */
    public static Feature newFeature(IFeature feature) {
        final Feature copy = new Feature(feature.getMetadata(), feature.getKey());
        final int count = feature.getMetadata().getAttributeDefinitions().size();
        for (int i = 0; i < count; i++) {
            copy.getAttribute(i).setFromFeature(feature, i, true);
        }
        return copy;
    }

    /**
     * @return a deep copy of the collection, or null for null.
     */
    public static IFeatureCollection newFeatureCollection(IFeatureCollection featureCollection) {
        return featureCollection == null ? null : FeatureCollectionUtilities.getCopy(featureCollection);
    }

    /**
     * @return a deep copy of every collection of multiFeatureCollection, or null for null.
     */
    public static IMultiFeatureCollection newMultiFeatureCollection(IMultiFeatureCollection multiFeatureCollection) {
        if (multiFeatureCollection == null) {
            return null;
        }
        final IMultiFeatureCollectionMetadata metadata = multiFeatureCollection.getMetadata();
        final MultiFeatureCollection copy = new MultiFeatureCollection(metadata.getDescription(),
                metadata.getNames(), metadata.getMetadata());
        for (IFeatureCollection featureCollection : multiFeatureCollection) {
            copy.add(newFeatureCollection(featureCollection));
        }
        return copy;
    }
}
