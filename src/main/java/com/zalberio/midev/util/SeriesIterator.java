package com.zalberio.midev.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Defines a simple iterator for series types.
 * 
 * @param <T>
 *            The type of the elements in the series.
 */
public final class SeriesIterator<T> implements Iterator<T> {

    private final ISeries<T> m_series;

    private int m_index;

    /**
     * Initializes a new instance of the <tt>SeriesIterator</tt> class using
     * the specified series.
     * 
     * @param series
     *            The series object.
     */
    public SeriesIterator(ISeries<T> series) {
        ArgumentValidator.assertNotNullReference("series", series);

        m_series = series;
        m_index = 0;
    }

    @Override
    public boolean hasNext() {
        // Size is read on every call, so a series that grows or shrinks during iteration is
        // followed.
        return m_index < m_series.size();
    }

    @Override
    public T next() {

        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        // Returns the current element, then advances.
        return m_series.get(m_index++);

    }

    /**
     * Removes a value from the series.
     * 
     * @throws UnsupportedOperationException
     *             The remove method is not supported by this {@link Iterator}.
     */
    @Override
    public void remove() {
        // The iterator is read-only.
        throw new UnsupportedOperationException();
    }

}
