package com.zalberio.mapmarker.common.dp.binary.index;

/*
	simple binary search tree
*/
class BinaryTree {

	BinaryTreeNode root = null;

	/**
	 * Shared sentinel used as the empty child of every node. Its own children are null, so code
	 * must compare against it by identity before descending.
	 */
	static BinaryTreeNode nilNode = new BinaryTreeNode(null);
	static {
		nilNode.left = null;
		nilNode.right = null;
	}

	/**
	 * create a binary tree
	 */
	public BinaryTree() {
	}

	/**
	 * insert an item into the tree
	 */
	public void insert(TreeItem item) throws DuplicateKeyException {
		insert(createNode(item));
	}
	
	/**
	 * insert a node into the tree
	 */
	protected void insert(BinaryTreeNode node) throws DuplicateKeyException {
		if (root == null) {
			root = node;
		}
		else {
			// A duplicate key throws DuplicateKeyException from the node walk, and nothing is
			// attached.
			root.insert(node);
		}
	}

	public void dispose()  {
		// Detaches every node recursively; the tree is empty afterwards and can be reused.
		if (root != null) root.destroy();
		root = null;
	}

	/**
	 * Make an instance of the tree node.
	 * Subclasses should override this.
	 * 
	 * @param item the item to be contained in the node
	 * @return an instance of the BinaryTreeNode
	 */
	BinaryTreeNode createNode(TreeItem item) {
		return new BinaryTreeNode(item);
	}
	
}
