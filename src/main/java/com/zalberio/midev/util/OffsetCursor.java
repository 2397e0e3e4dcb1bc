package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;

import java.util.NoSuchElementException;

/**
 * Skips the first features of a cursor (a search's OFFSET). The features are skipped on first use,
 * and again after each rewind; stepping back never goes before the first feature kept.
 */
public final class OffsetCursor extends DelegatingCursor
{
    private final int m_offset;

    private boolean m_skipped = false;

    /** The number of features returned by next, less those returned by previous. */
    private int m_position = 0;

    /**
     * @param cursor the cursor to read
     * @param offset the number of features to skip; 0 or less skips none
     */
    public OffsetCursor(ICursor cursor, int offset)
    {
        super(cursor);
        m_offset = offset;
    }

    private void skip()
    {
        if (!m_skipped)
        {
            m_skipped = true;
            for (int i = 0; i < m_offset && m_cursor.hasNext(); i++)
            {
                m_cursor.next();
            }
        }
    }

    @Override
    public boolean hasPrevious()
    {
        return m_position > 0 && m_cursor.hasPrevious();
    }

    @Override
    public IFeature previous()
    {
        if (m_position <= 0)
        {
            throw new NoSuchElementException();
        }
        final IFeature feature = m_cursor.previous();
        m_position--;
        return feature;
    }

    @Override
    public void rewind()
    {
        m_cursor.rewind();
        m_skipped = false;
        m_position = 0;
    }

    @Override
    public boolean hasNext()
    {
        skip();
        return m_cursor.hasNext();
    }

    @Override
    public IFeature next()
    {
        skip();
        final IFeature feature = m_cursor.next();
        m_position++;
        return feature;
    }
}
