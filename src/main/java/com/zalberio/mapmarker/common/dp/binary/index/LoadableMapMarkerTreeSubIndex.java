/*
 * Rebuilds a tree sub index in memory from file records, each holding a key, a value, and the file
 * positions of its left and right children. At a terminal level the value is a row value.
 * Otherwise it points to the next level's sub index, which is taken from the helper and loaded
 * recursively before the children are read.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public abstract class LoadableMapMarkerTreeSubIndex extends MapMarkerTreeSubIndexNoFile implements ILoadableMapMarkerSubIndex {
    /**
     * Child position that marks an absent child; readSubtree returns SENTINEL for it.
     */
    private static final long NO_CHILD_POSITION = -1;

    protected abstract MapMarkerIndexKey getIndexKeyType();

    protected abstract Object getIndexValueType();

    public abstract boolean isTerminal();

    public void load(SeekableDataInput dataInput, long offset, int level, IMultiLevelMapMarkerIndexHelper dh)
            throws IOException {
        // root not set yet, so we can't use the getRoot methods
        root = readSubtree(dataInput, offset, level, dh);
    }

    private BinaryTreeNode readSubtree(SeekableDataInput dataInput, long position, int level,
                                       IMultiLevelMapMarkerIndexHelper dh) throws
            IOException {
        if (position == NO_CHILD_POSITION) {
            return SENTINEL;
        }

        dataInput.seek(position);

        WritableTreeKey nodeKey = (WritableTreeKey) getIndexKeyType();
        nodeKey.read(dataInput);

        Object nodeValue = getIndexValueType();
        if (nodeValue instanceof MapMarkerIndexValue) {
            MapMarkerIndexValue searchValue = (MapMarkerIndexValue) nodeValue;
            searchValue.read(dataInput);
        } else {
            INextIndexValue nextValue = (INextIndexValue) nodeValue;
            nextValue.read(dataInput);
        }

        // Both child positions are held in locals before any recursion, because loading the next
        // level's sub index moves the file pointer. Each recursive call seeks to its own position,
        // so nothing has to be restored.
        long leftChildPosition = dataInput.readLong();
        long rightChildPosition = dataInput.readLong();

        BinaryTreeNode node;

        if (isTerminal()) {
            node = new MapMarkerTreeSubIndexNoFileNode(new TreeItem(nodeKey, nodeValue));
        } else {
            INextIndexValue nextValue = (INextIndexValue) nodeValue;
            ILoadableMapMarkerSubIndex si =
                    dh.getSubIndexAt(level + 1);

            si.load(dataInput, nextValue.getOffset(), level + 1, dh);
            node = new MapMarkerTreeSubIndexNoFileNode(new TreeItem(nodeKey, si));
        }

        node.setLeft(readSubtree(dataInput, leftChildPosition, level, dh));
        node.setRight(readSubtree(dataInput, rightChildPosition, level, dh));

        return node;
    }
}
