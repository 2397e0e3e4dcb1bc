package com.zalberio.midev.cache;

/**
 * A cache of values by key whose old entries can be removed, for example by a
 * {@link CacheCleaner}.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface CleanableCache<K, V> {

    /**
     * @param key the key
     * @return the cached value, or null if there is none
     */
    public V get(K key);

    /**
     * Stores a value under a key, replacing any value stored before.
     */
    public void put(K key, V value);

    /**
     * Removes every entry.
     */
    public void clear();

    /**
     * Removes the entries last stored before a time.
     *
     * @param timeStamp the time, in milliseconds since the epoch
     */
    public void clearEntriesOlderThan(long timeStamp);
}
