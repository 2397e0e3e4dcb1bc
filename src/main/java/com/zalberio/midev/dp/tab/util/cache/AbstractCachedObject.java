package com.zalberio.midev.dp.tab.util.cache;

/**
 * An entry of a {@link Cache}: the cached object, and the test of whether it is out of date.
 *
 * @param <T> the type of the cached object
 */
public abstract class AbstractCachedObject<T> {
    private final T m_object;

    protected AbstractCachedObject(T object) {
        m_object = object;
    }

    public T getObject() {
        return m_object;
    }

    /**
     * @return true when the source of the object has changed since it was cached.
     */
    public abstract boolean isStale();
}
