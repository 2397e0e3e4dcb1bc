/*
 * A node of the in-memory binary search tree. Its empty children point at the shared
 * BinaryTree.nilNode sentinel rather than null. insert recurses down from the receiving node until
 * it reaches a sentinel slot.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class BinaryTreeNode {

	BinaryTreeNode left, right;
	private TreeItem item;

	/**
	 * create a binary tree node
	 */
	public BinaryTreeNode(TreeItem item) {
		this.item = item;
		this.left = BinaryTree.nilNode;
		this.right = BinaryTree.nilNode;
	}
	
	/**
	 * insert a node into the tree
	 */
	public void insert(BinaryTreeNode node) throws DuplicateKeyException {
		Comparable myKey = getItem().getKey();

		// Equality is checked before ordering, so a repeated key fails instead of being placed on
		// the right.
		if (myKey.equals(node.getItem().getKey())) {
			throw new DuplicateKeyException("Key already in tree.");
		}
		
		// Smaller keys go left: inserting 3 under a node with key 5 makes compareTo return a
		// positive value, so 3 lands on the left.
		if (myKey.compareTo(node.getItem().getKey()) > 0) {
			if (left == BinaryTree.nilNode) {
				setLeft(node);
			}
			else {
				left.insert(node);
			}
		}
		else {
			if (right == BinaryTree.nilNode) {
				setRight(node);
			}
			else {
				right.insert(node);
			}
		}
	}

	
	void setLeft(BinaryTreeNode node) {
		left = node;
	}

	void setRight(BinaryTreeNode node) {
		right = node;
	}

	public TreeItem getItem() { return item; }

	void destroy()  {
		// Every node shares the sentinel, so recursion stops there and never clears the sentinel's
		// own links.
		if (this != BinaryTree.nilNode) {
			left.destroy();
			left = null;
			right.destroy();
			right = null;
			clearItem();
		}
	}

	void clearItem() { item = null; }

	BinaryTreeNode getLeft() { return left; }

	BinaryTreeNode getRight() { return right; }

}
