package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

/**
 * A collection of features sharing one structure.
 */
@PublicAPI
public interface IFeatureCollection extends Iterable<IFeature>
{
    IFeatureCollectionMetadata getMetadata();

    boolean isTransient();

    boolean isReadOnly();

    /**
     * @return an iterator from the first feature; the caller disposes it
     */
    @Override
    IFeatureIterator iterator();

    void add(IFeature feature);

    void addAll(IFeatureCollection features);

    void remove(IFeature feature);

    void removeAll(IFeatureCollection features);

    void clear();
}
