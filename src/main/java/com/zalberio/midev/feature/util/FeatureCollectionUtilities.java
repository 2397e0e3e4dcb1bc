package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.impl.FeatureMetadata;

/**
 * Helpful Methods associated with FeatureCollections and their related classes
 *
 */
public final class FeatureCollectionUtilities {

    private FeatureCollectionUtilities() {
        // empty private ctor to prevent creation of this class
    }

    /**
     * Returns a copy of the <code>IFeatureCollection</code> passed in.
     * This method uses a basic copy mechanism of setting fields.
     *
     * @param featureCollection the collection to copy
     * @return a copy of the <code>IFeatureCollection</code>.
     */
    public static FeatureCollection getCopy(IFeatureCollection featureCollection) {
        // The metadata is rebuilt as a plain FeatureMetadata. The result collection and every
        // copied feature share this one instance.
        FeatureMetadata featureMetadata = new FeatureMetadata(featureCollection.getMetadata()
                .getAttributeDefinitions(), featureCollection.getMetadata().getPrimaryKeyMetadata());
        FeatureCollection result = new FeatureCollection(featureMetadata);
        IFeatureIterator iterator = null;
        try {
            iterator = featureCollection.iterator();
            while (iterator.hasNext()) {
                IFeature feature = iterator.next();
                Feature featureCopy = new Feature(featureMetadata);
                // Attributes are copied by position. Each source feature must therefore lay out
                // its attributes in the order given by the collection's metadata.
                for (int userIndex = 0; userIndex < featureMetadata.getAttributeDefinitions().size(); userIndex++) {
                    featureCopy.getAttribute(userIndex).setFromFeature(feature, userIndex, true);
                }
                result.add(featureCopy);
            }
        }
        finally {
            // Null when iterator() itself threw, so there is nothing to dispose.
            if (iterator != null) {
                iterator.dispose();
            }
        }
        return result;
    }
}
