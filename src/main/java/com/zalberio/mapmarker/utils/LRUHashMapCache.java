/*
 * Holds up to capacity key-value pairs with least-recently-used eviction, and never closes or
 * releases evicted values. A HashMap finds each entry, and a doubly linked list orders entries
 * from newest to oldest, with next pointing toward older ones. get moves a hit to the front. put
 * either replaces an existing key's entry with a new one at the front, or evicts the oldest entry
 * first when the map is full.
 */
package com.zalberio.mapmarker.utils;

import java.util.HashMap;
import java.util.Map;

// Caches objects, keyed by a key object. Keeps a specified maximum number of
// objects.
// When the maximum number of objects is reached, the object that has not been accessed
// most recently is discarded to make room for a new object.
public class LRUHashMapCache {
    private final int capacity;
    private CacheEntry oldest;
    private CacheEntry newest;
    private final Map index;

    public LRUHashMapCache(int maxCapacity) {
      // A negative capacity is treated as 0, which makes put a no-op, so every get returns null.
      if (maxCapacity < 0) {
        capacity = 0;
      } else {
        capacity = maxCapacity;
      }
      index = new HashMap(capacity);
    }

    public Object get(Object key) {
        CacheEntry entry = (CacheEntry) index.get(key);

        // A miss and a key stored with a null value both yield null.
        if (entry == null) {
            return null;
        }

        // Because the entry is not newest, its prev is non-null, so only the next side needs a
        // check before the entry is spliced out.
        if (entry != newest) {
            if (CacheEntry.getNext(entry) != null) {
                CacheEntry.setPrev(CacheEntry.getNext(entry), CacheEntry.getPrev(entry));
            }
            else {
                oldest = CacheEntry.getPrev(entry);
            }
            CacheEntry.setNext(CacheEntry.getPrev(entry), CacheEntry.getNext(entry));

            linkAsNewest(entry);
        }
        return CacheEntry.getValue(entry);
    }

    public void put(Object key, Object value) {
        if (capacity == 0) {
            return;
        }

        CacheEntry existing = (CacheEntry) index.get(key);
        // Replacing a key leaves the size unchanged, so no eviction is needed; the old entry is
        // unlinked and index.put overwrites its mapping with the new entry.
        if (existing != null) {
            unlink(existing);
        } else if (index.size() == capacity) {
            evictOldest();
        }

        CacheEntry entry = new CacheEntry(key, value);

        linkAsNewest(entry);

        index.put(key, entry);
    }

    /**
     * Unlinks from either end: a missing prev means the entry was newest, and a missing next means
     * it was oldest.
     */
    private void unlink(CacheEntry entry) {
        if (CacheEntry.getPrev(entry) != null) {
            CacheEntry.setNext(CacheEntry.getPrev(entry), CacheEntry.getNext(entry));
        } else {
            newest = CacheEntry.getNext(entry);
        }
        if (CacheEntry.getNext(entry) != null) {
            CacheEntry.setPrev(CacheEntry.getNext(entry), CacheEntry.getPrev(entry));
        } else {
            oldest = CacheEntry.getPrev(entry);
        }
    }

    private void linkAsNewest(CacheEntry entry) {
        CacheEntry.setPrev(entry, null);
        if (newest != null) {
            CacheEntry.setNext(entry, newest);
            CacheEntry.setPrev(newest, entry);
        }
        else {
            CacheEntry.setNext(entry, null);
            oldest = entry;
        }

        newest = entry;
    }

    private void evictOldest() {
        // Example: with capacity 2, putting A and B, reading A, then putting C drops B.
        index.remove(CacheEntry.getKey(oldest));

        if (CacheEntry.getPrev(oldest) != null) {
            CacheEntry.setNext(CacheEntry.getPrev(oldest), null);
            oldest = CacheEntry.getPrev(oldest);
        }
        else {
            newest = null;
            oldest = null;
        }
    }


    private static class CacheEntry {
        private final Object key;
        private final Object value;

        private CacheEntry next;
        private CacheEntry prev;

        private CacheEntry(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer("key: " + key + "\n");
            sb.append("obj: " + value + "\n");
            sb.append("next: " + (next == null ? "null\n" : "not null"));
            sb.append("prev: " + (prev == null ? "null\n" : "not null"));
            return sb.toString();
        }

        static CacheEntry getNext(CacheEntry obj) {
            return obj.next;
        }

        static CacheEntry setPrev(CacheEntry obj, CacheEntry val) {
            obj.prev = val;
            return val;
        }

        static CacheEntry getPrev(CacheEntry obj) {
            return obj.prev;
        }

        static CacheEntry setNext(CacheEntry obj, CacheEntry val) {
            obj.next = val;
            return val;
        }

        static Object getValue(CacheEntry obj) {
            return obj.value;
        }

        static Object getKey(CacheEntry obj) {
            return obj.key;
        }
    }
}
