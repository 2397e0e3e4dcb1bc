package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
 *         ReadOnlyTreeSubIndex is for read-only branching inner nodes of an index
 *         structure. Thus, insertions are not supported.
 */
public abstract class ReadOnlyTreeSubIndex implements IReadOnlySubIndex {
    private static final long NO_LINK = -1;

    /**
     * Searches the tree stored in the index starting at the given position.
     * Returns null when the position is no link or the key is not found.
     */
    public Object search(final MapMarkerIndexKey key, final SeekableDataInput index,
                         long start) throws IOException {
        // -1 marks an empty child, so the search ends there without a match.
        if (start == NO_LINK) {
            return null;
        }
        index.seek(start);

        // A record is key, value, left position, right position. Terminal sub indexes store a
        // MapMarkerIndexValue, all others an INextIndexValue.
        MapMarkerIndexKey indexItem = getIndexKeyType();
        indexItem.read(index);
        Object value = getIndexValueType();
        if (isTerminal()) {
            ((MapMarkerIndexValue) value).read(index);
        } else {
            ((INextIndexValue) value).read(index);
        }

        // A stored key greater than the wanted key means the match can only be in the left
        // subtree.
        int comparison = indexItem.compareTo(key);
        if (comparison == 0) {
            return value;
        } else if (comparison > 0) {
            final long left = index.readLong(); //left
            return search(key, index, left);
        }

        else {
            // Skips the 8-byte left position to reach the right one.
            index.skipBytes(8); //left
            final long right = index.readLong(); //right
            return search(key, index, right);
        }

    }

    protected abstract boolean isTerminal();

    /**@return A MapMarkerIndexKey as appropriate for the index
     */
    protected abstract MapMarkerIndexKey getIndexKeyType();

    /**@return A value object as appropriate for the index
     */
    protected abstract Object getIndexValueType();

}
