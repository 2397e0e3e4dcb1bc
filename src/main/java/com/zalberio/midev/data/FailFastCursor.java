/*
 * Wraps another cursor so that moving through it, rewinding it or removing from it first checks
 * whether the table is closed, and throws DataAccessRuntimeException if it is. The descriptive
 * queries and dispose pass straight through to the wrapped cursor, so it can still be released
 * after the table closes.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * A cursor over a table's search result that fails as soon as the table is closed, instead of
 * reading from released resources. Disposing stays possible.
 */
public final class FailFastCursor implements ICursor
{
    private final IDataSourceTable m_table;
    /**
     * The wrapped cursor. This class keeps no position of its own and only adds the closed check.
     */
    private final ICursor m_cursor;

    public FailFastCursor(final IDataSourceTable table, final ICursor cursor)
    {
        ArgumentValidator.assertNotNullReference("table", table);
        ArgumentValidator.assertNotNullReference("cursor", cursor);
        m_table = table;
        m_cursor = cursor;
    }

    private void assertTableOpen()
    {
        // The table is asked on every call rather than once, so closing the table during an
        // iteration makes the very next guarded call fail.
        if (m_table.isClosed())
            throw new DataAccessRuntimeException("DataEx_InstanceClosed");
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_cursor.getAttributeDefinitions();
    }

    @Override
    public boolean isScrollable()
    {
        return m_cursor.isScrollable();
    }

    @Override
    public boolean hasPrevious()
    {
        assertTableOpen();
        return m_cursor.hasPrevious();
    }

    @Override
    public IFeature previous()
    {
        assertTableOpen();
        return m_cursor.previous();
    }

    @Override
    public boolean isRewindable()
    {
        return m_cursor.isRewindable();
    }

    @Override
    public void rewind()
    {
        assertTableOpen();
        m_cursor.rewind();
    }

    @Override
    public boolean hasNext()
    {
        assertTableOpen();
        return m_cursor.hasNext();
    }

    @Override
    public IFeature next()
    {
        assertTableOpen();
        return m_cursor.next();
    }

    @Override
    public void remove()
    {
        assertTableOpen();
        m_cursor.remove();
    }

    @Override
    public void dispose()
    {
        // Deliberately unguarded: disposing must still work once the table is closed.
        m_cursor.dispose();
    }

    @Override
    public boolean isDisposed()
    {
        return m_cursor.isDisposed();
    }

    @Override
    public boolean isTransient()
    {
        return m_cursor.isTransient();
    }
}
