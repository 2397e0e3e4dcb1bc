package com.zalberio.mapmarker.common.dp.binary.index;

class MapMarkerTreeSubIndexNoFileNode extends BinaryTreeNode {

    MapMarkerTreeSubIndexNoFileNode(TreeItem item) {
        super(item);
    }

    /** search the binary tree for the given key */
    public Object search(MapMarkerIndexKey key) {
        // bomb out if we hit the sentinel
        if (this == MapMarkerTreeSubIndexNoFile.SENTINEL) {
            return null;
        }

        // A node key below the search key goes right. Every child must be a
        // MapMarkerTreeSubIndexNoFileNode or the cast fails.
        int n = this.getItem().getKey().compareTo(key);
        if (n == 0) {
            return this.getItem().getValue();
        } else if (n < 0) {
            return ((MapMarkerTreeSubIndexNoFileNode) this.getRight()).search(key);
        } else {
            return ((MapMarkerTreeSubIndexNoFileNode) this.getLeft()).search(key);
        }
    }

}
