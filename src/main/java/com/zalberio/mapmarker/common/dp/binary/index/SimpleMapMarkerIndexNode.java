/*
 * Search node for the read-only index. find recurses down the tree and returns the matching value,
 * or null on reaching the shared nil node.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class SimpleMapMarkerIndexNode extends BinaryTreeNode
{
    SimpleMapMarkerIndexNode(TreeItem i)
    {
        super(i);
    }

    MapMarkerIndexValue find(MapMarkerIndexKey key)
    {
        if (this == SimpleMapMarkerIndex.NIL_NODE)
            return null;
        else
        {
            // Compares the stored key against the sought key. A stored 5 against a sought 8 is
            // negative, so the search goes right.
            int result = getItem().getKey().compareTo(key);

            if (result == 0)
                return (MapMarkerIndexValue)getItem().getValue();
            else if (result < 0)
                return ((SimpleMapMarkerIndexNode) getRight()).find(key);
            else
                return ((SimpleMapMarkerIndexNode) getLeft()).find(key);
        }
    }
}
