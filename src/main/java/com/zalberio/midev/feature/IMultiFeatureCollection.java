/*
 * Declares a mutable, serializable group of feature collections, walked with its own iterator and
 * described by separate metadata.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * A collection of feature collections.
 */
@PublicAPI
public interface IMultiFeatureCollection extends Iterable<IFeatureCollection>, Serializable
{
    IMultiFeatureCollectionMetadata getMetadata();

    boolean isTransient();

    /**
     * Narrows the return type so callers can ask the iterator isTransient.
     */
    @Override
    IFeatureCollectionIterator iterator();

    void add(IFeatureCollection featureCollection);

    void remove(IFeatureCollection featureCollection);

    void clear();
}
