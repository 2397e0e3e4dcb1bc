package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

/**
 * A non-terminal tree sub index on a RandomAccessFile whose values are links
 * to the next index level.
 */
public class NonTerminalTreeFileInnerSubIndex extends TreeFileInnerSubIndex
        implements INonTerminalInnerSubIndex {
    // the subIndexLinks List collects every value returned by getValueFor;
    // it is exposed through getNextLevelSubIndexLinks.
    private List subIndexLinks;

    public NonTerminalTreeFileInnerSubIndex(final RandomAccessFile index, IFileInnerIndexHelper creator) {
        super(index, creator);
        subIndexLinks = new LinkedList();
    }

    /**
     * Entries are added only through getNextIndexLevelLink, which supplies the next-level link
     * itself.
     */
    public boolean insert(MapMarkerIndexKey key, MapMarkerIndexValue value)
            throws IndexAccessException {
        throw new UnsupportedOperationException();
    }

    /**
     * Walks the tree from the root. An existing key returns its stored link, so each key gets
     * exactly one next-level link. A missing key is inserted with a new, unset link.
     */
    public InnerIndexLink getNextIndexLevelLink(MapMarkerIndexKey key)
            throws IndexAccessException {
        TreeFileInnerIndexItem current = null;
        InnerIndexLink currentLink = getRoot();

        while (!currentLink.equals(m_Z.getSelfLink())) {
            try {
                current = (TreeFileInnerIndexItem) getItemAt(currentLink);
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
        InnerIndexLink nextIndexLevelLink = new InnerIndexLink();
        // currentLink is now the empty child link of the last item visited, or the root link if
        // the tree is empty. addEntry places the new item there.
        FileInnerIndexItem item = ((IFileInnerIndexHelper) getHelper()).makeIndexFileItem(key, nextIndexLevelLink);
        try {
            addEntry(currentLink, item);
        } catch (IOException ioException) {
            throw new IndexAccessException(5004, ioException);
        }

        return nextIndexLevelLink;
    }

    /**
     * Every value handed out is also kept. Nothing in this class removes them.
     */
    protected MapMarkerIndexValue getValueFor(FileInnerIndexItem current)
            throws IndexAccessException, IOException {
        MapMarkerIndexValue value = super.getValueFor(current);
        subIndexLinks.add(value);
        return value;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getNextLevelSubIndexLinks() {
        return subIndexLinks;
    }
}
