package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * A non-terminal tree sub index on a RandomAccessDataStream whose values are
 * links to the next index level.
 */
public class NonTerminalTreeNIOInnerSubIndex extends TreeNIOInnerSubIndex
        implements INonTerminalInnerSubIndex {
    // the subIndexLinks List collects every value returned by getValueFor;
    // it is exposed through getNextLevelSubIndexLinks.
    private List subIndexLinks;

    public NonTerminalTreeNIOInnerSubIndex(final RandomAccessDataStream index, INIOInnerIndexHelper creator) {
        super(index, creator);
        subIndexLinks = new LinkedList();
    }

    /**
     * Entries come only from getNextIndexLevelLink, which creates the next-level link for a new
     * key.
     */
    public boolean insert(MapMarkerIndexKey key, MapMarkerIndexValue value)
            throws IndexAccessException {
        throw new UnsupportedOperationException();
    }

    /**
     * Searches from the root by key. A match returns its stored link, so a key never gets a second
     * next-level link. Otherwise a new item with a fresh link is added.
     */
    public InnerIndexLink getNextIndexLevelLink(MapMarkerIndexKey key)
            throws IndexAccessException {
        TreeNIOInnerIndexItem current = null;
        NIOInnerIndexLink currentLink = getRoot();

        while (!currentLink.equals(m_Z.getSelfLink())) {
            try {
                current = (TreeNIOInnerIndexItem) getItemAt(currentLink);
            } catch (IOException ioException) {
                throw new IndexAccessException(5002,
                        ioException);
            }

            int comparison = key.compareTo(current.getKey());

            if (comparison == 0) {
                // in a non-terminal sub index the value is the link to
                // the next index level.
                return (InnerIndexLink) current.getValue().getValue();
            } else if (comparison < 0) {
                currentLink = current.getLeftLink();
            } else {
                currentLink = current.getRightLink();
            }
        }

        // the key is not present yet: add an item for it that points to a
        // new next-level link.
        NIOInnerIndexLink nextIndexLevelLink = new NIOInnerIndexLink();
        // currentLink is the empty child link where the search ended, or the root link of an empty
        // tree. addEntry puts the new item there.
        NIOInnerIndexItem item = ((INIOInnerIndexHelper) getHelper()).makeIndexFileItem(key, nextIndexLevelLink);
        try {
            addEntry(currentLink, item);
        } catch (IOException ioException) {
            throw new IndexAccessException(5004, ioException);
        }

        return nextIndexLevelLink;
    }

    /**
     * Each value returned is also appended to subIndexLinks. Nothing here removes entries.
     */
    protected MapMarkerIndexValue getValueFor(NIOInnerIndexItem current)
            throws IndexAccessException, IOException {
        MapMarkerIndexValue value = super.getValueFor(current);
        subIndexLinks.add(value);
        return value;
    }

    /**
     * The list itself is returned, not a copy.
     */
    public List getNextLevelSubIndexLinks() {
        return subIndexLinks;
    }
}
