package com.zalberio.midev.util;

/**
 * An indexed, read-only sequence of values.
 *
 * @param <T> the type of the values
 */
@PublicAPI
public interface ISeries<T> extends Iterable<T> {

    /**
     * @return the number of values in the series
     */
    public int size();

    /**
     * @param index the index of the value, from 0 to size() - 1
     * @return the value at the index
     */
    public T get(int index);
}
