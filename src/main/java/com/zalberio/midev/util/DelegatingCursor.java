/*
 * Forwards each cursor method it defines, unchanged, to one wrapped cursor, so a subclass
 * overrides only the calls whose behaviour it alters. The wrapped cursor is fixed at construction
 * and shared with subclasses through a protected field; moving, removing and disposing all act on
 * it directly.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

/**
 * Base of the cursors that wrap another cursor: every method is handed to the wrapped cursor,
 * and subclasses override the ones they change.
 */
abstract class DelegatingCursor implements ICursor
{
    protected final ICursor m_cursor;

    /**
     * The argument is checked before the field is assigned.
     */
    protected DelegatingCursor(ICursor cursor)
    {
        ArgumentValidator.assertNotNullReference("cursor", cursor);
        m_cursor = cursor;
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
        return m_cursor.previous();
    }

    public boolean isRewindable()
    {
        return m_cursor.isRewindable();
    }

    public void rewind()
    {
        m_cursor.rewind();
    }

    public boolean hasNext()
    {
        return m_cursor.hasNext();
    }

    public IFeature next()
    {
        return m_cursor.next();
    }

    public void remove()
    {
        m_cursor.remove();
    }

    /**
     * Disposing the wrapper disposes the wrapped cursor too, and isDisposed reports the wrapped
     * cursor's state, so both always agree.
     */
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
