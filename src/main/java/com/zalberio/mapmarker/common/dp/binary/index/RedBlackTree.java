package com.zalberio.mapmarker.common.dp.binary.index;

/** Implementation of a Red-Black Binary Tree
 */
class RedBlackTree extends BinaryTree {
  // The nil node is an artifact of the Red-Black Tree implementation. It is a
  // black sentinel node with null left and right pointers.
  static {
    // The sentinel is static, so every tree shares it. It is black so that, wherever it stands in
    // as a child, its colour reads as black.
    nilNode = new RedBlackTreeNode(null);
    ( (RedBlackTreeNode) nilNode).makeBlack();
    nilNode.left = null;
    nilNode.right = null;
  }

  public RedBlackTree() {
    super.root = null;
  }

  /** Insert an item.
   *
   * This method is invoked whenever an item needs to be added.
   *
   * @param item        A TreeItem object containing the key to be inserted.
   *
   * @exception DuplicateKeyException:   Thrown if the key is already in use.
   */
  public void insert(TreeItem item) throws DuplicateKeyException {
    //
    // Create a new node
    RedBlackTreeNode node = (RedBlackTreeNode) createNode(item);
    //
    // Insert the node
    insert(node);
    //
    // Now re-balance the tree if required
    balance(node);
  }

  /**
   * Rotations can set the sentinel's parent, because the sentinel is not null. Clearing it keeps
   * the shared sentinel from holding a node of this tree.
   */
  public void dispose() {
    super.dispose();

    ( (RedBlackTreeNode) super.nilNode).parent = null;

  }

  BinaryTreeNode createNode(TreeItem item) {
    return new RedBlackTreeNode(item);
  }

  //+--------------------------------------------------------------------------+
  //| Service Routines                                                         |
  //+--------------------------------------------------------------------------+
  //|
  //|   void balance(RedBlackTreeNode node)
  //|
  //|   PURPOSE:  Balance the tree at the given node
  //|
  //|   PARAMS:   node     A RedBlackTreeNode object with the node to begin the search.
  //+--------------------------------------------------------------------------+
  protected void balance(RedBlackTreeNode node) {
    // Loop rule: the root is kept black, so a red parent is never the root and the grandparent
    // always exists. Case 1 recolours and moves two levels up. Case 2 rotates into case 3, after
    // which the parent is black and the loop ends.
    RedBlackTreeNode messyNode;

    //
    // Now re-balance the tree if required
    while ( (node != root) && node.getParent().isRed()) {
      // The side the parent is on decides which node is the uncle and which way to rotate. The
      // else branch mirrors this one.
      if (node.parent == node.parent.parent.left) {
        messyNode = (RedBlackTreeNode) node.parent.parent.right;
        if (messyNode.isRed()) {
          //
          // Case 1 -- The uncle is red
          //           Recolor both children of the grandfather node black,
          //           and make the grandfather node red.
          //           Causes double black or black/red at grandfather node
          node.parent.makeBlack();
          messyNode.makeBlack();
          node.parent.parent.makeRed();
          node = node.parent.parent;
        }
        else {
          if (node == node.parent.right) {
            //
            // Case 2 -- Uncle is black and node is to the right
            //           Move node up and rotate
            node = node.parent;
            rotateLeft(node);
          }
          //
          // Case 3 -- Uncle is black and node to the left
          //           Recolor parent and grandfather
          node.parent.makeBlack();
          node.parent.parent.makeRed();
          rotateRight(node.parent.parent);
        }
      }
      else {
        //
        // Now do the same only to grandfather's left
        // Note: node only could be a right child rather than left, so only
        //       two cases as opposed to three.
        messyNode = (RedBlackTreeNode)
            ( (BinaryTreeNode) node.parent.parent).left;
        if (messyNode.isRed()) {
          //
          // Uncle is red
          // Mark parent and uncle black, grandfather red
          node.parent.makeBlack();
          messyNode.makeBlack();
          node.parent.parent.makeRed();
          //
          // Move node up to grandfather and re-balance
          node = node.parent.parent;
        }
        else {
          if (node == ( (BinaryTreeNode) node.parent).left) {
            //
            // Node is on the left and uncle black
            // Re-balance by moving node up and rotating
            node = node.parent;
            rotateRight(node);
          }
          //
          // Now balance it by marking parent and grandfather as modified
          node.parent.makeBlack();
          node.parent.parent.makeRed();
          rotateLeft(node.parent.parent);
        }
      }
    }

    //
    //      ROOT is RED                 ROOT is BLACK
    // This is case one because we do not recolor grandfather  (e.g. root)
    // However, this is only an issue when the root is RED. In all other cases
    // the root is already black, so this becomes a NOP (no op)
    ( (RedBlackTreeNode) root).makeBlack();
  }

