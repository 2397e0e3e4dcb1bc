package com.zalberio.mapmarker.common.dp.binary.index;

/** Subclass of "plain" BinaryTree that can identify MapMarkerTreeSubIndexNoFileNode's
 *  as key-values to start searching from.
 */
public class MapMarkerTreeSubIndexNoFile
        extends BinaryTree
        implements ISubIndex {


   /**
    * Shared end-of-tree node whose children point back to itself, so searches stop by identity
    * rather than on null.
    */
   protected static final MapMarkerTreeSubIndexNoFileNode SENTINEL =
           new MapMarkerTreeSubIndexNoFileNode(null);

   static {
      SENTINEL.setLeft(SENTINEL);
      SENTINEL.setRight(SENTINEL);
   }

    /** Perform an in memory search of the tree.
     */
    public Object search(MapMarkerIndexKey key) {
        if (this.root == null) {
            return null;
        }

        return ((MapMarkerTreeSubIndexNoFileNode) this.root).search(key);
    }

}
