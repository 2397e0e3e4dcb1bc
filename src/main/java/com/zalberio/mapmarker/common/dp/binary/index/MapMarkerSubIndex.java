package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

/** @exclude */
public abstract class MapMarkerSubIndex {
    /**
     * Offset of the root item in the index file; -1 when the index is being built rather than
     * read.
     */
    protected long m_indexOrigin;
    protected boolean m_readFully;

    protected RandomAccessFile m_indexFile;
    protected abstract MapMarkerSubIndexItem getIndexItem();

    protected abstract MapMarkerSubIndexItem getIndexItem(Comparable key, Object value);

    protected abstract Comparable getSubIndexKey();
    protected abstract Object getSubIndexValue();

    protected boolean m_isTerminal;

    /**
     * Created on the first addSubIndexLink call, so getSubIndexLinks returns null until a link has
     * been added.
     */
    private List subIndexLinks;

    /** Tells us if an index is terminal.
     *  Terminal indexes have the special property that they cannot have indexes "hanging off
     *  to the right" of value items.
     */
    public boolean isTerminal() {
        return m_isTerminal;
    }
    protected void addSubIndexLink(Object subIndexValue) {
        if (subIndexLinks == null) {
            subIndexLinks = new LinkedList();
        }
        subIndexLinks.add(subIndexValue);
    }
    protected List getSubIndexLinks() {
        return subIndexLinks;
    }

    /**
     * Used when building an index: there is no origin in the file and nothing is read up front.
     */
    public MapMarkerSubIndex(RandomAccessFile indexFile) {
        m_indexFile = indexFile;
        m_indexOrigin = -1;
        m_readFully = false;
        m_isTerminal = true;                // the default assumption, but subclass will alter it.
    }

    public MapMarkerSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully) {
        m_indexOrigin = indexOrigin;
        m_indexFile = indexFile;
        m_readFully = readFully;
        m_isTerminal = true;            // the default assumption, but subclass will alter it.
    }

    /** Gives the index file offset for a particular item. For root indexes, this value is
     * meaningless and defaults to -1 */
    public long getIndexOffset() {
        return -1;
    }

    public abstract Object search(MapMarkerIndexKey key)
            throws IOException;

    public abstract MapMarkerSubIndexItem searchForItem(MapMarkerIndexKey key);

    /**
     * Declared to throw DuplicateKeyException for a key that cannot be added.
     */
    public abstract MapMarkerSubIndexItem insert(MapMarkerIndexKey key,
                                            MapMarkerIndexValue value)
            throws DuplicateKeyException;

    public abstract long write() throws IOException;

}
