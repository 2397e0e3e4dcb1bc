package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

import java.util.Iterator;

/**
 * Iterates the features of a collection. It holds resources until {@link #dispose()} is called.
 */
@PublicAPI
public interface IFeatureIterator extends Iterator<IFeature>
{
    /**
     * Releases the resources of this iterator; it cannot be used afterwards.
     */
    void dispose();

    boolean isDisposed();

    /**
     * @return true if a returned feature is only valid until the next call to {@link #next()};
     *         {@link IFeature#getCopy()} keeps it
     */
    boolean isTransient();
}
