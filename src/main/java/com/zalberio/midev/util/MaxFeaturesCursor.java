/*
 * Wraps another cursor and fails once more features are requested than a configured maximum,
 * passing every other call straight through. A counter tracks the net number of features handed
 * out: next raises it, previous lowers it, and rewind resets it to zero.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.DataAccessRuntimeException;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

/**
 * This class provides the functionality to bound the number of features that
 * a cursor will return.
 */
public final class MaxFeaturesCursor implements ICursor
{
    /**
     * Maximum value meaning no limit; it is also the lowest value the constructor accepts.
     */
    public static final long ALL_FEATURES = -1;
    private ICursor m_cursor;
    private long m_maxFeatures;
    /**
     * A counter used to track the number of feature that have been returned.
     */
    private long m_featuresCounter;

    public MaxFeaturesCursor(ICursor cursor, long maximumFeatures)
    {
        ArgumentValidator.assertNotNullReference("cursor", cursor);
        // -1, which is ALL_FEATURES, is the lowest accepted maximum, and a maximum of 0 makes the
        // first call to next fail.
        ArgumentValidator.assertNotOutOfRangeMinimum("maximumFeatures", maximumFeatures, -1);
        this.m_featuresCounter = 0;
        this.m_cursor = cursor;
        this.m_maxFeatures = maximumFeatures;
    }

    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_cursor.getAttributeDefinitions();
    }

    public boolean isScrollable()
    {
        return m_cursor.isScrollable();
    }

    public boolean hasPrevious()
    {
        return m_cursor.hasPrevious();
    }

    public IFeature previous()
    {
        //We need to decrease the features counter.
        if (hasPrevious())
        {
            m_featuresCounter--;
        }
        return m_cursor.previous();
    }

    public boolean isRewindable()
    {
        return m_cursor.isRewindable();
    }

    public void rewind()
    {
        m_cursor.rewind();
        m_featuresCounter = 0;
    }

    public boolean hasNext()
    {
        return m_cursor.hasNext();
    }

    public IFeature next() throws DataAccessRuntimeException
    {

        // The counter is raised before the check, so with a maximum of 2 the third call sees 3 > 2
        // and throws without reading from the wrapped cursor.
        m_featuresCounter++;
        if((m_maxFeatures != ALL_FEATURES) && (m_featuresCounter > m_maxFeatures))
        {
            throw new DataAccessRuntimeException("DataEx_MaximumFeaturesExceeded", m_maxFeatures);
        }

        return m_cursor.next();
    }

    public void remove()
    {
        m_cursor.remove();
    }

    public void dispose()
    {
        m_cursor.dispose();
    }

    public boolean isDisposed()
    {
        return m_cursor.isDisposed();
    }

    public boolean isTransient()
    {
        return m_cursor.isTransient();
    }
}
