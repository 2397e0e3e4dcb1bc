package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;

import java.util.NoSuchElementException;

/**
 * Returns at most a given number of features of a cursor (a search's LIMIT); the cursor then
 * reports no more features.
 */
public final class LimitCursor extends DelegatingCursor
{
    private final int m_limit;

    /** The number of features returned by next, less those returned by previous. */
    private int m_position = 0;

    /**
     * @param cursor the cursor to read
     * @param limit the largest number of features to return
     */
    public LimitCursor(ICursor cursor, int limit)
    {
        super(cursor);
        m_limit = limit;
    }

    @Override
    public IFeature previous()
    {
        final IFeature feature = m_cursor.previous();
        m_position--;
        return feature;
    }

    @Override
    public void rewind()
    {
        m_cursor.rewind();
        m_position = 0;
    }

    @Override
    public boolean hasNext()
    {
        return m_position < m_limit && m_cursor.hasNext();
    }

    @Override
    public IFeature next()
    {
        if (m_position >= m_limit)
        {
            throw new NoSuchElementException();
        }
        final IFeature feature = m_cursor.next();
        m_position++;
        return feature;
    }
}
