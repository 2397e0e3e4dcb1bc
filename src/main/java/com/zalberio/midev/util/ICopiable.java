package com.zalberio.midev.util;

/**
 * An object that can make a copy of itself.
 *
 * @param <T> the type of the copy
 */
@PublicAPI
public interface ICopiable<T> {

    /**
     * Returns a copy of this object.
     *
     * @return the copy
     */
    public T getCopy();
}
