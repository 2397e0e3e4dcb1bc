package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A red-black tree built from WritableTreeItems whose nodes can be
 * written to a RandomAccessFile.
 */
class WritableRedBlackTree
    extends RedBlackTree
{
    // File used to write this tree
    protected RandomAccessFile m_file;

    // True when this tree opened m_file itself and must close it
    private boolean m_ownsFile;


    /**
     * When this class is loaded, it replaces the shared BinaryTree nil node with a black
     * WritableRedBlackTreeNode that has null children. writeSubtree can then cast nil and stop on
     * it.
     */
    static
    {
        // Fill the nilNode with a WritableRedBlackTreeNode
        BinaryTree.nilNode = new WritableRedBlackTreeNode(null);
        BinaryTree.nilNode.left = null;
        BinaryTree.nilNode.right = null;
        ((WritableRedBlackTreeNode)BinaryTree.nilNode).makeBlack();
    }


    public WritableRedBlackTree(String filename) throws IOException
    {
        // Mode "rw" creates the file if needed and keeps any existing content. Nodes are appended
        // after that content.
        m_file = new RandomAccessFile(filename, "rw");
        m_ownsFile = true;
    }


    public WritableRedBlackTree(RandomAccessFile file)
    {
        m_file = file;
    }


    public void write() throws IOException
    {
        try
        {
            ((WritableRedBlackTreeNode)root).writeSubtree(m_file);
        }
        finally
        {
            if (m_ownsFile)
            {
                m_file.close();
            }
        }
    }


    BinaryTreeNode createNode(TreeItem item)
    {
        return new WritableRedBlackTreeNode((WritableTreeItem)item);
    }
}
