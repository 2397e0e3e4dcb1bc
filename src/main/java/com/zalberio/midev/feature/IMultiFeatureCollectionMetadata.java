package com.zalberio.midev.feature;

import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.util.PublicAPI;

import java.util.Collection;

/**
 * Describes a collection of feature collections.
 */
@PublicAPI
public interface IMultiFeatureCollectionMetadata
{
    Collection<String> getNames();

    String getDescription();

    /**
     * @return true if {@link #getCount()} can answer
     */
    boolean isCountKnown();

    /**
     * @return the number of feature collections
     */
    long getCount();

    Metadata getMetadata();
}
