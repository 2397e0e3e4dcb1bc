package com.zalberio.midev.dp.tab.util.cache;

/**
 * A cache of objects by key. Each entry wraps its object together with the rule that tells when
 * the object no longer matches its source.
 *
 * @param <T> the type of the cached objects
 */
public interface Cache<T> {
    /**
     * @return the entry for the key, or null if there is none.
     */
    AbstractCachedObject<T> getObject(Object key);

    void addObject(Object key, AbstractCachedObject<T> object);

    void removeObject(Object key);

    void clearCache();
}
