package com.zalberio.midev.dp.tab.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache held in a map that several threads may use at once.
 *
 * @param <T> the type of the cached objects
 */
public class CacheImpl<T> implements Cache<T> {
    private final Map<Object, AbstractCachedObject<T>> m_cache = new ConcurrentHashMap<Object, AbstractCachedObject<T>>();

    public AbstractCachedObject<T> getObject(Object key) {
        return m_cache.get(key);
    }

    public void addObject(Object key, AbstractCachedObject<T> object) {
        m_cache.put(key, object);
    }

    public void removeObject(Object key) {
        m_cache.remove(key);
    }

    public void clearCache() {
        m_cache.clear();
    }
}
