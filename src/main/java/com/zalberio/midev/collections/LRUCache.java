package com.zalberio.midev.collections;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>Implementation of a map-based cache that removes the eldest items once a certain
 * maximum capacity has been reached.</p>
 * <p>This implementation uses a doubly linked list running through all of its entries. This linked
 * list defines the iteration ordering, which is the order in which keys were inserted. Access
 * to the underlying map is guarded by a read/write lock.</p>
 *
 */
public final class LRUCache<K, V> implements Map<K, V> {

    /**
     * The maximum number of instances to cache.
     */
    private final int m_maxCapacity;

    /**
     * The cache of objects.
     */
    private final LinkedHashMap<K, V> m_cache = new LinkedHashMap<K, V>() {
     /**
     * {@inheritDoc}
     */
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // Evicts after each insertion once size exceeds the capacity. The map keeps insertion
            // order, so the earliest inserted key goes, and neither get() nor re-putting a key
            // moves it. Capacity 2 with puts a, b, c leaves b, c. A capacity of 0 or less keeps
            // nothing.
            return size() > m_maxCapacity;
        }
    };

    /**
     * The reader/writer lock for this cache.
     */
    private final ReentrantReadWriteLock RWL = new ReentrantReadWriteLock();
    /**
     * The reader lock for this cache.
     */
    private final Lock READ_LOCK = RWL.readLock();
    /**
     * The writer lock for this cache.
     */
    private final Lock WRITE_LOCK = RWL.writeLock();


    /**
     * Create a new LRUCache.
     *
     * @param maxCapacity
     *            the maximum capacity at which point older items should start to be flushed from the cache as newer instances are added.
     */
    public LRUCache(int maxCapacity) {
        m_maxCapacity = maxCapacity;
    }

    public V get(Object key){
        READ_LOCK.lock();
        try {
            // A read lock suffices only because the map is insertion-ordered; an access-ordered
            // LinkedHashMap changes its links on get().
            return m_cache.get(key);
        } finally {
            READ_LOCK.unlock();
        }
    }

    public int size() {
        READ_LOCK.lock();
        try {
            return m_cache.size();
        } finally {
            READ_LOCK.unlock();
        }
    }

    public boolean isEmpty() {
        READ_LOCK.lock();
        try {
            return m_cache.isEmpty();
        } finally {
            READ_LOCK.unlock();
        }
    }

    public boolean containsKey(Object key) {
        READ_LOCK.lock();
        try {
            return m_cache.containsKey(key);
        } finally {
            READ_LOCK.unlock();
        }
    }

    public V put(K key, V value) {
        WRITE_LOCK.lock();
        try {
            // Any eviction triggered by this put happens under the same write lock.
            return m_cache.put(key, value);
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public boolean containsValue(Object value) {
        WRITE_LOCK.lock();
        try {
            return m_cache.containsValue(value);
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public void clear() {
        WRITE_LOCK.lock();
        try {
            m_cache.clear();
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public void putAll(Map<? extends K, ? extends V> m) {
        WRITE_LOCK.lock();
        try {
            m_cache.putAll(m);
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public V remove(Object key) {
        WRITE_LOCK.lock();
        try {
            return m_cache.remove(key);
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public Set<K> keySet() {
        READ_LOCK.lock();
        try {
            // The view is live. The read lock covers only obtaining it, so callers iterating it
            // while other threads write get no protection from it.
            return m_cache.keySet();
        } finally {
            READ_LOCK.unlock();
        }

    }

    public Collection<V> values() {
        READ_LOCK.lock();
        try {
            // Same as keySet(): a live view, unguarded once returned.
            return m_cache.values();
        } finally {
            READ_LOCK.unlock();
        }
    }

    public Set<Map.Entry<K, V>> entrySet() {
        READ_LOCK.lock();
        try {
            // Same as keySet(): a live view, unguarded once returned.
            return m_cache.entrySet();
        } finally {
            READ_LOCK.unlock();
        }
    }

     @Override
    public String toString(){
         READ_LOCK.lock();
         try {
             return m_cache.toString();
         } finally {
             READ_LOCK.unlock();
         }
     }
}
