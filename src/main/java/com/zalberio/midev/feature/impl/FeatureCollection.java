/*
 * Holds features in an ArrayList in insertion order and hands them out through IFeatureIterator,
 * which is also how addAll and removeAll read the other collection. The collection is neither
 * transient nor read-only, and while an iterator is open the list may only be changed through that
 * iterator's remove. Both bulk methods dispose the source iterator in a finally block, so it is
 * released even when add or remove throws.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An in-memory feature collection: the features are kept in a list, in the order they were added.
 * Every feature must follow the feature metadata given at construction.
 */
public class FeatureCollection implements IFeatureCollection
{
    private final IFeatureMetadata m_featureMetadata;
    private final FeatureCollectionMetadata m_metadata;
    /**
     * Duplicates are allowed, so the same feature added twice is held twice.
     */
    private final List<IFeature> m_features = new ArrayList<IFeature>();

    public FeatureCollection(IFeatureMetadata featureMetadata)
    {
        ArgumentValidator.assertNotNullReference("featureMetadata", featureMetadata);
        m_featureMetadata = featureMetadata;
        // The metadata object is built once, from this collection, and every getMetadata call
        // returns that same instance.
        m_metadata = new FeatureCollectionMetadata(this, null, null, null);
    }

    /**
     * @return the metadata that every feature of this collection follows.
     */
    public IFeatureMetadata getFeatureMetadata()
    {
        return m_featureMetadata;
    }

    /**
     * @return the number of features held.
     */
    public long getCount()
    {
        return m_features.size();
    }

    public IFeatureCollectionMetadata getMetadata()
    {
        return m_metadata;
    }

    public boolean isTransient()
    {
        return false;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    public IFeatureIterator iterator()
    {
        // The iterator walks the live list, so adding or removing through the collection while it
        // is open makes the list iterator throw on its next call.
        final Iterator<IFeature> iter = m_features.iterator();
        return new IFeatureIterator()
        {
            // Set by dispose; from then on hasNext returns false, which ends any loop written
            // around hasNext.
            private boolean m_disposed = false;

            public boolean hasNext()
            {
                return !m_disposed && iter.hasNext();
            }

            public IFeature next()
            {
                return iter.next();
            }

            public void remove()
            {
                iter.remove();
            }

            public void dispose()
            {
                m_disposed = true;
            }

            public boolean isDisposed()
            {
                return m_disposed;
            }

            public boolean isTransient()
            {
                return false;
            }
        };
    }

    /**
     * Adds the feature; a transient feature is copied first, since its values may change later.
     */
    public void add(IFeature feature)
    {
        ArgumentValidator.assertNotNullReference("feature", feature);
        m_features.add(feature.isTransient() ? feature.getCopy() : feature);
    }

    public void addAll(IFeatureCollection features)
    {
        IFeatureIterator iter = features.iterator();
        try
        {
            // Each source feature goes through add, so null features are rejected and transient
            // ones are copied just as in a single add.
            while (iter.hasNext())
                add(iter.next());
        }
        finally
        {
            iter.dispose();
        }
    }

    public void remove(IFeature feature)
    {
        // Removes only the first element equal to feature under its equals; a feature that is not
        // held is ignored.
        m_features.remove(feature);
    }

    public void removeAll(IFeatureCollection features)
    {
        // Removing a collection from itself is handled as clear, because walking the list while
        // removing from it would make its iterator throw ConcurrentModificationException.
        if (features == this)
        {
            clear();
            return;
        }
        IFeatureIterator iter = features.iterator();
        try
        {
            // Each feature read from the source removes at most one matching entry, so a feature
            // held twice must appear twice in the source to disappear.
            while (iter.hasNext())
                m_features.remove(iter.next());
        }
        finally
        {
            iter.dispose();
        }
    }

    public void clear()
    {
        m_features.clear();
    }
}
