/*
 * Keeps at most capacity files open for reading, keyed by filename. Entries form a doubly linked
 * list from newest to oldest, with next pointing toward older entries, and index maps each
 * filename to its entry. get either opens and links a new file, or moves an existing entry to the
 * front. When the cache is full, adding a file first closes and drops the oldest entry.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// Caches open files, keyed by filename. Keeps a specified maximum number of open
// files in a linked list ordered by access. When the maximum number of files is
// reached, the least recently accessed file is closed to make room for a
// file-open request.
public class LRUFileCache {
    private final int capacity;
    private CacheEntry oldest;
    private CacheEntry newest;
    private final Map index;

    LRUFileCache(int capacity) {
        this.capacity = capacity;
        this.index = new HashMap(capacity);
    }

    public SeekableDataInput get(String filename) throws IOException {
        CacheEntry entry;
        entry = (CacheEntry) index.get(filename);

        if (entry == null) {
            // A miss opens the file here, before anything is linked, so an IOException from
            // opening propagates and leaves the cache unchanged.
            SeekableDataInput input = new SeekableDataInputNIO(new File(filename), true);
            addEntry(filename, input);
            return input;
        } else if (entry == newest) {
            return CacheEntry.getInput(entry);
        } else {
            // Because the entry is not newest, its prev is non-null. The entry is spliced out by
            // joining its neighbours, and if it was the tail, its prev becomes oldest.
            if (CacheEntry.getNext(entry) != null) {
                CacheEntry.setPrev(CacheEntry.getNext(entry), CacheEntry.getPrev(entry));
            } else {
                oldest = CacheEntry.getPrev(entry);
            }
            CacheEntry.setNext(CacheEntry.getPrev(entry), CacheEntry.getNext(entry));
            linkAsNewest(entry);
            return CacheEntry.getInput(entry);
        }
    }

    private void addEntry(String filename, SeekableDataInput input)
    throws IOException {
        // Example: with capacity 2, opening A and B and then getting A makes B oldest, so opening
        // C closes and drops B.
        if (index.size() == capacity) {
            evictOldest();
        }
        CacheEntry entry = new CacheEntry(filename,input);
        linkAsNewest(entry);
        index.put(filename, entry);
    }

    private void linkAsNewest(CacheEntry entry) {
        CacheEntry.setPrev(entry, null);
        if (newest != null) {
            CacheEntry.setNext(entry, newest);
            CacheEntry.setPrev(newest, entry);
        } else {
            CacheEntry.setNext(entry, null);
            oldest = entry;
        }
        newest = entry;
    }

    private void evictOldest() throws IOException {
        // The input is closed before the entry is unlinked, so if close throws, the entry stays
        // listed. An input handed out earlier is closed once its entry is evicted.
        CacheEntry.getInput(oldest).close();
        index.remove(CacheEntry.getPath(oldest));
        if (CacheEntry.getPrev(oldest) != null) {
            CacheEntry.setNext(CacheEntry.getPrev(oldest), null);
            oldest = CacheEntry.getPrev(oldest);
        } else {
            newest = null;
            oldest = null;
        }
    }

    private static class CacheEntry {
        private final String path;
        private final SeekableDataInput input;
        private CacheEntry next;
        private CacheEntry prev;

        private CacheEntry(String path, SeekableDataInput input) {
            this.path = path;
            this.input = input;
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

        static SeekableDataInput getInput(CacheEntry obj) {
            return obj.input;
        }

        static String getPath(CacheEntry obj) {
            return obj.path;
        }
    }
}
