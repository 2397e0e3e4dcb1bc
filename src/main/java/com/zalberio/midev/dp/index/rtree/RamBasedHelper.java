/*
 * Keeps an R-tree's nodes in memory: it holds the current root, builds empty nodes with the
 * configured maximum capacity and reports both capacity limits. The constructor and clear each
 * start from a fresh empty root.
 */
package com.zalberio.midev.dp.index.rtree;

public class RamBasedHelper implements IRTreeHelper
{
    private RTreeNode m_root;
    private final int m_maxCapacity;
    private final int m_minCapacity;

    public RamBasedHelper(int maxCapacity, int minCapacity)
    {
        m_maxCapacity = maxCapacity;
        m_minCapacity = minCapacity;
        // createNode reads m_maxCapacity, so this call must come after the field assignments.
        m_root = (RTreeNode)createNode();
    }

    public IRTreeNode getRootNode()
    {
        return m_root;
    }

    public void setAsRootNode(IRTreeNode node)
    {
        // The node must be an RTreeNode, or the cast throws ClassCastException.
        m_root = (RTreeNode)node;
    }

    public IRTreeNode createNode()
    {
        return new RTreeNode(null, m_maxCapacity, 0);
    }

    public void deleteNode(IRTreeNode node)
    {
        // don't need to do anything for RAM implementation
    }

    public int getMinNodeCapacity()
    {
        return m_minCapacity;
    }

    public int getMaxNodeCapacity()
    {
        return m_maxCapacity;
    }

    public void clear()
    {
        m_root = new RTreeNode(null, m_maxCapacity, 0);
    }
};
