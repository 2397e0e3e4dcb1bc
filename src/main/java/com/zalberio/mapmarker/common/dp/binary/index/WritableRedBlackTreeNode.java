package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

class WritableRedBlackTreeNode
    extends RedBlackTreeNode
{
    public WritableRedBlackTreeNode(WritableTreeItem item)
    {
        super(item);
    }


    long writeSubtree(RandomAccessFile file) throws IOException
    {
        // Nil returns -1, and -1 is stored as the child position of a missing child.
        if(this == BinaryTree.nilNode)
        {
            return -1;
        }

        // Note the position of this node
        long position = file.length();
        // Nodes are appended at the end of the file in preorder: the node, then its left subtree,
        // then its right subtree. The node is written before its children's positions are known,
        // so update rewrites it in place afterwards. The record size must not change between the
        // two writes.
        file.seek(position);
// Write this node
        ((WritableTreeItem)getItem()).write(file);
// Note the left child position
        long leftPosition = ((WritableRedBlackTreeNode)((BinaryTreeNode)this).left).writeSubtree(file);
// Note the right child position
        long rightPosition = ((WritableRedBlackTreeNode)right).writeSubtree(file);
// Tell the item where its children live
        ((WritableTreeItem)getItem()).setLeftChildPosition(leftPosition);
        ((WritableTreeItem)getItem()).setRightChildPosition(rightPosition);
// Rewrite this node with its children's positions
        ((WritableTreeItem)getItem()).update(file, position);
// Return the position of this node
        return position;
    }
}
