package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * The root class for search-only indexes. This doesn't contain any logic to read in the metadata and
 * the definitions of the keys and values, so loading an index at runtime still needs to be implemented
 * in the specific index classes.
 */
public abstract class SimpleMapMarkerIndex extends BinaryTree implements IMapMarkerIndex
{
    /**
     * Used as the nil node: a node with a null TreeItem whose children point back to itself.
     */
    protected static final SimpleMapMarkerIndexNode NIL_NODE = new SimpleMapMarkerIndexNode(null);

    /**
     * Makes nil its own left and right child, so getLeft and getRight never return null on any
     * node.
     */
    static
    {
        NIL_NODE.setLeft(NIL_NODE);
        NIL_NODE.setRight(NIL_NODE);
    }

    /**
     * This method can be used to search for a MapMarkerIndexKey within this index. If the
     * particular value is not found, then null is returned.
     * @param key The key to find within the index.
     * @return The value associated with the key, or null if the key was not found.
     */
    public MapMarkerIndexValue search(MapMarkerIndexKey key)
    {
        // root is null before open or after close.
        if (root != null)
            return ((SimpleMapMarkerIndexNode) root).find(key);
        else
            return null;
    }
}
