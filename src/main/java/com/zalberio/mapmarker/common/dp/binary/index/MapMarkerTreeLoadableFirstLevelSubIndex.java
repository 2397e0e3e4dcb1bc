package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
 * Class that can load itself up from a file
 *
 */
public abstract class MapMarkerTreeLoadableFirstLevelSubIndex
    extends MapMarkerTreeSubIndexNoFile
    implements ILoadableMapMarkerMultiLevelFirstLevelSubIndex {

    /**
     * Offset value marking a missing child; such children become the shared SENTINEL node.
     */
    private static final long NO_OFFSET = -1;


    //////////////////////////////////////////////////////////////////////////
    //
    // ILoadableMapMarkerMultiLevelFirstLevelSubIndex implementation
    //
    //////////////////////////////////////////////////////////////////////////

    public void load(SeekableDataInput dataStream, long rootOffset) throws IOException {
        // Replaces any tree loaded before; the whole tree is read into memory recursively from
        // rootOffset.
        root = loadNode(dataStream, rootOffset);
    }
    public void close() throws IOException {
        root = null; // get the garbage collector to clean up any BinaryTreeNodes
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // Load in a node
    //
    //////////////////////////////////////////////////////////////////////////

    private BinaryTreeNode loadNode(SeekableDataInput dataStream, long nodeOffset) throws IOException {
        if (nodeOffset == NO_OFFSET) {
            return MapMarkerTreeSubIndexNoFile.SENTINEL;
        }

        // Each node is stored as key, value, then left and right child offsets, in that order.
        dataStream.seek(nodeOffset);

        // read the tree item into memory
        WritableTreeKey key = getIndexKeyType();
        key.read(dataStream);

        // read the value from the file
        INextIndexValue nextIndexValue = getIndexValueType();
        nextIndexValue.read(dataStream);

        // get the child node offsets from the stream
        long childNodeLeftOffset = dataStream.readLong();
        long childNodeRightOffset = dataStream.readLong();

        // wrap the key and value into a tree item
        TreeItem treeItem = new TreeItem(key, nextIndexValue);
        BinaryTreeNode node = new MapMarkerTreeSubIndexNoFileNode(treeItem);

        // fetch the left and right nodes
        node.setLeft(loadNode(dataStream, childNodeLeftOffset));
        node.setRight(loadNode(dataStream, childNodeRightOffset));

        return node;
    }

    abstract protected MapMarkerIndexKey getIndexKeyType();

    abstract protected INextIndexValue getIndexValueType();

}
