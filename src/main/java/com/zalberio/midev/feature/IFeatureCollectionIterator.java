package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

import java.util.Iterator;

/**
 * Iterates the feature collections of a {@link IMultiFeatureCollection}.
 */
@PublicAPI
public interface IFeatureCollectionIterator extends Iterator<IFeatureCollection>
{
    boolean isTransient();
}