  // Private method for rotating left
  private void rotateLeft(RedBlackTreeNode node) {
    // node.right must be a real node. Example: with x.right = y and y.left = b, afterwards y takes
    // x's place, x becomes y.left and b becomes x.right. tmp.parent is copied before node.parent
    // is overwritten.
    RedBlackTreeNode tmp = (RedBlackTreeNode) node.right;
    //
    // Make node's right pointer point to it's right child's left child
    node.right = ( (BinaryTreeNode) tmp).left;
    if ( ( (BinaryTreeNode) tmp).left != null) {
      ( (RedBlackTreeNode) ( (BinaryTreeNode) tmp).left).parent = node;
    }
    //
    // Make node's right child's parent = node's parent
    tmp.parent = node.parent;
    // Only the root has a null parent, so the root pointer has to move to tmp.
    if (node.parent == null) {
      //
      // If node had no parent, then it was the root, so make tmp the root
      root = tmp;
    }
    else {
      //
      // Here tmps parent is set above, and we are just determining whether
      // tmp shall be the left or right child of it's parent.  So start
      // by determining if node is the left child or right child of node's parent.
      if (node == ( (BinaryTreeNode) node.parent).left) {
        //
        // this sets the tmp link on the parent as the parent's right link
        // or the parent's left link.
        ( (BinaryTreeNode) node.parent).left = tmp;
      }
      else {
        node.parent.right = tmp;
      }
    }
    //
    // Make node's right child's left child = node
    ( (BinaryTreeNode) tmp).left = node;
    //
    // Make node's parent = node's right child
    node.parent = tmp;
  }

  // Private method for rotating right
  private void rotateRight(RedBlackTreeNode node) {
    // Mirror of rotateLeft. node.left must be a real node. Afterwards it takes node's place, with
    // node as its right child and its old right child as node's left.
    RedBlackTreeNode tmp = (RedBlackTreeNode) ( (BinaryTreeNode) node).left;
    //
    // Make node's left pointer point to it's left child's right child
    ( (BinaryTreeNode) node).left = tmp.right;
    if (tmp.right != null) {
      ( (RedBlackTreeNode) tmp.right).parent = node;
    }
    //
    // Make node's left child's parent = node's parent
    tmp.setParent(node.getParent());
    // A null parent means node was the root, so root must now point at tmp.
    if (node.getParent() == null) {
      //
      // If node had no parent, then it was the root, so make tmp the root
      root = tmp;
    }
    else {
      //
      // Here tmps parent is set above, and we are just determining whether
      // tmp shall be the left or right child of it's parent.  So start
      // by determining if node is the left child or right child of node's parent.
      if (node == ( (BinaryTreeNode) node.parent).left) {
        //
        // this sets the tmp link on the parent as the parent's right link
        // or the parent's left link.
        ( (BinaryTreeNode) node.parent).left = tmp;
      }
      else {
        node.parent.right = tmp;
      }
    }
    //
    // Make node's left child's right child = node
    tmp.right = node;
    //
    // Make node's parent = node's left child
    node.parent = tmp;
  }
}
