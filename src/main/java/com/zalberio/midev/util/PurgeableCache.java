package com.zalberio.midev.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A simple Cache that avoids memory leaks by purging the oldest entries when
 * full.
 */
public class PurgeableCache {

    /**
     * A HashTable to contain the cached objects.
     */
    protected Hashtable m_hashtable;

    /**
     * The maximum number of entries in this cache.
     */
    protected int m_maxSize;

    /**
     * true when the most current time is no longer the most current and needs
     * updating.
     */
    protected boolean m_bUpdateCacheTime = true;

    /**
     * The time in milliseconds of the current most current entry.
     */
    protected long m_mostCurrentTime;

    /**
     * The index of the current most current entry.
     */
    protected int m_mostCurrentIndex;

    /**
     * Initializes the cache with a maximum size.
     * 
     * @param maxSize
     *            The maximum size of the cache.
     */
    public PurgeableCache(int maxSize) {
        m_maxSize = maxSize;
        // With the Hashtable load factor of 0.75, this capacity holds maxSize entries without
        // rehashing. For example, maxSize 30 gives capacity 44, and 44 * 0.75 = 33, which is at
        // least 30.
        m_hashtable = new Hashtable(4 * maxSize / 3 + 4);
    }

    /**
     * Gets an object from the cache.
     * 
     * @param key
     *            The key value.
     * 
     * @return The object in the cache or <tt>null</tt> if there is no object
     *         associated with the specified key.
     */
    public Object get(Object key) {

        TimeStampedObject timedObj = (TimeStampedObject) m_hashtable.get(key);

        if (timedObj == null) {
            return null;
        }

        // Reading refreshes the timestamp, so recently read entries are the last to be purged.
        timedObj.setTime(System.currentTimeMillis());
        return timedObj.getObject();

    }

    /**
     * Adds an object to the cache.
     * 
     * @param key
     *            The key value.
     * @param value
     *            The object to cache.
     */
    public synchronized void put(Object key, Object value) {
        // Purging runs before the insert, so filling only through put keeps the table at no more
        // than m_maxSize entries. Replacing an existing key at full size still purges.
        purgeEntries();
        m_hashtable.put(key, new TimeStampedObject(value));
    }

    /**
     * Gets the maximum size of the cache.
     */
    public int getMaxSize() {
        return m_maxSize;
    }

    /**
     * Gets the current number of objects in the cache.
     */
    public int getSize() {
        return m_hashtable.size();
    }

    /**
     * Clears the contents of the cache.
     */
    public void clear() {
        m_hashtable.clear();
    }

    /**
     * Removes the oldest 10% of the objects in the cache when the maximum has
     * been reached.
     */
    protected synchronized void purgeEntries() {

        // Purging triggers only when the size equals the maximum exactly.
        if (m_hashtable.size() == m_maxSize) {

            // Forces compareTimeStamps to find the newest candidate on its first call of this
            // purge.
            m_bUpdateCacheTime = true;

            // About 10% plus one entry is removed. For example, maxSize 100 removes 11 and maxSize
            // 5 removes 1.
            int purgeCount = 1 + (m_maxSize / 10);
            Object[] purgeKeys = new Object[purgeCount];

            long[] purgeTimes = new long[purgeCount];

            Enumeration keys = m_hashtable.keys();

            int counter = 0;

            while (keys.hasMoreElements()) {

                Object key = keys.nextElement();

                TimeStampedObject timedObj = (TimeStampedObject) m_hashtable
                        .get(key);

                long tmStamp = timedObj.getTime();

                // The first purgeCount keys fill the candidate set unconditionally.
                if (counter < purgeCount) {

                    purgeTimes[counter] = tmStamp;
                    purgeKeys[counter] = key;

                } else {

                    // After that, a key replaces the newest candidate whenever it is older, so the
                    // set ends up holding the oldest entries.
                    int index = compareTimeStamps(tmStamp, purgeTimes,
                            purgeCount);

                    if (index != -1) {
                        purgeKeys[index] = key;
                    }

                }

                counter++;

            }

            for (int i = 0; i < purgeCount; i++) {
                m_hashtable.remove(purgeKeys[i]);
            }

        }

    }

    /**
     * Returns index of purgekeys array that needs to be purged or -1 if none
     */
    protected int compareTimeStamps(long timeStamp, long[] purgeTimes, int size) {

        int index = -1;

        // The newest candidate is recomputed only after a replacement. Otherwise the cached newest
        // time and index are still valid.
        if (m_bUpdateCacheTime) {

            m_mostCurrentTime = purgeTimes[0];
            m_mostCurrentIndex = 0;

            for (int i = 1; i < size; i++) {
                if (purgeTimes[i] > m_mostCurrentTime) {
                    m_mostCurrentTime = purgeTimes[i];
                    m_mostCurrentIndex = i;
                }
            }

        }

        // A replacement overwrites the slot that held the newest time, so the next call must
        // search for the newest again.
        m_bUpdateCacheTime = timeStamp < m_mostCurrentTime;

        if (m_bUpdateCacheTime) {
            index = m_mostCurrentIndex;
            purgeTimes[index] = timeStamp;
        }

        return index;

    }

}
