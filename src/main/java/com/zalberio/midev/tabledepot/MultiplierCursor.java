package com.zalberio.midev.tabledepot;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.CursorSupport;

import java.util.NoSuchElementException;

/**
 * Returns each row of another cursor a number of times in a row. A cross join uses it for the
 * tables it reads no columns from: each joined row stands for as many rows as those tables hold.
 */
final class MultiplierCursor implements ICursor {

    private final ICursor m_cursor;
    private final long m_multiplier;
    private final CursorSupport m_cursorSupport;
    private IFeature m_current;
    private long m_remaining;

    /**
     * @param cursor the rows; this cursor takes it over.
     * @param multiplier how many times each row is returned.
     */
    MultiplierCursor(final ICursor cursor, final long multiplier) {
        m_cursor = cursor;
        m_multiplier = multiplier;
        m_cursorSupport = new CursorSupport(this);
    }

    public AttributeDefinitionCollection getAttributeDefinitions() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.getAttributeDefinitions();
    }

    public boolean isScrollable() {
        return false;
    }

    public boolean hasPrevious() {
        return false;
    }

    public IFeature previous() {
        throw new UnsupportedOperationException();
    }

    public boolean isRewindable() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.isRewindable();
    }

    public void rewind() {
        m_cursorSupport.assertNotDisposed();
        m_cursor.rewind();
        m_current = null;
        m_remaining = 0;
    }

    public boolean hasNext() {
        m_cursorSupport.assertNotDisposed();
        return m_remaining > 0 || (m_multiplier > 0 && m_cursor.hasNext());
    }

    public IFeature next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        if (m_remaining == 0) {
            // The row is kept across the repeats, so a transient row is copied.
            final IFeature feature = m_cursor.next();
            m_current = feature.isTransient() ? feature.getCopy() : feature;
            m_remaining = m_multiplier;
        }
        m_remaining--;
        return m_current;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void dispose() {
        m_cursorSupport.setDisposed(true);
        m_cursor.dispose();
    }

    public boolean isDisposed() {
        return m_cursorSupport.isDisposed();
    }

    public boolean isTransient() {
        return false;
    }
}
