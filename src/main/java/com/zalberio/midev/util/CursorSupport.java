package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;

import java.util.NoSuchElementException;

/**
 * Custom support class for cursors that can be used to encapsulate common
 * methods. 
 */
public final class CursorSupport
{

    /**
     * Tracks the disposed state of one cursor and checks its preconditions.
     */
    private static final Log LOG = Log.getInstance(CursorSupport.class);
    private  ICursor m_cursor;
    private boolean m_disposed;

    public CursorSupport(ICursor cursor)
    {
        ArgumentValidator.assertNotNullReference("cursor", cursor);
        this.m_cursor = cursor;
    }

    /**
     * Assert if cursor is not disposed. Throws an exception otherwise.
     */
    public void assertNotDisposed()
    {
        if (isDisposed())
        {
            // Thrown without a message. The flag is checked before the cursor is used because
            // setDisposed clears the reference.
            throw new IllegalStateException();
        }
    }

    /**
     * Assert if the cursor has a next element. Otherwise, throws a NoSuchElementException.
     */
    public void assertHasNext()
    {
        assertNotDisposed();
        if(!m_cursor.hasNext())
        {
            throw new NoSuchElementException();
        }
    }

    /**
     * Assert if the cursor has a previous element. Otherwise, throws a NoSuchElementException
     */
    public void assertHasPrevious()
    {
        assertNotDisposed();
        if(!m_cursor.hasPrevious())
        {
            throw new NoSuchElementException();
        }
    }

    /**
     * Assert if the cursor is rewindable. Otherwise, throws a UnsupportedOperationException
     */
    public void assertRewindable()
    {
        assertNotDisposed();
        if(!m_cursor.isRewindable())
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     *
     * @return true if cursor is disposed, otherwise false.
     */
    public boolean isDisposed()
    {
        return m_disposed;
    }

    /**
     * Sets the cursor to disposed.
     * WARNING! This will destroy the current cursor.
     * @param disposed true - cursor is disposed
     */
    public void setDisposed(boolean disposed)
    {
        // The reference is cleared whatever the argument. The cursor itself is not disposed here.
        m_disposed = disposed;
        m_cursor = null;
    }
}
