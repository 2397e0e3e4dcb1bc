/*
 * Holds one feature and a single flag, m_afterFeature, which says whether the cursor sits before
 * or after that feature; next, previous, the two has-checks and rewind all read or flip it. For
 * example, a new cursor answers hasNext true. next returns the feature and sets the flag, so
 * hasNext turns false and hasPrevious true. previous then returns the same feature and clears the
 * flag. dispose only sets a flag that no other method reads.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.NoSuchElementException;

/**
 * A cursor over exactly one feature. It can step back and be rewound.
 */
public final class SingleFeatureCursor implements ICursor
{
    private final IFeature m_feature;

    /** True once the feature has been returned by next and not yet by previous. */
    private boolean m_afterFeature = false;

    private boolean m_disposed = false;

    public SingleFeatureCursor(IFeature feature)
    {
        ArgumentValidator.assertNotNullReference("feature", feature);
        m_feature = feature;
    }

    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        // Read from the feature's metadata on each call rather than stored, so it always matches
        // that metadata.
        return m_feature.getMetadata().getAttributeDefinitions();
    }

    public boolean isScrollable()
    {
        return true;
    }

    public boolean hasPrevious()
    {
        return m_afterFeature;
    }

    public IFeature previous()
    {
        if (!m_afterFeature)
        {
            throw new NoSuchElementException();
        }
        // Clearing the flag puts the cursor back before the feature, so the next call to next
        // returns it again.
        m_afterFeature = false;
        return m_feature;
    }

    public boolean isRewindable()
    {
        return true;
    }

    public void rewind()
    {
        // Same effect as stepping back before the one feature, whether or not next was called.
        m_afterFeature = false;
    }

    public boolean hasNext()
    {
        return !m_afterFeature;
    }

    public IFeature next()
    {
        if (m_afterFeature)
        {
            throw new NoSuchElementException();
        }
        m_afterFeature = true;
        return m_feature;
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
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
}
