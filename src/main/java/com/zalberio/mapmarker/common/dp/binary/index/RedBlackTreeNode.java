/*
 * In-memory red-black node. A new node starts red, with no parent and both children set to the
 * shared BinaryTree.nilNode. setLeft and setRight also point the child's parent back at this node,
 * so the child must be a RedBlackTreeNode. Passing the nil node therefore rewrites the nil node's
 * parent as well. clearItem drops the parent along with the item.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class RedBlackTreeNode extends BinaryTreeNode
{
    //node color (BLACK, RED)
    protected boolean isRed;
    public static final boolean BLACK = false;
    public static final boolean RED   = true;

    //node parent
    RedBlackTreeNode parent;

    public RedBlackTreeNode(TreeItem item)
    {
        super(item);
        isRed = true;
        parent = null;
        // The children are assigned directly rather than through setLeft/setRight, so building a
        // node leaves the nil node's parent untouched.
        left = BinaryTree.nilNode;
        right = BinaryTree.nilNode;
    }

    public RedBlackTreeNode getParent() { return parent; }
    public boolean isRed() { return isRed; }

    public void setParent(RedBlackTreeNode parent)
    {
        this.parent = parent;
    }

    public void makeRed() { isRed = RED; }
    public void makeBlack() { isRed = BLACK; }

    void setLeft( BinaryTreeNode n)
    {
        super.setLeft(n);
        ((RedBlackTreeNode) n).parent = this;
    }

    void setRight(BinaryTreeNode n)
    {
        super.setRight(n);
        ((RedBlackTreeNode) n).parent = this;
    }

    void clearItem()
    {
    	super.clearItem();
        parent = null;
    }
}
