/*
 * Reading side of the street browse level. It looks up a browse key either in the in-memory list
 * or directly in the index file, and gathers every matching entry into one item keyed by the
 * search key. Both paths stop at the first non-matching entry that sorts above the key, so entries
 * must be in ascending order. searchList sorts the list first to make sure of this.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;

public class MapMarkerStreetBrowseSubIndex
extends MapMarkerStreetBrowseCreateSubIndex {
    public MapMarkerStreetBrowseSubIndex(long indexOrigin, RandomAccessFile indexFile,
        boolean isIndexLoaded) throws IOException {
        super(indexOrigin, indexFile, isIndexLoaded);
        this.m_isTerminal = true;
    }

    protected MapMarkerSubIndexItem searchList(MapMarkerIndexKey key) {
        // sort list
        this.sort();

        MapMarkerListSubIndexItem matches = null;

        Iterator iter = m_list.iterator();
        while (iter.hasNext()) {
            MapMarkerListSubIndexItem current = (MapMarkerListSubIndexItem)iter.next();
            Comparable currentKey = current.getKey();

            if (((MapMarkerBrowseSubIndexKey)key).isMatch(
                (MapMarkerBrowseSubIndexKey)currentKey)) {
                if (matches == null) {
                    // Later matches are combined into the new multi-value made here rather than
                    // into the list entry's own value.
                    matches = new MapMarkerListSubIndexItem(key,
                        new MapMarkerIndexMultiValue((MapMarkerIndexMultiValue)current.getValue()));
                }
                else {
                    // combine multi values
                    ((MapMarkerIndexMultiValue)matches.getValue()).combine(
                        (MapMarkerIndexMultiValue)current.getValue());
                }
            }
            else
            if (key.compareTo(currentKey)<0) {
                // terminate search
                break;
            }
        }

        return matches;
    }

    protected MapMarkerSubIndexItem searchFile(MapMarkerIndexKey key)
    throws IOException {
        MapMarkerListSubIndexItem matches = null;

        // This single item is refilled by each read, so a match must be taken out of it before the
        // next entry is read over it.
        MapMarkerListSubIndexItem current = (MapMarkerListSubIndexItem)getIndexItem();

        // Locks the shared RandomAccessFile so that other threads using the same file cannot
        // interleave with this seek and the reads that follow.
        synchronized(m_indexFile) {
            // move to correct position in file
            m_indexFile.seek(m_indexOrigin);

            // Same layout as the read-only variant: a short count, then that many entries.
            int n = m_indexFile.readShort();

            for (int i=0;i<n;i++) {
                current.read(m_indexFile);

                Comparable currentKey = current.getKey();

                if (((MapMarkerBrowseSubIndexKey)key).isMatch(
                    (MapMarkerBrowseSubIndexKey)currentKey)) {
                    if (matches == null) {
                        matches = new MapMarkerListSubIndexItem(key,
                            new MapMarkerIndexMultiValue((MapMarkerIndexMultiValue)current.getValue()));
                    }
                    else {
                        // combine multi values
                        ((MapMarkerIndexMultiValue)matches.getValue()).combine(
                            (MapMarkerIndexMultiValue)current.getValue());
                    }
                }
                else
                if (key.compareTo(currentKey)<0) {
                    // terminate search
                    break;
                }
            }
        }

        return matches;
    }
}
