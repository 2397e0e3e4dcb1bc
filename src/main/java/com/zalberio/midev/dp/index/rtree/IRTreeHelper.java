package com.zalberio.midev.dp.index.rtree;

/**
 * RTree uses the Helper to read, write and delete nodes.
 */
public interface IRTreeHelper
{
   public IRTreeNode getRootNode();

   public void setAsRootNode(IRTreeNode node);

   public IRTreeNode createNode();

   public void deleteNode(IRTreeNode node);

   /**
    * Nodes never hold more children than this. Inserting into a full node splits it.
    */
   public int getMaxNodeCapacity();

   /**
    * A non-root node that drops below this on delete is dissolved and its entries reinserted.
    */
   public int getMinNodeCapacity();

   public void clear();
}
